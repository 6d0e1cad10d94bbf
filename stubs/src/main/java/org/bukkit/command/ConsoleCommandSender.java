// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.ChatColor;

/**
 * The server console: an operator holding every permission.
 */
public class ConsoleCommandSender implements CommandSender {
    private final PrintStream out;

    public ConsoleCommandSender(final PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(final String message) {
        out.println("[CONSOLE] " + ChatColor.strip(message));
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(final String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
