// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server: its one world, the players online and the plug-in manager.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final List<Player> onlinePlayers = new CopyOnWriteArrayList<Player>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return Collections.singletonList(world);
    }

    public List<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    /**
     * Returns the online player with this name, ignoring case, or null.
     */
    public Player getPlayer(final String name) {
        for (final Player player : onlinePlayers) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Disables every plug-in and enables it again.
     */
    public void reload() {
        for (final JavaPlugin plugin : pluginManager.getPlugins()) {
            pluginManager.disablePlugin(plugin);
            pluginManager.enablePlugin(plugin);
        }
    }
}
