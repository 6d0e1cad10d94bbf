package de.pritevik.minecraft.bukkit.guildawards.command;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.data.User;
import de.pritevik.minecraft.bukkit.guildawards.struct.Role;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Base for commands: a subclass fills aliases, parameter lists and help text in its constructor
 * and implements perform. execute validates the call and then calls perform.
 */
public abstract class BaseCommand {
	/**
	 * Public per-call state: execute rewrites sender and parameters on each call, and player, me
	 * and console after the validation: a non-player sender leaves player and me null.
	 */
	public transient List<String> aliases;
	
	public transient List<String> requiredParameters;
	public transient List<String> optionalParameters;

	public transient String helpNameAndParams;
	public transient String helpDescription;

	public transient CommandSender sender;
	public transient boolean senderMustBePlayer;
	public transient boolean senderIsConsole;

	public transient Player player;
	public transient User me;
	public transient ConsoleCommandSender console;

	public transient List<String> parameters;
	protected transient GuildAwards guildAwards;
	
	/**
     * List of true aliases for command parameters.
     */
	public static final List<String> ALIAS_TRUE = new ArrayList<String>(Arrays.asList("true", "yes", "y", "ok", "on", "+"));
    /**
     * List of false aliases for command parameters.
     */
	public static final List<String> ALIAS_FALSE = new ArrayList<String>(Arrays.asList("false", "no", "n", "off", "-"));
	
	/**
	 * Deklaration des verwendeten GuildAwards-Objektes in allen Sub-Commands
	 * @param guildAwards
	 */
	public BaseCommand(GuildAwards guildAwards) {
		// Defaults are player-only, no parameters and placeholder help text, each of which a
		// subclass may override after super.
		this.guildAwards = guildAwards;
		aliases = new ArrayList<String>();
		requiredParameters = new ArrayList<String>();
		optionalParameters = new ArrayList<String>();
		senderMustBePlayer = true;
		senderIsConsole = false;
		helpNameAndParams = "fail!";
		helpDescription = "no description";
	}

	/**
	 * Get all aliases of this command
	 * @return
	 */
	public List<String> getAliases() {
		return aliases;
	}

	/**
	 * Execute the command
	 * @param sender
	 * @param parameters
	 */
	public void execute(CommandSender sender, List<String> parameters) {
		// set local fields
		this.sender = sender;
		// senderIsConsole must be set before validateCall, since the player-only check reads it.
		this.parameters = parameters;
		// the sender type is needed by the validation
		this.senderIsConsole = !(sender instanceof Player);
		
		//validate call: right sender, command active, mandatory parameters in place etc
		if(!validateCall()) {
			return;
		}
		// if sender isn't player it must be console!
		if(sender instanceof Player) {
			this.player = (Player)sender;
			this.me = guildAwards.getUserFromCache(player);
			this.senderIsConsole = false;
		}
		else {
			// Any other sender, such as a command block or a remote console, runs it as the
			// console does; only the console itself is kept in console.
			this.player = null;
			this.me = null;
			this.console = (sender instanceof ConsoleCommandSender) ? (ConsoleCommandSender) sender : null;
			this.senderIsConsole = true;
		}
		// if the validation passed we may continue executing the command
		perform();
	}

	/**
	 * This is where the command is actually performed.
	 * Note that every command has to deal with all problems on it's own.
	 * 
	 */
	public abstract void perform();
	
	/**
	 * Send a message to the sender
	 * @param str
	 */
	public void sendMessage(String str) {
		sender.sendMessage(Conf.COLOR_SYSTEM + str);
	}
	
	/**
	 * Send a message to the sender
	 * @param str
	 */
	public void sendMessage(List<String> str) {
		for (String s : str)
			this.sendMessage(s);
	}
	
	/**
	 * Validates a call to this command.
	 * 
	 * Are there enough parameters?
	 * @return
	 */
	public boolean validateCall () {
		// if sender must be a player only
		if (this.senderMustBePlayer && this.senderIsConsole) {
			this.guildAwards.logFinest("senderMustBePlayer: "+this.senderMustBePlayer);
			this.guildAwards.logFinest("senderIsConsole: "+this.senderIsConsole);
			this.sendMessage("This command can only be used by ingame players.");
			return false;
		}

		//check permissions
		if (!hasPermission(this.sender)) {
        	this.sendMessage("You lack the permissions to " + this.helpDescription.toLowerCase()+".");
        	this.guildAwards.logInfo(this.sender.getName()+" lacks permissions to "+this.helpDescription.toLowerCase()+".");
			return false;
		}

		// Any disabled alias of this command refuses it, whichever alias was typed.
		for (String alias : aliases) {
        	if (guildAwards.isCommandDisabled(this.sender, alias)) {
            	this.sendMessage("You lack the permissions to " + this.helpDescription.toLowerCase()+".");
            	this.guildAwards.logInfo(this.sender.getName()+" lacks permissions to "+this.helpDescription.toLowerCase()+".");
            	return false;
			}
		}
		// check for enough required parameters
		if(this.parameters.size() < this.requiredParameters.size()) {
			// Only a minimum parameter count is enforced, so optional and extra parameters pass.
			this.sendMessage("Usage: "+this.getUsageTemplate(false));
			return false;
		}
		return true;
	}

