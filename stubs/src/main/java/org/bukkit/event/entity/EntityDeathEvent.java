// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/**
 * An entity died.
 */
public class EntityDeathEvent {
    private final LivingEntity entity;

    public EntityDeathEvent(final LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
