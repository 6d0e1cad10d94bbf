package de.pritevik.minecraft.bukkit.guildawards.struct;

/**
 * The different roles of a user.
 */
public enum Role {
	/**
	 * The numbers drive isAtLeast, isAtMost and valueOf(int). They must stay distinct, with ADMIN
	 * > MODERATOR > NORMAL. NORMAL's value of 0 makes it the lowest.
	 */
	ADMIN(50, "Admin"), MODERATOR(30, "Moderator"), NORMAL(0, "Spieler");

	/**
	 * The numerical value of the role.
	 */
	public final int value;

	/**
	 * The nice name of the role.
	 */
	public final String nicename;

	/**
	 * Creates a new role with the given name and numerical value.
	 *
	 * @param value
	 *            the value of the role
	 * @param nicename
	 *            the name of the role
	 */
	Role(int value, String nicename) {
		this.value = value;
		this.nicename = nicename;
	}

	/**
	 * Returns whether this role's value is at least as much as the passed one.<br/>
	 * <br/>
	 * Example:<br/>
	 * Role.ADMIN.isAtLeast(Role.ADMIN) -> TRUE<br/>
	 * Role.ADMIN.isAtLeast(Role.MODERATOR) -> TRUE<br/>
	 * Role.ADMIN.isAtLeast(Role.NORMAL) -> TRUE<br/>
	 * Role.MODERATOR.isAtLeast(Role.ADMIN) -> FALSE<br/>
	 * Role.MODERATOR.isAtLeast(Role.MODERATOR) -> TRUE<br/>
	 * Role.MODERATOR.isAtLeast(Role.NORMAL) -> TRUE<br/>
	 * Role.NORMAL.isAtLeast(Role.ADMIN) -> FALSE<br/>
	 * Role.NORMAL.isAtLeast(Role.MODERATOR) -> FALSE<br/>
	 * Role.NORMAL.isAtLeast(Role.NORMAL) -> TRUE<br/>
	 *
	 * @param role
	 *            the role to compare
	 * @return the result of the comparison
	 */
	public boolean isAtLeast(Role role) {
		// This compares value, not ordinal, so declaration order does not matter. A null role
		// throws NullPointerException.
		return this.value >= role.value;
	}

	/**
	 * Returns whether this role's value is at most as much as the passed one.<br/>
	 * <br/>
	 * Example:<br/>
	 * Role.ADMIN.isAtMost(Role.ADMIN) -> TRUE<br/>
	 * Role.ADMIN.isAtMost(Role.MODERATOR) -> FALSE<br/>
	 * Role.ADMIN.isAtMost(Role.NORMAL) -> FALSE<br/>
	 * Role.MODERATOR.isAtMost(Role.ADMIN) -> TRUE<br/>
	 * Role.MODERATOR.isAtMost(Role.MODERATOR) -> TRUE<br/>
	 * Role.MODERATOR.isAtMost(Role.NORMAL) -> FALSE<br/>
	 * Role.NORMAL.isAtMost(Role.ADMIN) -> TRUE<br/>
	 * Role.NORMAL.isAtMost(Role.MODERATOR) -> TRUE<br/>
	 * Role.NORMAL.isAtMost(Role.NORMAL) -> TRUE<br/>
	 *
	 * @param role
	 *            the role to compare
	 * @return the result of the comparison
	 */
	public boolean isAtMost(Role role) {
		return this.value <= role.value;
	}

	/**
	 * Returns the nice name.
	 *
	 * @see Role#nicename
	 */
	@Override
	public String toString() {
		return this.nicename;
	}

	/**
	 * Returns the correct prefix (* for {@link Role#MODERATOR}, ** for
	 * {@link Role#ADMIN}), empty string for {@link Role#NORMAL}) for this user.
	 *
	 * @return the role prefix
	 */
	public String getPrefix() {
		// Identity comparison works because enum constants are singletons. Any role other than
		// ADMIN or MODERATOR gets an empty prefix.
		return (this == ADMIN) ? "**" : ((this == MODERATOR) ? "*" : "");
	}

	/**
	 * Returns the correct value.
	 *
	 * @param value
	 *            the value to translate to its role representation
	 * @return the role
	 */
	public static Role valueOf(int value) {
		// Only exactly 50 or 30 maps to a higher role. Any other number, such as 40, 51 or -1,
		// becomes NORMAL. This overload sits beside the enum's own valueOf(String).
		switch (value) {
			case 50:
			return ADMIN;

			case 30:
			return MODERATOR;

			default:
			return NORMAL;
		}
	}
}
