/*
 * Counts every block a player breaks and adds miner award points weighted by the block's material
 * and the item in hand. The weight starts from a per-material value. It is tripled when the hand
 * holds nothing tool-like, and cut to a third for a diamond axe, pickaxe or spade unless the block
 * is obsidian. The result is added to the player's cached miner total.
 */
package de.pritevik.minecraft.bukkit.guildawards.listener;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for breaking a block.
 */
public class BlockBreakListener implements Listener {
    
    /** The plugin instance. */
    private final transient GuildAwards guildAwards;
    
    /**
     * Default constructor.
     * @param guildAwards The plugin instance
     */
    public BlockBreakListener(final GuildAwards guildAwards) {
        this.guildAwards = guildAwards;
    }
    
    /**
     * A block was broken.
     * @param event Event information
     */
    @EventHandler
    public void onBlockBreak(final BlockBreakEvent event) {
        // The broken-block counter rises for every material, including those that earn no points.
        guildAwards.getUserFromCache(event.getPlayer()).addStatInt(
                UserStatsType.INT_BLOCKS_BROKEN, 1);
        
        double force = 0d;

        Material mat = event.getBlock().getType();
        
        // Materials not listed keep a weight of 0 and so add nothing to the miner total, though
        // the block still counts as broken.
        switch (mat) {
        case DIRT:
        case GRASS:
        case SAND:
        case SOUL_SAND:
        case GLOWSTONE:
        case GLASS:
        case CLAY:
        case ICE:
            force = 0.1d;
            break;
        case SANDSTONE:
            force = 0.2d;
            break;
            
        case WOOD:
        case LOG:
        case COAL_ORE:
        case COBBLESTONE:
        case STONE:
        case IRON_ORE:
        case DIAMOND_BLOCK:
        case GOLD_BLOCK:
        case LAPIS_BLOCK:
            force = 0.5d;
            break;
        case CLAY_BRICK:
        case BRICK:
            force = 0.7d;
            break;
        case DIAMOND_ORE:
        case LAPIS_ORE:
        case GOLD_ORE:
            force = 1d;
            break;
        case REDSTONE_ORE:
        case GLOWING_REDSTONE_ORE: // redstone ore glows once it is hit
            force = 2d;
            break;
        case OBSIDIAN:
            force = 5d;
            break;
        default:
        	break;
        }
        
        ItemStack stack = event.getPlayer().getItemInHand();
        
        // Tools have a maximum stack size of 1, so an empty hand or any stackable item triples the
        // weight: stone broken by hand gives 0.5 * 3 = 1.5.
        if (stack == null || stack.getAmount() == 0 || stack.getMaxStackSize() != 1) {
            // no tool in hand
            force *= 3;
        }
        
        // Obsidian keeps its full weight even with a diamond tool, giving 5. Other blocks broken
        // with a single diamond tool drop to a third, so stone gives 0.5 / 3, about 0.17.
        if (event.getBlock().getType() != Material.OBSIDIAN) {
            if (stack != null && stack.getAmount() == 1) {
                if (Material.DIAMOND_AXE.equals(stack.getType())
                        || Material.DIAMOND_PICKAXE.equals(stack.getType())
                        || Material.DIAMOND_SPADE.equals(stack.getType())) {
                    
                    force = force / 3.0d;
                }
            }
        }
        
        guildAwards.getUserFromCache(event.getPlayer()).addStatDouble(
                UserStatsType.DBL_AWARD_MINERS, force);
        
    }
}
