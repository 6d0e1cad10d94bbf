// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.event.entity;

/**
 * A hit on an entity and its cause.
 */
public class EntityDamageEvent {
    /**
     * What hit: a melee attack or a projectile.
     */
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE
    }

    private final DamageCause cause;

    public EntityDamageEvent(final DamageCause cause) {
        this.cause = cause;
    }

    public DamageCause getCause() {
        return cause;
    }
}
