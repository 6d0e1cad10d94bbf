/*
 * Handles the userlist command, through which moderators and above list cached users and change
 * one user's active flag, role, forum name or comment with "<name> set <value>". perform first
 * checks the minimum role, then resolves the first parameter to a cached user and applies any set
 * action behind the two assert helpers. It saves through the user DAO only when a branch changed
 * something, and finally prints a table of that user, of the users matching the name filter, or of
 * all cached users. The helpers compare the role values of the sender (me) with the target or the
 * granted role, and always let the console and admins pass.
 */
package de.pritevik.minecraft.bukkit.guildawards.command;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.data.Role;
import de.pritevik.minecraft.bukkit.guildawards.data.User;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import org.bukkit.command.CommandSender;

public class CmdUserList extends AbstractCommand {
	/**
	 * Erzeugt ein Kommando um die Liste von Benutzern abzufragen
	 */
	public CmdUserList(GuildAwards pGuildAwards) {
		super(pGuildAwards);
		this.aliases.add("userlist");
		this.aliases.add("ul");
		this.helpDescription = "Shows the list of users to change their rights.";
		this.optionalParameters.add("player name");
		senderMustBePlayer = false;
	}

	@Override
	public void perform() {
		// Returns before any lookup or output when the sender's role is below MODERATOR.
		if (!assertMinRole(Role.MODERATOR))
			return;

		String lUsernameFilter = null;
		if (parameters.size() > 0) {
			lUsernameFilter = parameters.get(0);
			// A first parameter of "help", in any case, is taken as a request for the syntax and
			// never as a name filter.
			if ("help".equalsIgnoreCase(lUsernameFilter)) {
				showHelpMessage();
				return;
			}
		}

		// With no parameters the filter stays null; whether this lookup finds a user later decides
		// between printing one exact row and printing a filtered or full list.
		User lUserToSet = guildAwards.getUserFromCache(lUsernameFilter);

		String lCommand = null;
		if (parameters.size() > 1)
			lCommand = parameters.get(1);

		// Only the exact lowercase "set" triggers a change, unlike the case-insensitive checks on
		// the value; any other second parameter is ignored and the table is simply printed.
		if ("set".equals(lCommand)) {
			boolean lNeedSave = false;
			String lValue = null;
			if (lUserToSet == null) {
				sendMessage(Conf.COLOR_SYSTEM + "Spieler " + Conf.COLOR_CHROME + lUsernameFilter + Conf.COLOR_SYSTEM + " unbekannt!");
			} else {
				if (parameters.size() > 2)
					lValue = parameters.get(2);
				// "set" without a value shows the syntax, but the table below is still printed.
				if (lValue == null) {
					showHelpMessage();
				} else if ("active".equalsIgnoreCase(lValue)) {
					// Every change branch checks the target first; a failed check returns from
					// perform, so neither the save nor the table happens.
					if (!assertChangeLowerOrBeAdmin(lUserToSet))
						return;
					lUserToSet.setActive(true);
					lNeedSave = true;
					sendMessage(TextUtil.keyValue(lUsernameFilter, "active"));
				} else if ("inactive".equalsIgnoreCase(lValue)) {
					if (!assertChangeLowerOrBeAdmin(lUserToSet))
						return;
					lUserToSet.setActive(false);
					lNeedSave = true;
					sendMessage(TextUtil.keyValue(lUsernameFilter, "inactive"));
				} else if ("player".equalsIgnoreCase(lValue)) {
					if (!assertChangeLowerOrBeAdmin(lUserToSet))
						return;
					// Demoting to player needs only the target check, because NORMAL is set
					// without a grant check.
					lUserToSet.setRole(Role.NORMAL);
					lNeedSave = true;
					sendMessage(TextUtil.keyValue(lUsernameFilter, "player"));
				} else if ("moderator".equalsIgnoreCase(lValue)) {
					if (!assertChangeLowerOrBeAdmin(lUserToSet))
						return;
					// Granting a role also requires the sender's own role value to be strictly
					// higher than the granted role, unless the sender is the console or an admin,
					// so a moderator can never grant MODERATOR or ADMIN.
					if (!assertGrantLowerOrBeAdmin(Role.MODERATOR))
						return;
					lUserToSet.setRole(Role.MODERATOR);
					lNeedSave = true;
					sendMessage(TextUtil.keyValue(lUsernameFilter, "moderator"));
				} else if ("admin".equalsIgnoreCase(lValue)) {
					if (!assertChangeLowerOrBeAdmin(lUserToSet))
						return;
					if (!assertGrantLowerOrBeAdmin(Role.ADMIN))
						return;
					lUserToSet.setRole(Role.ADMIN);
					lNeedSave = true;
					sendMessage(TextUtil.keyValue(lUsernameFilter, "admin"));
				} else if (lValue.length() > 9 && "forumname=".equalsIgnoreCase(lValue.substring(0, 10))) {
					if (!assertChangeLowerOrBeAdmin(lUserToSet))
						return;
					// The limit of 2 keeps any further '=' in the value, so "forumname=a=b" yields
					// "a=b".
					String[] lValueSplit = lValue.split("=", 2);
					StringBuilder lSb = new StringBuilder(lValueSplit[1]);
					// Parameters from index 3 onward are the rest of a value that contained
					// spaces; they are joined back with single spaces.
					for (int i = 3; i < parameters.size(); i++)
						lSb.append(' ').append(parameters.get(i));
					lUserToSet.setForumUsername(lSb.toString());
					lNeedSave = true;
					sendMessage(TextUtil.keyValue(lUsernameFilter, lSb.toString()));
				} else if (lValue.length() > 7 && "comment=".equalsIgnoreCase(lValue.substring(0, 8))) {
					if (!assertChangeLowerOrBeAdmin(lUserToSet))
						return;
					String[] lValueSplit = lValue.split("=", 2);
					StringBuilder lSb = new StringBuilder(lValueSplit[1]);
					for (int i = 3; i < parameters.size(); i++)
						lSb.append(' ').append(parameters.get(i));
					lUserToSet.setComment(lSb.toString());
					lNeedSave = true;
					sendMessage(TextUtil.keyValue(lUsernameFilter, lSb.toString()));
				} else {
					showHelpMessage();
				}
				// Only branches that actually changed the user set the flag, so help and denied
				// paths never write through the DAO.
				if (lNeedSave) {
					guildAwards.getUserDAO().save(lUserToSet);
				}
			}
		}

		// The table is printed after every path that did not return early, with or without a set
		// action.
		sendMessage(Conf.COLOR_LIGHT + "-----------------------------------------------------");
		sendMessage(Conf.COLOR_CHROME + "BENUTZERNAME" + Conf.COLOR_SYSTEM + ", " + "ROLLE" + ", " + Conf.COLOR_KEY + "AKTIVIERT"
				+ ", " + Conf.COLOR_LIGHT + "FHW-NAME, " + Conf.COLOR_DARK + "KOMMENTAR" + Conf.COLOR_SYSTEM);
		sendMessage(Conf.COLOR_LIGHT + "-----------------------------------------------------");
		// A name that hit a cached user prints only that row; an unknown name goes through
		// findUsersInCache; no parameter lists all cached users.
		if (lUserToSet == null) {
			if (lUsernameFilter == null) {
				for (User lUser : guildAwards.getAllUsersFromCache()) {
					// A null forum name or comment is shown as "-" so every row keeps five fields.
					sendMessage(Conf.COLOR_CHROME + lUser.getUsername() + Conf.COLOR_SYSTEM + ", " + lUser.getRole() + ", " + Conf.COLOR_KEY
							+ (lUser.isActive() ? "aktiv" : "inaktiv") + ", " + Conf.COLOR_LIGHT
							+ (lUser.getFhwForumUsername() != null ? lUser.getFhwForumUsername() : "-") + ", " + Conf.COLOR_DARK
							+ (lUser.getComment() != null ? lUser.getComment() : "-") + Conf.COLOR_SYSTEM);
				}
			} else {
				for (User lUser : guildAwards.findUsersInCache(lUsernameFilter)) {
					sendMessage(Conf.COLOR_CHROME + lUser.getUsername() + Conf.COLOR_SYSTEM + ", " + lUser.getRole() + ", " + Conf.COLOR_KEY
							+ (lUser.isActive() ? "aktiv" : "inaktiv") + ", " + Conf.COLOR_LIGHT
							+ (lUser.getFhwForumUsername() != null ? lUser.getFhwForumUsername() : "-") + ", " + Conf.COLOR_DARK
							+ (lUser.getComment() != null ? lUser.getComment() : "-") + Conf.COLOR_SYSTEM);
				}
			}
		} else {
			sendMessage(Conf.COLOR_CHROME + lUserToSet.getUsername() + Conf.COLOR_SYSTEM + ", " + lUserToSet.getRole() + ", "
					+ Conf.COLOR_KEY + (lUserToSet.isActive() ? "aktiv" : "inaktiv") + ", " + Conf.COLOR_LIGHT
					+ (lUserToSet.getFhwForumUsername() != null ? lUserToSet.getFhwForumUsername() : "-") + ", " + Conf.COLOR_DARK
					+ (lUserToSet.getComment() != null ? lUserToSet.getComment() : "-") + Conf.COLOR_SYSTEM);
		}
		sendMessage(Conf.COLOR_LIGHT + "-----------------------------------------------------");

	}

