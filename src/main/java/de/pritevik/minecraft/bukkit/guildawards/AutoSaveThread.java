package de.pritevik.minecraft.bukkit.guildawards;

import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsDAOData;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Waits until the plugin is enabled, then repeatedly applies reputation loss for miners and
 * hunters and saves cached users. It returns once the plugin is disabled.
 */
public class AutoSaveThread implements Runnable {

	private final transient GuildAwards guildAwards;

	public AutoSaveThread(final GuildAwards guildAwards) {
		this.guildAwards = guildAwards;
	}

	public void run() {
		// Polls every 100 ms until the plugin is enabled. An interrupt is only logged, and the
		// wait goes on.
		while (!guildAwards.isPluginEnabled()) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				guildAwards.logSevere("AutoSaveThread was interrupted: " + e.getMessage());
			}
		}
		guildAwards.logInfo("AutoSaveThread Started");

		// The config value -1 gives a 100 ms interval. Any other value is taken as minutes and
		// converted to milliseconds, e.g. 5 -> 300000.
		int sleepMillis = (guildAwards.getGuildAwardsConfig().getAutoSaveMinutes() == -1)
				? 100 : guildAwards.getGuildAwardsConfig().getAutoSaveMinutes() * 60 * 1000;

		while (guildAwards.isPluginEnabled()) {
			try {
				Thread.sleep(sleepMillis);
				// Loss and saving run only while at least one user is online, but both then cover
				// every cached user. Loss runs before the save so the saved stats include it.
				if (!guildAwards.getAllOnlineUsersFromCache().isEmpty()) {
					updateReputationLoss(GuildType.MINER);
					updateReputationLoss(GuildType.HUNTER);
					saveCachedUsers();
				}
			}
			catch (InterruptedException e) {
				guildAwards.logInfo("AutoSaveThread was interrupted: " + e.getMessage());
				// disable() interrupts it: it ends even if the plugin is enabled again meanwhile.
				break;
			}
		}
		guildAwards.logInfo("AutoSaveThread ended because plugin was disabled.");
	}

	private void updateReputationLoss(final GuildType type) {
		DecimalFormat df = new DecimalFormat("#.###");

		if (guildAwards.isLoggable(Level.FINE)) {
			guildAwards.logFine("Update award loss for: " + type);
		}

		final Set<User> users = guildAwards.getAllUsersFromCache();

		for (User currentUser : users) {

			if (currentUser == null) {
				continue;
			}

			Map<UserStatsType, UserStatsDAOData> stats = currentUser.getUserStats();
			UserStatsType statLossUpdateType = null;
			UserStatsType statRepType = null;
			double hourlyLoss = 0.0;
			double divisor = 1.0;

			switch (type) {

			case MINER: {
				statLossUpdateType = UserStatsType.LNG_LAST_LOSS_UPDATE_MINERS;
				statRepType = UserStatsType.DBL_AWARD_MINERS;
				hourlyLoss = guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getAwardLossHourly();
				divisor = guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getAwardLossDivisor();
				break;
			}

			case HUNTER: {
				statLossUpdateType = UserStatsType.LNG_LAST_LOSS_UPDATE_HUNTERS;
				statRepType = UserStatsType.DBL_AWARD_HUNTERS;
				hourlyLoss = guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getAwardLossHourly();
				divisor = guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getAwardLossDivisor();
				break;
			}

			default: {
				String msg = "Unknown award type: " + type + ". Not able to update reputation loss."
						+ " Maybe a new award type was added but the reputation loss was not implemented.";
				guildAwards.logWarn(msg);
			}

			}

			// An unhandled guild type leaves this null, so the user is skipped and the timestamp
			// is not touched.
			if (statLossUpdateType == null) {
				continue;
			}

			// Set to now, or, after a loss, to the end of the whole minutes it charged.
			long lossUpdateTime = System.currentTimeMillis();
			if (hourlyLoss > 0.0 && stats.containsKey(statLossUpdateType) && stats.containsKey(statRepType)) {
				long lastLossUpdate = Long.parseLong(stats.get(statLossUpdateType).getStat());
				// The part of a minute left over is charged with a later update.
				lossUpdateTime -= (lossUpdateTime - lastLossUpdate) % (60 * 1000);
				// Elapsed whole minutes: 150 s since the last update gives 2, and 30 s stay over.
				lastLossUpdate = (lossUpdateTime - lastLossUpdate) / 1000 / 60;

				// AwardManager checks and deducts reputation under the same lock.
				synchronized (currentUser) {
					double repCurrent = Double.parseDouble(stats.get(statRepType).getStat());

					if (repCurrent > 0) {

						// Loss is proportional to current reputation. With hourlyLoss 5, rep 200,
						// divisor 100 and 30 minutes: 5*200/100 = 10 per hour, /60 per minute, *30 =
						// 5, so rep becomes 195.
						double totalLoss = lastLossUpdate * (((hourlyLoss * repCurrent) / divisor) / 60);

						double repNew = repCurrent - totalLoss;
						// Reputation never goes below zero.
						if (repNew < 0) {
							repNew = 0;
						}

						stats.get(statRepType).setStat(Double.toString(repNew));

						if (guildAwards.isLoggable(Level.FINER)) {
							guildAwards.logFiner(String.format("Award loss for user=%s;"
									+ " type=%s;"
									+ " divisor=%s;"
									+ " hourlyLoss=%s;"
									+ " totalLoss=%s;"
									+ " awardOld=%s;"
									+ " awardNew=%s",

									currentUser.getUsername(),
									type,
									df.format(divisor),
									df.format(hourlyLoss),
									df.format(totalLoss),
									df.format(repCurrent),
									df.format(repNew)));
						}
					}
				}
			}

			// The timestamp is reset even when no loss was applied: time that passed without a loss
			// is not charged later.
			stats.put(statLossUpdateType, new UserStatsDAOData(statLossUpdateType, Long.toString(lossUpdateTime)));

		}
	}

	/**
	 * The logged count is online users, while every cached user is considered. Null users and
	 * users whose isNew() is true are not saved.
	 */
	private void saveCachedUsers() {
		guildAwards.logInfo(String.format("Doing auto save for %s cached users.", guildAwards.getAllOnlineUsersFromCache().size()));
		final Set<User> users = guildAwards.getAllUsersFromCache();
		for (final User user : users) {
			if (user != null && !user.isNew()) {
				guildAwards.getUserDAO().save(user);
			}
		}
	}

}
