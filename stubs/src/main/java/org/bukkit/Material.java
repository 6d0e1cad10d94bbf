// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit;

/**
 * Block and item kinds with their decimal item id and how many fit on one stack.
 */
public enum Material {
    STONE(1, 64), GRASS(2, 64), DIRT(3, 64), COBBLESTONE(4, 64), WOOD(5, 64), SAND(12, 64),
    GOLD_ORE(14, 64), IRON_ORE(15, 64), COAL_ORE(16, 64), LOG(17, 64), GLASS(20, 64),
    LAPIS_ORE(21, 64), LAPIS_BLOCK(22, 64), SANDSTONE(24, 64), GOLD_BLOCK(41, 64), BRICK(45, 64),
    OBSIDIAN(49, 64), DIAMOND_ORE(56, 64), DIAMOND_BLOCK(57, 64), SIGN(63, 16), REDSTONE_ORE(73, 64),
    GLOWING_REDSTONE_ORE(74, 64), ICE(79, 64), CLAY(82, 64), SOUL_SAND(88, 64), GLOWSTONE(89, 64),
    BOW(261, 1), COAL(263, 64), DIAMOND_SPADE(277, 1), DIAMOND_PICKAXE(278, 1), DIAMOND_AXE(279, 1),
    CLAY_BRICK(336, 64);

    private final int id;
    private final int maxStackSize;

    Material(final int id, final int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getId() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