	/*
	 * Prüfe ob ein User einen anderen User mit gleichen oder höheren Rechten
	 * ändern will. Falls dies der Fall ist, so wird geschaut ob der Sender
	 * ein ADMIN oder die KONSOLE ist.
	 */
	private boolean assertChangeLowerOrBeAdmin(User pTarget) {
		// The console short-circuits before me is dereferenced; the strict comparison lets a
		// moderator change a normal player but not another moderator.
		if (senderIsConsole || Role.ADMIN.equals(me.getRole()) || me.getRole().getValue() > pTarget.getRole().getValue()) {
			return true;
		}
		sendMessage(Conf.COLOR_ERROR + "Du besitzt nicht die Berechtigung jemanden mit gleichen oder höheren Rechten zu ändern.");
		return false;
	}

	/*
	 * Prüfe ob ein User eine Rolle vergeben will, die gleich oder höher als
	 * seine eigene ist. Falls dies der Fall ist, so wird geschaut ob der Sender
	 * ein ADMIN oder die KONSOLE ist.
	 */
	private boolean assertGrantLowerOrBeAdmin(Role pRole) {
		// Same pattern as the target check, but comparing against the role to be granted.
		if (senderIsConsole || Role.ADMIN.equals(me.getRole()) || me.getRole().getValue() > pRole.getValue()) {
			return true;
		}
		sendMessage(Conf.COLOR_ERROR + "Du besitzt nicht die Berechtigung eine Rolle mit gleichen oder höheren Rechten zu vergeben.");
		return false;
	}

	// ----------------------------------------------------------------------------
	// Helper
	// ----------------------------------------------------------------------------
	/**
	 * Prüft über den {@link #guildAwards GuildAwards} ob der Sender
	 * die entsprechenden Rechte für dieses Kommando besitzt
	 */
	@Override
	public boolean hasPermission(CommandSender pSender) {
		// Permission for this command is decided entirely by GuildAwards.
		return guildAwards.hasPermUserlist(pSender);
	}

	/**
	 * Erzeugt eine Hilfsnachricht um zu zeigen was der Benutzer eigentlich
	 * sagen wollte und an den Benutzer sendet
	 */
	private void showHelpMessage() {
		// Lists every value the set branch accepts.
		sendMessage("Syntax: " + Conf.COLOR_COMMAND + "/userlist " + Conf.COLOR_PARAM + "[<username> set active|inactive|player|moderator|admin|forumname=<FHW-Login>|comment=<comment>]");
	}
}
