package de.pritevik.minecraft.bukkit.guildawards.config;

import java.util.EnumMap;

import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Base for sections whose keys are the constants of one enum and whose values are strings.
 */
public abstract class AbstractConfigSection<ET extends Enum<ET>> implements
    ConfigSection<ET> {
    private final transient EnumMap<ET, String> configs;

    /**
     * Assigns an enum class for a key value map. Keys are dynamic and enum based (ET).
     * Values are always of type string.
     * @param enumeration Enumeration class for the EnumMap
     */
    public AbstractConfigSection(final Class<ET> enumeration) {
        super();
        // The enum class fixes which keys exist; values are the raw strings from the file and stay
        // null for keys the file lacks.
        configs = new EnumMap<ET, String>(enumeration);
    }

    @Override
    public abstract void load() throws InvalidConfigurationException;

    @Override
    public String get(final ET key) {
        return configs.get(key);
    }

    @Override
    public void put(final ET key, final String value) {
        // Putting a key again replaces its value.
        configs.put(key, value);        
    }
}
