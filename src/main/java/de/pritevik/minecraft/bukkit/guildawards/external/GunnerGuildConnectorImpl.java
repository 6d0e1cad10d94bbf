/*
 * Adds gunner-guild awards to the `DBL_AWARD_GUNNERS` stat of a player's cached `User` and reads
 * that stat back. Both entry points check their arguments and need the player to be in the
 * `GuildAwards` user cache, or they throw `GunnerGuildException`. The update computes an award
 * from the targets' last damage and the flight time. Only a non-zero award is added to the stored
 * value under a lock on the user's stats map, followed by a chat message to the player. Any
 * exception during storing or messaging is rethrown as `GunnerGuildException`.
 */
package de.pritevik.minecraft.bukkit.guildawards.external;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsDAOData;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Stores the gunner guild award of players in their cached user stats.
 */
class GunnerGuildConnectorImpl implements GunnerGuildConnector {

	private final transient GuildAwards guildAwards;

	public GunnerGuildConnectorImpl(final GuildAwards guildAwards) {
		this.guildAwards = guildAwards;
	}

	@Override
	public void updateGunnerReputation(final Player player, final List<LivingEntity> targetEntity, final double flightTime) throws GunnerGuildException {
		if (guildAwards.isLoggable(Level.FINEST)) {
			guildAwards.logFinest("-> updateGunnerReputation(...)");
		}

		if (player == null) {
			throw new IllegalArgumentException("The passed argument 'player' must not be null!");
		}

		if (targetEntity == null) {
			throw new IllegalArgumentException("The passed argument 'livingEntities' must not be null!");
		}

		// A flight time of zero is accepted; it yields an award of 0, so nothing is stored or
		// sent.
		if (flightTime < 0) {
			throw new IllegalArgumentException("The passed argument 'distance' must not be negative!");
		}

		final User user = guildAwards.getUserFromCache(player);
		if (user == null) {
			throw new GunnerGuildException(String.format("Unknown player: %s.", player.getName()));
		}

		final double calcAward = calculateGunnerAward(targetEntity, flightTime);
		// A zero award, for example from an empty target list, skips both the stat update and the
		// message.
		if (calcAward != 0) {
			try {
				// The read, add and put happen while holding the stats map's monitor, so two
				// updates that both lock it cannot interleave and drop an increment.
				synchronized (user.getUserStats()) {
					final double oldAward = user.getStatDouble(UserStatsType.DBL_AWARD_GUNNERS);
					// The new total is stored as its string form inside a fresh
					// `UserStatsDAOData`.
					final UserStatsDAOData statsDaoData = new UserStatsDAOData(UserStatsType.DBL_AWARD_GUNNERS, String.valueOf(oldAward + calcAward));
					user.getUserStats().put(UserStatsType.DBL_AWARD_GUNNERS, statsDaoData);
				}

				// The message is sent after the lock is released, but it still lies inside the
				// try, so its exceptions are wrapped too.
				user.sendMessage(guildAwards.localize("loc-gunner-hit", Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, targetEntity.size(), Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, Math.round(flightTime),
						Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, Math.round(calcAward), Conf.COLOR_SYSTEM));

			} catch (final Exception ex) {
				throw new GunnerGuildException(
						String.format("Could not save the gunner guild award: %s, Message: %s", ex.getClass().getName(), ex.getMessage()));
			}
		}

		if (guildAwards.isLoggable(Level.FINEST)) {
			guildAwards.logFinest("<- updateGunnerReputation(...)");
		}
	}

	@Override
	public double getGunnerReputation(final Player player) throws GunnerGuildException {
		if (guildAwards.isLoggable(Level.FINEST)) {
			guildAwards.logFinest("-> getGunnerReputation(...)");
		}

		if (player == null) {
			throw new IllegalArgumentException("The passed argument 'player' must not be null!");
		}

		final User user = guildAwards.getUserFromCache(player);
		if (user == null) {
			throw new GunnerGuildException(String.format("Unknown player: %s.", player.getName()));
		}

		double oldReputation;
		try {
			// Any failure reading or parsing the stat is rethrown as `GunnerGuildException`.
			oldReputation = user.getStatDouble(UserStatsType.DBL_AWARD_GUNNERS);
		} catch (final Exception ex) {
			throw new GunnerGuildException(
					String.format("Could not save the gunner guild award: %s, Message: %s", ex.getClass().getName(), ex.getMessage()));
		}
		// A negative stored award is rejected instead of being returned.
		if (oldReputation < 0) {
			throw new GunnerGuildException(String.format("Player %s has a negative award of %s.", player.getName(), oldReputation));
		}

		if (guildAwards.isLoggable(Level.FINEST)) {
			guildAwards.logFinest("<- getGunnerReputation(...)");
		}

		return oldReputation;
	}

	/**
	 * Berechnet anhand der getroffenen Gegner und der Flugdauer die erreichte Fahrt-Punktanzahl.
	 */
	private double calculateGunnerAward(final List<LivingEntity> targetEntity, final double flightTime) {
		// The compound `+=` narrows each running sum to `int`. For last damages 3.7 and 2.6, the
		// sum becomes 3 and then 5 (not 6.3); with a flight time of 40, the result is 40 * 5 / 100
		// = 2.0.
		int damagePercent = 0;
		for (final LivingEntity target : targetEntity) {
			damagePercent += target.getLastDamage();
		}

		return (flightTime * damagePercent) / 100;
	}

}
