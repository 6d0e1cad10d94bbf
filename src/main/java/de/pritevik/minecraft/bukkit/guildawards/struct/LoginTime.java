package de.pritevik.minecraft.bukkit.guildawards.struct;

/**
 * Represents an amount of time together with its unit.
 */
public class LoginTime {

	/**
	 * The dimension.
	 */
	private final transient String dimension;

	/**
	 * The time.
	 */
	private final transient long time;

	/**
	 * Initializes a login time.
	 *
	 * @param time
	 *            the amount of time
	 * @param dimension
	 *            the unit of the time
	 */
	public LoginTime(long time, String dimension) {
		// The time is stored as given, with no conversion. The dimension string names its unit.
		this.dimension = dimension;
		this.time = time;
	}

	/**
	 * Returns the dimension.
	 *
	 * @return the dimension
	 */
	public String getDimension() {
		return this.dimension;
	}

	/**
	 * Returns the amount of time.
	 *
	 * @return the time
	 */
	public long getTime() {
		return this.time;
	}
}
