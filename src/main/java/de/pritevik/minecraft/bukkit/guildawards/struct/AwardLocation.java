package de.pritevik.minecraft.bukkit.guildawards.struct;

import org.bukkit.Location;

/**
 * Represents a location for awards.
 */
public class AwardLocation {

	/**
	 * The location.
	 */
	public transient Location location;

	/**
	 * The position is in this radius only valid.
	 */
	public transient double radius;

	/**
	 * The message for this location.
	 */
	public transient String message;

	/**
	 * Initializes an instance with the given data.
	 *
	 * @param location
	 *            the location
	 * @param radius
	 *            the radius the player has to be in to get an awards
	 * @param message
	 *            the message for this location
	 */
	public AwardLocation(Location location, double radius, String message) {
		// These fields are public and not final, so callers may change them later. The radius is
		// not range checked.
		this.location = location;
		this.radius = radius;
		this.message = message;
	}
}
