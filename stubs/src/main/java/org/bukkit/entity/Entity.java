// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

/**
 * Something in a world with a location.
 */
public class Entity {
    private volatile Location location;

    public Entity(final Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(final Location location) {
        this.location = location;
    }

    /**
     * Returns the other entities of this world within the box reaching x, y and z from this one.
     */
    public List<Entity> getNearbyEntities(final double x, final double y, final double z) {
        final List<Entity> nearby = new ArrayList<Entity>();
        for (final Entity other : location.getWorld().getEntities()) {
            final Location at = other.getLocation();
            if (other != this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }
}
