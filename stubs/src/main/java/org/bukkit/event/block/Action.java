// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.event.block;

/**
 * How a player interacts.
 */
public enum Action {
    RIGHT_CLICK_BLOCK
}
