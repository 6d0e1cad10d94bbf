package de.pritevik.minecraft.bukkit.guildawards.data;

/**
 * Role enumeration containing all available roles.
 */
public enum Role {

    /**
     * value is the priority compared by isAtLeast and isAtMost. valueOf(int) maps back only 30 and
     * 50, so a role with any other number reads back as NORMAL.
     */
    ADMIN(50, "Admin"),
    MODERATOR(30, "Moderator"),
    /**
     * nicename is the display text and is also what toString returns. Use name() for the constant
     * name.
     */
    NORMAL(0, "Spieler");

    private final transient int     value;
    private final transient String  nicename;

    Role(int value, String nicename) {
        this.value = value;
        this.nicename = nicename;
    }

    /**
     * Checks if the role has at least the priority of the given role,
     * so e.g. MODERATOR.isAtLeast(NORMAL) is true.
     * @param role the role to compare with
     * @return true if role has a priority value equal or higher than the given role's priority
     */
    public boolean isAtLeast(Role role) {
        // The role argument must not be null.
        return value >= role.value;
    }
    /**
     * Checks if the role has at most the priority of the given role,
     * so e.g. MODERATOR.isAtMost(ADMIN) is true.
     * @param role the role to compare with
     * @return true if role has a priority value equal or lower than the given role's priority
     */
    public boolean isAtMost(Role role) {
        return value <= role.value;
    }
    /**
     * Returns the priority of the role.
     * @return the priority
     */
    public final int getValue() {
        return value;
    }

    /**
     * Returns the nicename.
     * @return the nicename
     */
    public final String getNicename() {
        return nicename;
    }

    @Override
    public String toString() {
        return nicename;
    }

    /**
     * Returns a prefix to identify the rank of the user in game.
     * @return a prefix
     */
    public String getPrefix() {
        // NORMAL gets an empty prefix, so it adds nothing in front of the name.
        if (this == ADMIN) {
            return "**";
        } else if (this == MODERATOR) {
            return "*";
        } else {
            return "";
        }
    }

    /**
     * Converts an integer value to the corresponding enum.<br>
     * If the value does not match, normal role will be assigned.
     * @param value the integer value
     * @return the role
     */
    public static Role valueOf(int value) {
        // Both 0 and any unmatched number give NORMAL; this never fails.
        switch (value) {
        case 30: return Role.MODERATOR;
        case 50: return Role.ADMIN;
        default: return Role.NORMAL;
        }
    }
}
