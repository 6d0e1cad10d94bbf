// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Base class of a plug-in's main class. The server hands it its description, data folder and
 * itself before enabling it.
 */
public abstract class JavaPlugin {
    private final FileConfiguration config = new FileConfiguration();
    private volatile boolean enabled;
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;

    public final void initialize(final Server server, final PluginDescriptionFile description, final File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public final Server getServer() {
        return server;
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks the plug-in enabled or disabled, then calls onEnable or onDisable.
     */
    public final void setEnabled(final boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        return false;
    }
}
