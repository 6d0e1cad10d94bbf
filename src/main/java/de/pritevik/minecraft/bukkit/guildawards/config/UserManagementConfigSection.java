package de.pritevik.minecraft.bukkit.guildawards.config;

import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Configuration section for the usermanagement section of the configuration file.
 * 
 * @see AbstractConfigSection
 */
public final class UserManagementConfigSection extends AbstractConfigSection<UserManagementConfigSection.Keys>
{

	/**
	 * List of all available keys in the usermanagement section of the configuration file.
	 */
	public enum Keys
	{
		/** Switch to enable the user management feature of GuildAwards. */
		Enabled
	}
	
	private transient boolean enabledFlag;
	
	/**
     * Create a new user management config section.
     * 
     * @param configuration The configuration file contents.
     */
	public UserManagementConfigSection(FileConfiguration configuration)
	{
		super(Keys.class);
		
		// Populate the data from the configuration file.
		for(Keys key : Keys.values())
		{
			// Read from "usermanagement.Enabled".
			put(key, configuration.getString("usermanagement." + key));
		}
	}
	
	@Override
	public void load() throws InvalidConfigurationException
	{
		// Retrieve whether user management is enabled.
		String enabled = get(Keys.Enabled);
		// Unlike DebugMode, a missing or empty value fails the load instead of falling back to a
		// default.
		if(TextUtil.isNullOrEmpty(enabled))
		{
			throw new InvalidConfigurationException("usermanagement:Enabled was not found in config.");
		}
		
		try
		{
			// Any IllegalArgumentException from the conversion is rethrown as
			// InvalidConfigurationException, with the original exception kept as the cause.
			enabledFlag = TextUtil.toBoolean(enabled);
		}
		catch(IllegalArgumentException e)
		{
			throw new InvalidConfigurationException("usermanagement:Enabled must be a boolean value.", e);
		}
	}
	
	public boolean isUserManagementEnabled()
	{
		return enabledFlag;
	}
}
