package de.pritevik.minecraft.bukkit.guildawards.config;

import org.bukkit.ChatColor;

/**
 * Class containing the default color codes and constant strings.
 */
public final class Conf {
	// Default colors
	/**
	 * Color for members of the own guild.
	 */
	public static final ChatColor COLOR_MEMBER = ChatColor.GREEN;
	/**
	 * Color for allies of the own guild.
	 */
	public static final ChatColor COLOR_ALLY = ChatColor.LIGHT_PURPLE;
	/**
	 * Color for non-playing characters or guildless players.
	 */
	public static final ChatColor COLOR_NEUTRAL = ChatColor.WHITE;
	/**
	 * Color for enemies of the own guild.
	 */
	public static final ChatColor COLOR_ENEMY = ChatColor.RED;
	/**
	 * Color for system messages.
	 */
	public static final ChatColor COLOR_SYSTEM = ChatColor.YELLOW;

	/**
	 * Color for highly visible messages.
	 */
	public static final ChatColor COLOR_CHROME = ChatColor.GOLD;

	/**
	 * Light color.
	 */
	public static final ChatColor COLOR_LIGHT = ChatColor.WHITE;

	/**
	 * Dark color.
	 */
	public static final ChatColor COLOR_DARK = ChatColor.DARK_GRAY;

	/**
	 * Color for commands.
	 */
	public static final ChatColor COLOR_COMMAND = ChatColor.AQUA;

	/**
	 * Color for keys.
	 */
	public static final ChatColor COLOR_KEY = ChatColor.RED;

	/**
	 * Color for values.
	 */
	public static final ChatColor COLOR_VALUE = ChatColor.WHITE;

	/**
	 * Color for errors.
	 */
	public static final ChatColor COLOR_ERROR = ChatColor.DARK_RED;

	/**
	 * Color for error values.
	 */
	public static final ChatColor COLOR_ERRORVALUE = ChatColor.RED;

	/**
	 * Color for parameters.
	 */
	public static final ChatColor COLOR_PARAM = ChatColor.DARK_AQUA;

	// Default player prefixes
	/**
	 * Prefix used to indicate administrators.
	 */
	public static final String PREFIX_ADMIN = "**";
	/**
	 * Prefix used to indicate moderators.
	 */
	public static final String PREFIX_MOD = "*";

	/**
	 * Private constructor. No instances of this class wanted.
	 */
	private Conf() {
		// empty
	}
}
