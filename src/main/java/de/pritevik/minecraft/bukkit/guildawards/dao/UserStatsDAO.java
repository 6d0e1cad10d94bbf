/*
 * Contract for loading a user's stats as a map keyed by UserStatsType, and for saving one entry or
 * a whole map for a user id.
 */
package de.pritevik.minecraft.bukkit.guildawards.dao;

import java.util.Map;

public interface UserStatsDAO {
	public Map<UserStatsType, UserStatsDAOData> load(final int userId);

	public UserStatsDAOData save(final UserStatsDAOData stats, final int userId);

	public Map<UserStatsType, UserStatsDAOData> save(
			Map<UserStatsType, UserStatsDAOData> stats, final int userId);

}
