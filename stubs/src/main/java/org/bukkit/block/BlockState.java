// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.block;

/**
 * A snapshot of a block.
 */
public class BlockState {
    protected final Block block;

    BlockState(final Block block) {
        this.block = block;
    }
}
