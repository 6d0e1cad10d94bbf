/*
 * Holds an immutable guild location, made of a Bukkit Location, a radius around it and a message,
 * all fixed at construction and exposed by getters.
 */
package de.pritevik.minecraft.bukkit.guildawards.data;

import org.bukkit.Location;

/**
 * Data class for a guild location.
 * 
 */
public class GuildLocation {

	private final transient Location location;
	private final transient double radius;
	private final transient String message;
	
	/**
	 * The Location reference is stored as passed, not copied.
	 */
	public GuildLocation(final Location location, final double radius, final String message) {
		this.location = location;
		this.radius = radius;
		this.message = message;
	}

	public Location getLocation() {
		return location;
	}

	public double getRadius() {
		return radius;
	}

	public String getMessage() {
		return message;
	}
}
