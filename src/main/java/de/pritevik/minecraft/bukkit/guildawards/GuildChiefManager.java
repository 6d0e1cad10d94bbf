/*
 * Builds localized chat messages about the chief of one guild type and reads that chief's award
 * stat. The stat key comes from the name of `UserStatsType.DBL_AWARD_xS`, with every "x" replaced
 * by the upper-cased guild type name and resolved through `Enum.valueOf`. The localization keys
 * replace "@" with the lower-cased guild type name. Each message method hands
 * `GuildAwards.localize` the usernames, each wrapped in chrome and system color codes.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;
import de.pritevik.minecraft.bukkit.guildawards.data.User;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

/**
 * Supplies functions for working with the chief of a {@link GuildType}.
 */
public class GuildChiefManager {

	private final transient GuildAwards guildAwards;
	private final transient GuildType guildType;

	public GuildChiefManager(final GuildAwards guildAwards, final GuildType guildType) {
		super();
		this.guildAwards = guildAwards;
		this.guildType = guildType;
	}

	/**
	 * Worked example: a guild type that prints as "gunner" becomes "GUNNER", turning
	 * "DBL_AWARD_xS" into "DBL_AWARD_GUNNERS". `Enum.valueOf` throws `IllegalArgumentException`
	 * when the built name matches no constant.
	 */
	public double getCurrentAward(final User user) {
		final String guildTypeStr = guildType.toString().toUpperCase();
		return user.getStatDouble(Enum.valueOf(UserStatsType.class, UserStatsType.DBL_AWARD_xS.toString().replace("x", guildTypeStr)));
	}

	public String createNewChiefMsg(final User oldChief, final User newChief) {
		final String chiefForumUsername = newChief.getFhwForumUsername();
		String msg = null;
		final String guildTypeStr = guildType.toString().toLowerCase();
		final String locNewChief = "loc-infoupdate-msg-new@chief".replace("@", guildTypeStr);
		final String locNewChiefDisp = "loc-infoupdate-msg-new@chiefdisp".replace("@", guildTypeStr);
		final String locNewChiefAkaDisp = "loc-infoupdate-msg-new@chiefakadisp".replace("@", guildTypeStr);
		// With no previous chief, the short message names only the new chief, and the forum
		// username is not used.
		if (oldChief == null) {
			msg = guildAwards.localize(locNewChief, Conf.COLOR_CHROME, newChief.getUsername(), Conf.COLOR_SYSTEM);
		} else if (TextUtil.isNullOrEmpty(chiefForumUsername) == false) {
			// Chooses the "aka" variant only when the new chief has a non-empty forum username. It
			// passes new name, forum name and old name in that order.
			msg = guildAwards.localize(locNewChiefAkaDisp, Conf.COLOR_CHROME, newChief.getUsername(), Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, chiefForumUsername, Conf.COLOR_SYSTEM,
					Conf.COLOR_CHROME, oldChief.getUsername(), Conf.COLOR_SYSTEM);
		} else {
			msg = guildAwards.localize(locNewChiefDisp, Conf.COLOR_CHROME, newChief.getUsername(), Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, oldChief.getUsername(), Conf.COLOR_SYSTEM);
		}

		return msg;
	}

	public String createStillChiefMsg(final User user) {
		final String username = user.getUsername();
		final String chiefForumUsername = user.getFhwForumUsername();
		final String guildTypeStr = guildType.toString().toLowerCase();
		final String locStillChief = "loc-infoupdate-msg-still@chief".replace("@", guildTypeStr);
		final String locStillChiefAka = "loc-infoupdate-msg-still@chiefaka".replace("@", guildTypeStr);
		// Uses the same key derivation as `getCurrentAward`, upper-casing the already lower-cased
		// type name.
		final double award = user.getStatDouble(Enum.valueOf(UserStatsType.class, UserStatsType.DBL_AWARD_xS.toString().replace("x", guildTypeStr.toUpperCase())));

		String msg = null;
		if (TextUtil.isNullOrEmpty(chiefForumUsername)) {
			// `Math.round` turns the award into a whole number for display, so 12.5 shows as 13.
			msg = guildAwards.localize(locStillChief, Conf.COLOR_LIGHT, Conf.COLOR_CHROME, username, Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, Math.round(award), Conf.COLOR_SYSTEM);
		} else {
			msg = guildAwards.localize(locStillChiefAka, Conf.COLOR_LIGHT, Conf.COLOR_CHROME, username, Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, chiefForumUsername, Conf.COLOR_SYSTEM,
					Conf.COLOR_CHROME, Math.round(award), Conf.COLOR_SYSTEM);
		}
		// Logs the message, which `createNewChiefMsg` does not do.
		guildAwards.logInfo(msg);

		return msg;
	}
}
