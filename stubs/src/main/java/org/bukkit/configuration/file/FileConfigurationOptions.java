// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.configuration.file;

/**
 * Options of a file configuration.
 */
public class FileConfigurationOptions {
    private boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(final boolean value) {
        copyDefaults = value;
        return this;
    }
}
