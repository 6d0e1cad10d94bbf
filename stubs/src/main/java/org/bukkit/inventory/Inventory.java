// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * A player's 36 inventory slots.
 */
public class Inventory {
    private final ItemStack[] slots = new ItemStack[36];

    public synchronized ItemStack getItem(final int index) {
        return slots[index];
    }

    public synchronized void setItem(final int index, final ItemStack item) {
        slots[index] = item;
    }

    /**
     * Adds the items, first onto stacks of the same material that have room, then into empty
     * slots. Returns what did not fit, keyed by the index of its argument.
     */
    public synchronized HashMap<Integer, ItemStack> addItem(final ItemStack... items) {
        final HashMap<Integer, ItemStack> leftOvers = new HashMap<Integer, ItemStack>();
        for (int index = 0; index < items.length; index++) {
            int remaining = items[index].getAmount();
            final int max = items[index].getMaxStackSize();
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                final ItemStack present = slots[slot];
                if (present != null && present.getType() == items[index].getType() && present.getAmount() < max) {
                    final int moved = Math.min(remaining, max - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    final int moved = Math.min(remaining, max);
                    slots[slot] = new ItemStack(items[index].getType(), moved, (short) 0);
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                leftOvers.put(index, new ItemStack(items[index].getType(), remaining, (short) 0));
            }
        }
        return leftOvers;
    }
}
