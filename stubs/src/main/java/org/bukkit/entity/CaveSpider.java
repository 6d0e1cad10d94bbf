// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A kind of spider.
 */
public class CaveSpider extends Spider {
    public CaveSpider(final Location location) {
        super(location);
    }
}
