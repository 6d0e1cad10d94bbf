package de.pritevik.minecraft.bukkit.guildawards.config;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.dao.DataProvider;
import de.pritevik.minecraft.bukkit.guildawards.dao.MySqlProvider;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAO;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAOMySql;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Configuration section for the mysql storage section of the configuration file.
 * 
 * @see AbstractConfigSection
 */
public final class StorageMySqlConfigSection extends AbstractConfigSection<StorageMySqlConfigSection.Keys>
{

	/**
	 * List of all available keys in the storage:mysql section of the configuration file.
	 */
	public enum Keys
	{
		/** The username for MySQL communication. */
		Username, 
		/** The password for MySQL communication. */
		Password, 
		/** Database name which should be used on the MySQL server. */
		Database, 
		/** Url to the database. In most cases formed like jdbc:mysql://127.0.0.1/ */
		Url, 
		/** Prefix for all GuildAwards database tables. */
		TablePrefix, 
		/** Login timeout for the MySQL connection in seconds. */
		Timeout
	}
	
	private final transient GuildAwards guildAwards;
	
	private transient DataProvider dataProvider;
	private transient UserDAO userDao;
			
	/**
     * Create a new mysql storage config section.
     * 
     * @param configuration The configuration file contents.
     * @param guildAwards The guild awards instance.
     */
	public StorageMySqlConfigSection(FileConfiguration configuration, GuildAwards guildAwards)
	{
		super(Keys.class);
		
		this.guildAwards = guildAwards;
		
		// Populate the data from the configuration file.
		for(Keys key : Keys.values())
		{
			// Keys use the nested path, for example "storage.mysql.Url".
			put(key, configuration.getString("storage.mysql." + key));
		}
	}
	
	@Override
	public void load() throws InvalidConfigurationException
	{
		// Retrieve the username.
		String username = get(Keys.Username);
		if(TextUtil.isNullOrEmpty(username))
		{
			throw new InvalidConfigurationException("storage:mysql:Username was not found in config.");
		}

		// Retrieve the password.
		String password = get(Keys.Password);
		// An empty password is accepted. Username, database and url must all be non-empty.
		if(password == null)
		{
			throw new InvalidConfigurationException("storage:mysql:Password was not found in config.");
		}

		// Retrieve the database name.
		String database = get(Keys.Database);
		if(TextUtil.isNullOrEmpty(database))
		{
			throw new InvalidConfigurationException("storage:mysql:Database was not found in config.");
		}
		
		// Retrieve the URL.
		String url = get(Keys.Url);
		if(TextUtil.isNullOrEmpty(url))
		{
			throw new InvalidConfigurationException("storage:mysql:Url was not found in config.");
		}

		// Retrieve the table prefix.
		String tablePrefix = get(Keys.TablePrefix);
		// A missing prefix only produces a warning. MySqlProvider turns null into "", so the
		// tables get no prefix.
		if(tablePrefix == null)
		{
			guildAwards.logWarn("The config variable storage:mysql:TablePrefix was not found. A table prefix is not necessary. But better configure it and leave it empty.");
		}
		
		// Retrieve the timeout.
		int timeout = 10;
		try
		{
			// A missing value, a non-numeric value or a value below 1 all fall back to 10 seconds
			// with a warning instead of failing the load.
			timeout = Integer.parseInt(get(Keys.Timeout));
			if(timeout < 1)
			{
				throw new InvalidConfigurationException("storage:mysql:Timeout must be set to 1 or higher.");
			}
		}
		catch(NumberFormatException | InvalidConfigurationException e)
		{
			guildAwards.logWarn(e.getMessage());
			guildAwards.logWarn("configuration 'storage:mysql:Timeout' invalid or missing - using default value '10'.");
			timeout = 10;
		}
		
		// Finally create the needed objects.
		dataProvider = new MySqlProvider(guildAwards, url, database, username, password, tablePrefix, timeout);
		// The cast holds because dataProvider was created as a MySqlProvider on the line above.
		userDao = new UserDAOMySql(guildAwards, (MySqlProvider)dataProvider);
		
		// Migration must run before setUp(), because setUp() queries the metadata table that
		// migrateSchemaV1 creates. MySqlProvider always reports that migration is needed.
		if (dataProvider.isMigrationNeeded()){
			dataProvider.doMigration();
		}
		((MySqlProvider)dataProvider).setUp();
	}
	
	public DataProvider getDataProvider()
	{
		return dataProvider;
	}
	
	public UserDAO getUserDAO()
	{
		return userDao;
	}
}
