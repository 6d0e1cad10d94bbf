// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * One kind of monster.
 */
public class Ghast extends Monster {
    public Ghast(final Location location) {
        super(location);
    }
}
