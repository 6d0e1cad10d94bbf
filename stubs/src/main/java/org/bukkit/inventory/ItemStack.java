// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * A number of items of one material.
 */
public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(final Material type, final int amount, final short damage) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    void setAmount(final int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
