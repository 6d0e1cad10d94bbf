// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.configuration;

/**
 * Thrown when a configuration cannot be read or holds invalid values.
 */
public class InvalidConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException(final String message) {
        super(message);
    }

    public InvalidConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
