package de.pritevik.minecraft.bukkit.guildawards.command;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.data.Role;
import de.pritevik.minecraft.bukkit.guildawards.data.User;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Abstract class for all commands.<br>
 * Sub-command must implement the {@link #perform()} method.
 */
public abstract class AbstractCommand {
	
	/**
     * List of true aliases for command parameters.
     */
	public static final List<String> ALIAS_TRUE = new ArrayList<String>(Arrays.asList("true", "yes", "y", "ok", "on", "+"));
    /**
     * List of false aliases for command parameters.
     */
	public static final List<String> ALIAS_FALSE = new ArrayList<String>(Arrays.asList("false", "no", "n", "off", "-"));

	/**
	 * Per-call state: execute overwrites sender and parameters on every call, and player, me and
	 * console after the validation: a non-player sender leaves player and me null.
	 */
	protected transient List<String> aliases;
	protected transient List<String> requiredParameters;
	protected transient List<String> optionalParameters;
	protected transient String helpNameAndParams;
	protected transient String helpDescription;
	protected transient CommandSender sender;
	protected transient boolean senderMustBePlayer;
	protected transient boolean senderIsConsole;
	protected transient Player player;
	protected transient User me;
	protected transient ConsoleCommandSender console;
	protected transient List<String> parameters;
	protected transient GuildAwards guildAwards;

	/**
	 * Constructor for all sub-classes.
	 * @param guildAwards The guildAwards object.
	 */
	public AbstractCommand(GuildAwards guildAwards) {
		// Defaults a subclass may override in its own constructor after super: commands are
		// player-only with no parameters unless set otherwise.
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
	 * Returns the list of all executable aliases.
	 * @return The List<String> of aliases.
	 */
	public List<String> getAliases() {
		return aliases;
	}

	/**
	 * Performs the command.
	 * @param sender The CommandSender - can be user or console.
	 * @param parameters The parameters of the command.
	 */
	public void execute(CommandSender sender, List<String> parameters) {
		// set local fields
		this.sender = sender;
		// The list is kept as passed, not copied. senderIsConsole must be set before validateCall,
		// since the player-only check reads it.
		this.parameters = parameters;
		// the sender type is needed by the validation
		senderIsConsole = !(sender instanceof Player);

		// validate call: right sender, command active, mandatory parameters in place etc
		if (!validateCall()) {
			// A failed validation has already told the sender why, so perform is not reached.
			return;
		}
		// if sender isn't player it must be console!
		if (sender instanceof Player) {
			player = (Player) sender;
			me = guildAwards.getUserFromCache(player);
			senderIsConsole = false;
		} else {
			// Any other sender, such as a command block or a remote console, runs it as the console
			// does; only the console itself is kept in console.
			player = null;
			me = null;
			console = (sender instanceof ConsoleCommandSender) ? (ConsoleCommandSender) sender : null;
			senderIsConsole = true;
		}
		// if the validation passed we may continue executing the command
		perform();
	}

	/**
	 * Is called from {@link #execute(CommandSender, List)} method.<br>
	 * Check all super methods and parameters to get an idea what you may use here.<br>
	 * Implement this method in every sub-class.
	 */
	public abstract void perform();

	/**
	 * This sends a single message to the CommandSender.
	 * @param message The message.
	 */
	public void sendMessage(String message) {
		// Every message gets Conf.COLOR_SYSTEM in front of it.
		sender.sendMessage(Conf.COLOR_SYSTEM + message);
	}

	/**
	 * This sends a List<String> to the CommandSender.
	 * @param str The List<String> containing all the messages.
	 */
	public void sendMessage(List<String> str) {
		for (String s : str) {
			sendMessage(s);
		}
	}

	/**
	 * Validates a call to the introduced command. These checks are performed:<br>
	 * <ol>
	 * <li> If the command must be performed by ingame players and the console sent it.
	 * <li> If the CommandSender has the permission for this command.
	 * <li> If none of the command's aliases is disabled for the CommandSender.
	 * <li> In the next step we check if all necessary parameters are in place and print a usage string
	 * </ol>
	 * @return True on success, false otherwise.
	 */
	public boolean validateCall() {
		// if sender must be a player only
		if (senderMustBePlayer && senderIsConsole) {
			// The player-only check runs first, so a console never reaches the permission or alias
			// checks for such commands.
			guildAwards.logFinest("senderMustBePlayer: " + senderMustBePlayer);
			guildAwards.logFinest("senderIsConsole: " + senderIsConsole);
			sendMessage("This command can only be used by ingame players.");
			return false;
		}

		//check permissions
		if (!hasPermission(sender)) {
        	// helpDescription is lowercased and reused as the verb phrase of the refusal, so it
        	// should read as an action.
        	sendMessage("You lack the permissions to " + this.helpDescription.toLowerCase()+".");
        	guildAwards.logInfo(sender.getName()+" lacks permissions to "+this.helpDescription.toLowerCase()+".");
			return false;
		}

		// Every alias is checked, not only the one typed, so disabling any one of them blocks the
		// whole command for this sender.
		for (String alias : aliases) {
        	if (guildAwards.isCommandDisabled(sender, alias)) {
            	sendMessage("You lack the permissions to " + this.helpDescription.toLowerCase()+".");
            	guildAwards.logInfo(sender.getName()+" lacks permissions to "+this.helpDescription.toLowerCase()+".");
            	return false;
			}
		}
        
		// check for enough required parameters
		if (this.parameters.size() < this.requiredParameters.size()) {
			// Only the minimum count is enforced. Extra or optional parameters pass, and perform
			// must handle them.
			sendMessage("Usage: " + getUsageTemplate(false));
			return false;
		}
		return true;
	}

    /**
     * Checks if the sender may participate.
     * @param sender Sender
     * @return true if the sender has the participate permission
     */
	public boolean hasPermission(CommandSender sender) {
		return guildAwards.hasPermParticipate(sender);
	}

	/**
	 * Returns the command usage template $/f alias param1 param2...
	 * @param withDescription If true, it contains the description of the command (default param).
	 * @return The command usage template.
	 */
	public String getUsageTemplate(boolean withDescription) {
		// Example: base command B, aliases guildawards and ga, and optional reload give "B
		// guildawards,ga *[reload]", with color codes before the command and parameter parts.
		// Required parameters come first as [name], and optional ones follow as *[name].
		StringBuilder ret = new StringBuilder();
		ret.append(Conf.COLOR_COMMAND).append(guildAwards.getBaseCommand());
		ret.append(' ').append(TextUtil.implode(getAliases(), ",")).append(' ');

		List<String> parameters = new ArrayList<String>();
		for (String requiredParam : this.requiredParameters) {
			parameters.add("[" + requiredParam + "]");
		}
		for (String optionalParam : this.optionalParameters) {
			parameters.add("*[" + optionalParam + "]");
		}
		ret.append(Conf.COLOR_PARAM).append(TextUtil.implode(parameters, " "));

		if (withDescription) {
			ret.append(' ').append(Conf.COLOR_SYSTEM).append(this.helpDescription);
		}
		return ret.toString();
	}

	/**
	 * Returns the command usage template $/f alias param1 param2...<br>
	 * Same effect as using {@link #getUsageTemplate(boolean)} with parameter TRUE.
	 * @return The command usage template including the description.
	 */
	public String getUsageTemplate() {
		return getUsageTemplate(true);
	}

	/**
	 * This method checks for an user's role.<br>
	 * If the user's role is lower than the required role parameter, an error message is sent.
	 * 
	 * @param role Minimum required role.
	 * @return True on success, false otherwise.
	 */
	public boolean assertMinRole(Role role) {
		// The console skips the role check and me is never read for it. For players, a role value
		// lower than required fails.
		if (!senderIsConsole && me.getRole().getValue() < role.getValue()) {
			sendMessage("You must be " + role + " to " + this.helpDescription + ".");
			return false;
		}
		return true;
	}

	/**
	 * This method tries to find an user<br>
	 * If the user can't be found and the parameter is true, it returns the current user<br>
	 * otherwise an error message is shown and null is returned.
	 * 
	 * @param name The name to search for
	 * @param alternateSelf Parameter whether to use current player instead
	 * @return User object
	 */
	public User findUser(String name, boolean alternateSelf) {
		User target = guildAwards.getUserFromCache(name);
		// On a miss with alternateSelf, the caller gets me, which is null for a non-player
		// sender. Without alternateSelf, the sender is told and null is returned.
		if (target == null) {
			if (alternateSelf) {
				return me;
			} else {
				sendMessage("The player \"" + name + "\" could not be found");
			}
		}
		return target;
	}

	/**
	 * This method tries to find an user<br>
	 * Equals findUser({name}, false).
	 * @param name The name to search for
	 * @return The found user or null
	 */
	public User findUser(String name) {
		return findUser(name, false);
	}

	/**
	 * Checks if the source (first parameter) has the permission to<br>
	 * manipulate the target (second parameter)
	 * 
	 * @param source The source, ie a user who wants to do stuff
	 * @param target The target user
	 * @return True if the source may administer the target
	 */
	public boolean canIAdministerYou(User source, User target) {
		// Admins may always act, and so may any source whose role value is strictly higher than
		// the target's. Equal or lower ranks are refused, except a moderator acting on the very
		// same User object. Refusal messages go to source, not to the command sender.
		if (source.getRole().getValue() <= target.getRole().getValue() && !source.getRole().equals(Role.ADMIN)) {
			if (target.getRole().equals(Role.ADMIN)) {
				source.sendMessage(Conf.COLOR_SYSTEM + "Only an admin can do that.");
			} else if (source.getRole().equals(Role.MODERATOR)) {
				// This is identity, not equals, so the same instance is required.
				if (source == target) {
					return true; // Moderators can control themself.
				} else {
					source.sendMessage(Conf.COLOR_SYSTEM + "Moderators can't control each other...");
				}
			} else {
				source.sendMessage(Conf.COLOR_SYSTEM + "You must be a faction moderator to do that.");
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Parses a String for a true or false string.<br>
	 * If it find a match in {@link #ALIAS_TRUE} it returns true, else it returns false.
	 * 
	 * @param str The String to check for
	 * @return TRUE if it matched, otherwise false
	 */
	public boolean parseBool(String str) {
		// Matching ignores case, so "YES" is true. Anything not in ALIAS_TRUE, including every
		// ALIAS_FALSE entry, gives false, and a null string throws NullPointerException.
		return ALIAS_TRUE.contains(str.toLowerCase());
	}
}
