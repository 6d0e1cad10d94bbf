// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A player online. What the player is sent is printed with the player's name. There is no
 * permission plug-in: an operator holds every permission, other players none.
 */
public class Player extends LivingEntity implements CommandSender {
    private final Server server;
    private final String name;
    private final boolean op;
    private final PrintStream out;
    private final Inventory inventory = new Inventory();

    public Player(final Server server, final String name, final boolean op, final Location location, final PrintStream out) {
        super(location);
        this.server = server;
        this.name = name;
        this.op = op;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public void sendMessage(final String message) {
        out.println("[" + name + "] " + ChatColor.strip(message));
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(final String permission) {
        return op;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * The item in the held slot, the inventory's first, or null for an empty hand.
     */
    public ItemStack getItemInHand() {
        return inventory.getItem(0);
    }

    /**
     * Disconnects the player with the given reason.
     */
    public void kickPlayer(final String message) {
        out.println("[kick " + name + "] " + ChatColor.strip(message));
        server.getOnlinePlayers().remove(this);
        getLocation().getWorld().getEntities().remove(this);
    }
}