	/**
	 * This is the default permission, and subclasses override it with their own.
	 */
	public boolean hasPermission(CommandSender sender) {
		return this.guildAwards.hasPermParticipate(sender);
	}
	
	/**
	 * Get the template of how to use the command
	 * $/f alias param1 param2...
	 * @return
	 */
	public String getUsageTemplate(boolean addDesc) {
		StringBuffer ret = new StringBuffer();
		ret.append(Conf.COLOR_COMMAND).append(this.guildAwards.getBaseCommand());
		// Aliases are comma-joined, for example guildawards,ga. Required parameters become [name]
		// and optional ones *[name], and the space after the aliases is added even with no
		// parameters.
		ret.append(' ').append(TextUtil.implode(this.getAliases(), ",")).append(' ');
		
		List<String> parameters = new ArrayList<String>();
		for (String requiredParam : this.requiredParameters) {
			parameters.add("["+requiredParam+"]");
		}
		for (String optionalParam : this.optionalParameters) {
			parameters.add("*["+optionalParam+"]");
		}
		ret.append(Conf.COLOR_PARAM).append(TextUtil.implode(parameters, " "));
		
		if (addDesc) {
			ret.append(' ').append(Conf.COLOR_SYSTEM).append(this.helpDescription);
		}
		return ret.toString();
	}
	
	/**
	 * Get the template of how to use the command
	 * $/f alias param1 param2...
	 * @return
	 */
	public String getUsageTemplate() {
		return getUsageTemplate(true);
	}
	
	// -------------------------------------------- //
	// Assertions
	// -------------------------------------------- //
	
	/**
	 * This method assert the rights of a player
	 * @param role
	 * @return
	 */
	public boolean assertMinRole(Role role) {
		// The console returns early, so me is never read for it.
		if(this.senderIsConsole) {
			return true;
		}
		// A role value lower than the required one refuses the call.
		if(this.me.getRole().getValue() < role.value) {
			this.sendMessage("You must be "+role+" to "+this.helpDescription+".");
			return false;
		}
		return true;
	}
	
	/**
	 * Search a user
	 * @param name Name to search
	 * @param useSelfIfMissing If no user was found, return the current user instead
	 * @return The found object or null if no user was found
	 */
	public User findUser(String name, boolean useSelfIfMissing) {
		User target = guildAwards.getUserFromCache(name);
		if(target == null) {
			if(useSelfIfMissing) {
				// Returns me, which is null for a non-player sender.
				return me;
			}
			else {
				this.sendMessage("The player \""+name+"\" could not be found");
			}
		}
		return target;
	}
	/**
	 * Search a user
	 * @param name Name to search
	 * @return The found object or null if no user was found
	 */
	public User findUser(String name) {
		return findUser(name, false);
	}
	
	public boolean canIAdministerYou (User me, User you) {
		// Admins and strictly higher-ranked users pass. Others are refused, except a moderator
		// acting on the same User instance. Messages go to me, the acting user, not to the sender.
		if(me.getRole().getValue() <= you.getRole().getValue() && !me.getRole().equals(Role.ADMIN)) {
			if(you.getRole().equals(Role.ADMIN)) {
				me.sendMessage(Conf.COLOR_SYSTEM+"Only an admin can do that.");
			}
			else if(me.getRole().equals(Role.MODERATOR)) {
				if (me == you) {
					return true; // Moderators should always be able to administer themselves
				}
				me.sendMessage(Conf.COLOR_SYSTEM+"Moderators can't control each other...");
			}
			else {
				me.sendMessage(Conf.COLOR_SYSTEM+"You must be a faction moderator to do that.");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Parses a String to bool Primary checks against BaseCommand's alias lists
	 * 
	 * @param string
	 * @return
	 */
	public boolean parseBool(String string) {
		// Matching ignores case. Anything outside ALIAS_TRUE is false, and null throws
		// NullPointerException.
		if (BaseCommand.ALIAS_TRUE.contains(string.toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}
}
