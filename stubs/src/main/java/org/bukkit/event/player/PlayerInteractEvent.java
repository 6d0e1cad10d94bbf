// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

/**
 * A player clicked a block.
 */
public class PlayerInteractEvent {
    private final Player player;
    private final Action action;
    private final Block clickedBlock;

    public PlayerInteractEvent(final Player player, final Action action, final Block clickedBlock) {
        this.player = player;
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
