// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A hostile creature and the entity it attacks.
 */
public class Monster extends LivingEntity {
    private LivingEntity target;

    public Monster(final Location location) {
        super(location);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(final LivingEntity target) {
        this.target = target;
    }
}
