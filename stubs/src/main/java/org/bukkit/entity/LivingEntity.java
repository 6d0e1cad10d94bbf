// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * An entity that can be damaged; it remembers its last damage and what caused it.
 */
public class LivingEntity extends Entity {
    private double lastDamage;
    private EntityDamageEvent lastDamageCause;

    public LivingEntity(final Location location) {
        super(location);
    }

    public double getLastDamage() {
        return lastDamage;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    /**
     * Records a hit.
     */
    public void damage(final EntityDamageEvent cause, final double amount) {
        lastDamageCause = cause;
        lastDamage = amount;
    }
}
