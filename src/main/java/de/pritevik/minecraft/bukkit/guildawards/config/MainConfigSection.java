package de.pritevik.minecraft.bukkit.guildawards.config;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwardsLogger;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Configuration section for the main section of the configuration file.
 * 
 * @see AbstractConfigSection
 */
public final class MainConfigSection extends AbstractConfigSection<MainConfigSection.Keys>
{

	/**
	 * List of all available keys in the main section of the configuration file.
	 */
	public enum Keys
	{
        /** Indicator if GuildAwards should be run in debug mode. */
        DebugMode, 
        /** Determines the log level used for the log output. */
        LogLevel,
        /** The interval for autosave in minutes. */
        AutosaveMinutes,
        /** The interval for infoupdate in minutes. */
        InfoupdateMinutes
	}
	
	/**
	 * Only read by load(); warnings about DebugMode, AutosaveMinutes and InfoupdateMinutes go
	 * here.
	 */
	private final transient GuildAwardsLogger logger;
	
	private transient boolean debugModeFlag;
	private transient Level logLevel;
    private transient int autosaveMinutes;
    private transient int infoUpdateMinutes;
		
	/**
     * Create a new main config section.
     * 
     * @param configuration The configuration file contents.
     * @param logger The logger to report all events to.
     */
	public MainConfigSection(FileConfiguration configuration, GuildAwardsLogger logger)
	{
		super(Keys.class);
		
		this.logger = logger;
		
		// These values stay in effect when load() finds DebugMode missing or not boolean. The
		// interval values match the fallbacks that load() uses.
		this.debugModeFlag = false;
		this.autosaveMinutes = 10;
		this.infoUpdateMinutes = 1;
		
		// Populate the data from the configuration file.
		for(Keys key : Keys.values())
		{
			// Keys are read as "main." plus the enum name, for example "main.AutosaveMinutes". An
			// absent key is stored as null.
			put(key, configuration.getString("main." + key));
		}
	}
	
	@Override
	public void load() throws InvalidConfigurationException
	{
		// Retrieve the debug mode flag.
		String debugMode = get(Keys.DebugMode);
		// An empty or non-boolean value does not fail the load. debugModeFlag keeps its
		// constructor value of false.
		if(!TextUtil.isNullOrEmpty(debugMode) && TextUtil.isBoolean(debugMode))
		{
			debugModeFlag = TextUtil.toBoolean(debugMode); 
		}
		else
		{
			logger.logWarn("configuration 'main:DebugMode' invalid or missing - using default value '0'.");
		}
		
		// Retrieve the log level.
		String logLevelName = get(Keys.LogLevel);
		// Only a missing LogLevel is fatal. Matching is case-sensitive, so any other name,
		// including "INFO" or "fine", falls through to Level.INFO.
		if(logLevelName == null)
			throw new InvalidConfigurationException("configuration 'main:LogLevel' missing.");
		switch(logLevelName)
		{
		case "FINEST":
			logLevel = Level.FINEST;
			break;
		case "FINER":
			logLevel = Level.FINER;
			break;
		case "FINE":
			logLevel = Level.FINE;
			break;
		case "WARNING":
			logLevel = Level.WARNING;
			break;
		case "SEVERE":
			logLevel = Level.SEVERE;
			break;
		case "OFF":
			logLevel = Level.OFF;
			break;
		case "ALL":
			logLevel = Level.ALL;
			break;
		case "CONFIG":
			logLevel = Level.CONFIG;
			break;
		default:
			logLevel = Level.INFO;
			break;
		}
		
		// Debug mode overrides the configured intervals.
		if(debugModeFlag)
		{
			// In debug mode both intervals are fixed at 1 minute, and the AutosaveMinutes and
			// InfoupdateMinutes entries are never read or checked.
			logger.logInfo("RUNNING IN DEBUG MODE - overwriting configurations.");
			autosaveMinutes = 1;
			infoUpdateMinutes = 1;
		}
		else
		{
			// Retrieve the autosave interval.
			try
			{
				// Integer.parseInt throws NumberFormatException on null. A missing key therefore
				// takes the same default path as text like "ten" or a value below 1.
				autosaveMinutes = Integer.parseInt(get(Keys.AutosaveMinutes));
				if(autosaveMinutes < 1)
				{
					throw new InvalidConfigurationException("main:AutosaveMinutes must be set to 1 or higher.");
				}
			}
			catch(NumberFormatException | InvalidConfigurationException e)
			{
				logger.logWarn(e.getMessage());
				logger.logSevere("main:AutosaveMinutes invalid or missing. Using default value: 10");
				autosaveMinutes = 10;
			}
			
			// Retrieve the infoupdate interval.
			try
			{
				infoUpdateMinutes = Integer.parseInt(get(Keys.InfoupdateMinutes));
				if(infoUpdateMinutes < 1)
				{
					throw new InvalidConfigurationException("main:InfoupdateMinutes must be set to 1 or higher.");
				}
			}
			catch(NumberFormatException | InvalidConfigurationException e)
			{
				logger.logWarn(e.getMessage());
				logger.logWarn("configuration 'infoupdate-minutes' invalid or missing - using default value '1' (minute).");
				infoUpdateMinutes = 1;
			}
		}
	}
	
	/**
	 * Null until load() has run.
	 */
	public Level getLogLevel()
	{
		return logLevel;
	}
	
	public boolean isDebugMode()
	{
		return debugModeFlag;
	}
	
	public int getAutoSaveMinutes()
	{
		return autosaveMinutes;
	}
	
	public int getInfoUpdateMinutes()
	{
		return infoUpdateMinutes;
	}

	/**
	 * The setters skip the minimum-of-1 check that load() applies.
	 */
	public void setAutoSaveMinutes(int autosaveMinutes)
	{
		this.autosaveMinutes = autosaveMinutes;
	}

	public void setInfoUpdateMinutes(int infoUpdateMinutes)
	{
		this.infoUpdateMinutes = infoUpdateMinutes;
	}
}
