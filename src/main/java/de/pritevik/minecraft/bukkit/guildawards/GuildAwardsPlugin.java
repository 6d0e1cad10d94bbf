package de.pritevik.minecraft.bukkit.guildawards;

import de.pritevik.minecraft.bukkit.guildawards.external.ExternalInterface;
import de.pritevik.minecraft.bukkit.guildawards.external.ExternalInterfaceImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin class. It handles plugin API action.
 * 
 */
public class GuildAwardsPlugin extends JavaPlugin {

    /**
     * The overall plugin logic
     */
    private final transient GuildAwards guildAwards;

    /**
     * GuildAwards is built when Bukkit instantiates the plugin, so the root log handlers are reset
     * to INFO before onEnable.
     */
    public GuildAwardsPlugin() {
        guildAwards = new GuildAwards(this);
    }

    /**
     * Returns the interface through which other plugins reach the gunner guild.
     *
     * @return the external interface
     */
    public ExternalInterface getExternalInterface() {
        return new ExternalInterfaceImpl(guildAwards);
    }

    public void disablePlugin() {
        setEnabled(false);
    }

    @Override
    public void onDisable() {
        guildAwards.disable();
    }

    @Override
    public void onEnable() {
        guildAwards.enable();
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // Copied into an ArrayList so that commands receive a list they can modify.
        ArrayList<String> parameters = new ArrayList<String>(Arrays.asList(args));
        guildAwards.handleCommand(sender, command, parameters);
        // Always true, so Bukkit never prints the usage text. Unknown names are answered inside
        // handleCommand.
        return true;
    }
}
