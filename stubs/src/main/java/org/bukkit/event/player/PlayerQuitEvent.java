// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * A player quits; the server sends the quit message to everyone online afterwards.
 */
public class PlayerQuitEvent {
    private final Player player;
    private String quitMessage;

    public PlayerQuitEvent(final Player player, final String quitMessage) {
        this.player = player;
        this.quitMessage = quitMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public String getQuitMessage() {
        return quitMessage;
    }

    public void setQuitMessage(final String quitMessage) {
        this.quitMessage = quitMessage;
    }
}
