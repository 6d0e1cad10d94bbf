/*
 * Implements the stats command, which shows the stored statistics of one cached user. perform
 * takes the name from the first parameter, or from the sender when none is given, and looks the
 * user up in the cache. It then builds a list of lines, one per stat type that has a German label
 * here, each with its value, and sends them in a single call; an unknown name yields one error
 * line instead.
 */
package de.pritevik.minecraft.bukkit.guildawards.command;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsDAOData;
import de.pritevik.minecraft.bukkit.guildawards.data.Role;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;

public class CmdUserStats extends AbstractCommand {
	public CmdUserStats(GuildAwards pGuildAwards) {
		super(pGuildAwards);
		this.aliases.add("guildawardsstats");
		this.aliases.add("stats");
		this.helpDescription = "Shows stats for a user.";
		this.optionalParameters.add("<username>");
		senderMustBePlayer = false;
	}

	@Override
	public void perform() {

		// Any sender with at least the NORMAL role may view stats, including other players' stats.
		if (!assertMinRole(Role.NORMAL))
			return;

		String lUsername = null;
		if (parameters.size() > 0) {
			lUsername = parameters.get(0);
			if ("help".equalsIgnoreCase(lUsername)) {
				showHelpMessage();
				return;
			}
		} else {
			// me is null for the console, so an empty name is looked up instead and the command
			// still runs without a player.
			if (me != null)
				lUsername = me.getUsername();
			else
				lUsername = "";
		}
		User lUser = guildAwards.getUserFromCache(lUsername);

		List<String> lOutputList = new ArrayList<String>();
		if (lUser != null) {
			// Only the map values are used; lines appear in the map's iteration order.
			Map<?, UserStatsDAOData> lStats = lUser.getUserStats();
			lOutputList.add(Conf.COLOR_LIGHT + "--- Spielerstatistiken für " + Conf.COLOR_CHROME + lUser.getUsername() + Conf.COLOR_LIGHT
					+ " ---");
			StringBuilder lSb = new StringBuilder();
			for (UserStatsDAOData lStatEntry : lStats.values()) {
				// The builder is reused, so it is emptied per entry to keep labels from piling up.
				lSb.delete(0, lSb.length());
				switch (lStatEntry.getType()) {
				case DBL_AWARD_MINERS:
					lSb.append("FHW-Minenarbeiter-Ruf");
					break;
				case DBL_AWARD_HUNTERS:
					lSb.append("FHW-Jäger-Ruf");
					break;
				case INT_KILLED_CREEPERS_DAY_HAND:
					lSb.append("Getötete Creeper/Tag (Nahkampf)");
					break;
				case INT_KILLED_MONSTERS_DAY_HAND:
					lSb.append("Getötete Monster/Tag (Nahkampf)");
					break;
				case INT_KILLED_MONSTERS_DAY_BOW:
					lSb.append("Getötete Monster/Tag (Bogen)");
					break;
				case INT_BLOCKS_BROKEN:
					lSb.append("Blöcke abgebaut");
					break;
				case INT_CAVESPIDERS_KILLED_BOW:
					lSb.append("Getötete Höhlenspinnen (Bogen)");
					break;
				case INT_CAVESPIDERS_KILLED_HAND:
					lSb.append("Getötete Höhlenspinnen (Nahkampf)");
					break;
				case INT_CREEPERS_KILLED_BOW:
					lSb.append("Getötete Creeper (Bogen)");
					break;
				case INT_CREEPERS_KILLED_HAND:
					lSb.append("Getötete Creeper (Nahkampf)");
					break;
				case INT_ENDERMEN_KILLED_BOW:
					lSb.append("Getötete Endermen (Bogen)");
					break;
				case INT_ENDERMEN_KILLED_HAND:
					lSb.append("Getötete Endermen (Nahkampf)");
					break;
				case INT_GHASTS_KILLED_BOW:
					lSb.append("Getötete Ghasts (Bogen)");
					break;
				case INT_GHASTS_KILLED_HAND:
					lSb.append("Getötete Ghasts (Nahkampf)");
					break;
				case INT_PIGZOMBIES_KILLED_BOW:
					lSb.append("Getötete Schweinezombies (Bogen)");
					break;
				case INT_PIGZOMBIES_KILLED_HAND:
					lSb.append("Getötete Schweinezombies (Nahkampf)");
					break;
				case INT_SKELETONS_KILLED_BOW:
					lSb.append("Getötete Skelette (Bogen)");
					break;
				case INT_SKELETONS_KILLED_HAND:
					lSb.append("Getötete Skelette (Nahkampf)");
					break;
				case INT_SPIDERS_KILLED_BOW:
					lSb.append("Getötete Spinnen (Bogen)");
					break;
				case INT_SPIDERS_KILLED_HAND:
					lSb.append("Getötete Spinnen (Nahkampf)");
					break;
				case INT_ZOMBIES_KILLED_BOW:
					lSb.append("Getötete Zombies (Bogen)");
					break;
				case INT_ZOMBIES_KILLED_HAND:
					lSb.append("Getötete Zombys (Nahkampf)");
					break;

				// Types without a label leave the builder empty and are skipped by the check
				// below.
				default:
					break;
				}
				// Each label is left-aligned and padded to 40 characters, and the value is cut to
				// its first 15 characters, so "1234567890123456789" shows as "123456789012345".
				if (!"".equals(lSb.toString()))
					lOutputList.add(
							Conf.COLOR_SYSTEM + String.format("%-40s", lSb.toString()) + Conf.COLOR_CHROME + (lStatEntry.getStat().length() > 15 ? lStatEntry.getStat().substring(0, 15) : lStatEntry.getStat()));
			}
		} else {
			// An unknown name produces only this line, without the heading.
			lOutputList.add(Conf.COLOR_ERROR + "Der Spieler " + Conf.COLOR_CHROME + lUsername + Conf.COLOR_ERROR + " existiert nicht!");
		}
		// The whole list goes out in one call, the heading line first.
		sendMessage(lOutputList);
	}

	// ----------------------------------------------------------------------------
	// Helper
	// ----------------------------------------------------------------------------

	@Override
	public boolean hasPermission(CommandSender pSender) {
		// Permission for this command is decided entirely by GuildAwards.
		return guildAwards.hasPermUserStats(pSender);
	}

	/**
	 * Erzeugt eine Hilfsnachricht um zu zeigen was der Benutzer eigentlich sagen wollte und an den Benutzer sendet
	 */
	private void showHelpMessage() {
		// The username is optional; without it the sender's own stats are shown.
		sendMessage("Syntax: " + Conf.COLOR_COMMAND + "/stats " + Conf.COLOR_PARAM + "[username]");
	}
}
