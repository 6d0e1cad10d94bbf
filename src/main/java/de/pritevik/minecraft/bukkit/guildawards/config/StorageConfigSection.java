package de.pritevik.minecraft.bukkit.guildawards.config;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Configuration section for the storage section of the configuration file.
 * 
 * @see AbstractConfigSection
 */
public final class StorageConfigSection extends AbstractConfigSection<StorageConfigSection.Keys>
{

	/**
	 * List of all available keys in the storage section of the configuration file.
	 */
	public enum Keys
	{
		/** Indicator which built-in storage method is to be used by GuildAwards. */
		StorageMethod
	}
	
	private transient StorageMethod storageMethod;
	
	/**
     * Create a new storage config section.
     * 
     * @param configuration The configuration file contents.
     */
	public StorageConfigSection(FileConfiguration configuration)
	{
		super(Keys.class);
		
		// Populate the data from the configuration file.
		for(Keys key : Keys.values())
		{
			// Read from "storage.StorageMethod". The value is null when the key is absent.
			put(key, configuration.getString("storage." + key));
		}
	}
	
	@Override
	public void load() throws InvalidConfigurationException
	{
		// Extract the storage method. 
		String storageMethodName = get(Keys.StorageMethod);
		if(storageMethodName == null)
		{
			throw new InvalidConfigurationException("storage:StorageMethod was not found in config.");
		}
		
		// Only the exact lower-case "mysql" is accepted. Any other spelling, for example "MySQL",
		// fails the load.
		switch (storageMethodName){
			case "mysql":
				storageMethod = StorageMethod.MySql;
				break;
			default:
				throw new InvalidConfigurationException(String.format("storage:StorageMethod was set to an unknown value: %s", storageMethodName));
		}
	}
	
	/**
	 * Null until load() has completed without an exception.
	 */
	public StorageMethod getStorageMethod()
	{
		return storageMethod;
	}
}
