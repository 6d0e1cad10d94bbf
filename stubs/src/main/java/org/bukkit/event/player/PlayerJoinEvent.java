// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * A player joins; the server sends the join message to everyone online afterwards.
 */
public class PlayerJoinEvent {
    private final Player player;
    private String joinMessage;

    public PlayerJoinEvent(final Player player, final String joinMessage) {
        this.player = player;
        this.joinMessage = joinMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public String getJoinMessage() {
        return joinMessage;
    }

    public void setJoinMessage(final String joinMessage) {
        this.joinMessage = joinMessage;
    }
}
