// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.block;

import org.bukkit.Material;

/**
 * A block of some material; a sign block also holds four lines of text.
 */
public class Block {
    private final Material type;
    private final String[] lines = {"", "", "", ""};

    public Block(final Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * Returns a snapshot of the block: for a sign, a Sign whose changes reach the block through
     * its update method.
     */
    public BlockState getState() {
        return type == Material.SIGN ? new Sign(this, lines.clone()) : new BlockState(this);
    }

    public String[] getLines() {
        return lines.clone();
    }

    void setLines(final String[] newLines) {
        System.arraycopy(newLines, 0, lines, 0, lines.length);
    }
}
