// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A kind of zombie.
 */
public class PigZombie extends Zombie {
    public PigZombie(final Location location) {
        super(location);
    }
}
