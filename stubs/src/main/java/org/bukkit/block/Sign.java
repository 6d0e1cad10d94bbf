// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.block;

/**
 * A snapshot of a sign's four lines; update writes them back to the block.
 */
public class Sign extends BlockState {
    private final String[] lines;

    Sign(final Block block, final String[] lines) {
        super(block);
        this.lines = lines;
    }

    public String getLine(final int index) {
        return lines[index];
    }

    public void setLine(final int index, final String line) {
        lines[index] = line;
    }

    public boolean update(final boolean force) {
        block.setLines(lines);
        return true;
    }
}
