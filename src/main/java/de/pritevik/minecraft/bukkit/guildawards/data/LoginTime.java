/*
 * Pairs a time value with a dimension name, both fixed once constructed.
 */
package de.pritevik.minecraft.bukkit.guildawards.data;

/**
 * Login time data class.
 * 
 */
public class LoginTime {

	private final transient String dimension;
	private final transient long time;
	
	/**
	 * Time comes first in the arguments, unlike the field order.
	 */
	public LoginTime(final long time, final String dimension) {
		this.dimension = dimension;
		this.time = time;
	}

	public String getDimension() {
		return dimension;
	}

	public long getTime() {
		return time;
	}
	
}
