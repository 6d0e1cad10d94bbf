/*
 * Declares a level check plus one message method each for info, warning, severe, fine, finer and
 * finest output.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import java.util.logging.Level;

/**
 * Interface for logging used by GuildAwards.
 */
public interface GuildAwardsLogger {
	/**
	 * Takes a java.util.logging Level, while each log method below takes only the message string.
	 */
	boolean isLoggable(Level logLevel);
	
	void logInfo(String msg);
	
	void logWarn(String msg);
	
	void logSevere(String msg);
	
	void logFine(String msg);

	void logFiner(String msg);

	void logFinest(String msg);	
}
