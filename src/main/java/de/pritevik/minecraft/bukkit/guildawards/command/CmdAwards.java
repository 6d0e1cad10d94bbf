/*
 * Handles the awards command: the first parameter picks the miner or hunter list, and "get" with a
 * number claims an award through an AwardManager built for the calling user. Only players reach
 * perform, since senderMustBePlayer stays true, and a successful claim is saved through the user
 * DAO.
 */
package de.pritevik.minecraft.bukkit.guildawards.command;

import de.pritevik.minecraft.bukkit.guildawards.AwardManager;
import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;
import de.pritevik.minecraft.bukkit.guildawards.data.Role;

import java.util.List;

import org.bukkit.command.CommandSender;

public class CmdAwards extends AbstractCommand {

	public CmdAwards(GuildAwards guildAwards) {
		super(guildAwards);

		aliases.add("awards");
		
		this.helpDescription = "Shows the list of awards or get some.";
		
		optionalParameters.add("miner");
		optionalParameters.add("hunter");
		optionalParameters.add("get <number>");
		
		this.senderMustBePlayer = true;
	}

	@Override
	public void perform() {
		
		// Stops here, after assertMinRole's message, when the user's role value is below NORMAL.
		if(!assertMinRole(Role.NORMAL)) {
			return;
		}
		
		if (this.parameters.size() > 0) {
			// Matching is case-sensitive, so "Miner" falls to the default branch and prints the
			// syntax.
			switch (this.parameters.get(0)) {
				case "miner":
					handleMinerAwards(this.parameters);
					break;
				case "hunter":
					handleHunterAwards(this.parameters);
					break;
				default:
					showHelpMessage();
					break;
			}
		} else {
			showHelpMessage();
		}
	}
	
	private void handleMinerAwards(List<String> parameters) {
		AwardManager awardMgr = new AwardManager(guildAwards, me);
		if (parameters.size() == 1) {
			awardMgr.showAwardList(GuildType.MINER, this.senderIsConsole);
		} else {
			// With two or more parameters, only "get" in second place does anything; other words
			// are ignored without a message.
			if ("get".equals(parameters.get(1))) {
				boolean save = false;
				if (parameters.size() > 1) {
					try {
						// For "miner get" the list has two entries, so get(2) throws
						// IndexOutOfBoundsException and the syntax is shown; "get x" fails the
						// same way with NumberFormatException.
						int awardId = Integer.parseInt(parameters.get(2));
						save = awardMgr.getAward(GuildType.MINER, awardId);
					} catch (NumberFormatException | IndexOutOfBoundsException ex) {
						showHelpMessage();
					}
				} else {
					showHelpMessage();
				}
				
				// save stays false after a failed parse or a false result from getAward, so the
				// user is written only on success.
				if (save) {
					guildAwards.getUserDAO().save(me);
				}
			}
		}
	}
	
	private void handleHunterAwards(List<String> parameters) {
		AwardManager awardMgr = new AwardManager(guildAwards, me);
		if (parameters.size() == 1) {
			awardMgr.showAwardList(GuildType.HUNTER, this.senderIsConsole);
		} else {
			if ("get".equals(parameters.get(1))) {
				boolean save = false;
				if (parameters.size() > 1) {
					try {
						int awardId = Integer.parseInt(parameters.get(2));
						save = awardMgr.getAward(GuildType.HUNTER, awardId);
					} catch (NumberFormatException | IndexOutOfBoundsException ex) {
						showHelpMessage();
					}
				} else {
					showHelpMessage();
				}
				
				if (save) {
					guildAwards.getUserDAO().save(me);
				}
			}
		}
	}
	
	@Override
	public boolean hasPermission(CommandSender sender) {
		return this.guildAwards.hasPermAwards(sender);
	}
	
	private void showHelpMessage() {
		sendMessage("Syntax: " + Conf.COLOR_COMMAND + "/awards " + Conf.COLOR_PARAM + "miner|hunter [get <id>]");
	}
}
