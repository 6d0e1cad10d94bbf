package de.pritevik.minecraft.bukkit.guildawards.config;

/**
 * The type of the config file.
 */
public enum ConfigFileType {
	/**
	 * Configuration data like forum table names and db credentials.
	 */
	Config,

	/**
	 * Language specific localization data like promotion text.
	 */
	Localization;
}
