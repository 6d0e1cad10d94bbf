/*
 * Holds one stat string with its UserStatsType; the constructor and each setter call
 * setDirty(true), so new or changed values are flagged.
 */
package de.pritevik.minecraft.bukkit.guildawards.dao;

/**
 * Data holder for a single user stat
 * 
 */
public class UserStatsDAOData extends DAOData {
	private UserStatsType type;
	private String stat;

	public UserStatsDAOData(final UserStatsType type, final String stat) {
		super(true);
		this.type = type;
		this.stat = stat;
		// Marked dirty after the fields are set, so a freshly built object counts as changed.
		setDirty(true);
	}

	public UserStatsType getType() {
		return type;
	}

	public void setType(final UserStatsType type) {
		this.type = type;
		setDirty(true);
	}

	public String getStat() {
		return stat;
	}

	public void setStat(final String stat) {
		this.stat = stat;
		setDirty(true);
	}
}
