// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * One kind of monster.
 */
public class Spider extends Monster {
    public Spider(final Location location) {
        super(location);
    }
}
