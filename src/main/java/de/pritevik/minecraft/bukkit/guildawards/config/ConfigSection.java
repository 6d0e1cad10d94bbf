package de.pritevik.minecraft.bukkit.guildawards.config;

import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Interface for a configuration section placed and readable within a nested structure in a configuration file.
 *
 * @param <ET> Type of the enum the section is sorted by.
 */
public interface ConfigSection<ET extends Enum<ET>> {
    /**
     * Takes a value read from the configuration file.
     * @param key Enum key
     * @return Value (read either as string or object previously)
     */
    String get(ET key);

    /**
     * Pushes a read value to the section configuration object.
     * @param key Enum key to ask for later
     * @param value Value (read either as string or object previously)
     */
    void put(ET key, String value);

    /**
     * Turns the raw values stored by put into checked settings; throws
     * InvalidConfigurationException when a required value is missing or malformed.
     */
    void load() throws InvalidConfigurationException;
}
