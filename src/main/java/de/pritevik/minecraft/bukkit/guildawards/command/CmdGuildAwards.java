/*
 * Runs the admin command: "help" or no parameter prints the syntax, while "reload" disables and
 * re-enables the plugin. Console senders are allowed.
 */
package de.pritevik.minecraft.bukkit.guildawards.command;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;

import org.bukkit.command.CommandSender;

public class CmdGuildAwards extends AbstractCommand {

	public CmdGuildAwards(GuildAwards guildAwards) {
		super(guildAwards);

		aliases.add("guildawards");
		aliases.add("ga");

		this.helpDescription = "Admin command for GuildAwards.";

		this.optionalParameters.add("reload");

		// Lets the console through validateCall's player-only check.
		this.senderMustBePlayer = false;
	}

	@Override
	public void perform() {
		
		String param = null;
		if (this.parameters.size() > 0) {
			param = this.parameters.get(0);
			if ("help".equalsIgnoreCase(param)) {
				showHelpMessage();
				return;
			}
			// Any other first parameter does nothing and sends no message.
			if ("reload".equalsIgnoreCase(param)) {
				this.guildAwards.disablePlugin();
				this.guildAwards.enablePlugin();
				this.sendMessage(Conf.COLOR_SYSTEM + "GuildAwards reloaded.");
			}
		} else {
			this.showHelpMessage();
			return;
		}
	}

	@Override
	public boolean hasPermission(CommandSender sender) {
		// Requires the admin permission rather than the participate permission.
		return this.guildAwards.hasPermAdmin(sender);
	}
    
	private void showHelpMessage() {
		this.sendMessage("Syntax: " + Conf.COLOR_COMMAND + "/guildawards " + Conf.COLOR_PARAM + "reload");
	}
}
