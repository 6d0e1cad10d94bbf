// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the loaded plug-ins and their listeners and passes events on to them. An exception from a
 * plug-in is logged and the server goes on.
 */
public class PluginManager {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<JavaPlugin>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

    /** One @EventHandler method of a registered listener. */
    private static final class Registration {
        private final JavaPlugin plugin;
        private final Listener listener;
        private final Method method;

        private Registration(final JavaPlugin plugin, final Listener listener, final Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public void registerEvents(final Listener listener, final JavaPlugin plugin) {
        for (final Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                registrations.add(new Registration(plugin, listener, method));
            }
        }
    }

    /**
     * Calls every handler whose parameter takes this event, in the order they were registered.
     */
    public void callEvent(final Object event) {
        // Handlers run in plain registration order; Bukkit instead orders them by each handler's
        // EventPriority.
        for (final Registration registration : registrations) {
            if (registration.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method.invoke(registration.listener, event);
                } catch (final InvocationTargetException ex) {
                    LOGGER.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                            + registration.plugin.getDescription().getName(), ex.getCause());
                } catch (final IllegalAccessException ex) {
                    LOGGER.log(Level.SEVERE, "Cannot call " + registration.method, ex);
                }
            }
        }
    }

    public void enablePlugin(final JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            LOGGER.info("Enabling " + plugin.getDescription().getName());
            try {
                plugin.setEnabled(true);
            } catch (final RuntimeException ex) {
                LOGGER.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), ex);
            }
        }
    }

    /**
     * Disables the plug-in and removes its listeners.
     */
    public void disablePlugin(final JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            LOGGER.info("Disabling " + plugin.getDescription().getName());
            try {
                plugin.setEnabled(false);
            } catch (final RuntimeException ex) {
                LOGGER.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getName(), ex);
            }
            for (final Registration registration : registrations) {
                if (registration.plugin == plugin) {
                    registrations.remove(registration);
                }
            }
        }
    }
}
