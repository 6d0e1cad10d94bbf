package de.pritevik.minecraft.bukkit.guildawards;

import de.pritevik.minecraft.bukkit.guildawards.command.AbstractCommand;
import de.pritevik.minecraft.bukkit.guildawards.command.CmdAwards;
import de.pritevik.minecraft.bukkit.guildawards.command.CmdGuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.command.CmdUserList;
import de.pritevik.minecraft.bukkit.guildawards.command.CmdUserStats;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.config.ConfigFileType;
import de.pritevik.minecraft.bukkit.guildawards.config.GuildAwardsConfig;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAO;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAOData;
import de.pritevik.minecraft.bukkit.guildawards.data.Role;
import de.pritevik.minecraft.bukkit.guildawards.data.User;
import de.pritevik.minecraft.bukkit.guildawards.listener.AwardSignListener;
import de.pritevik.minecraft.bukkit.guildawards.listener.BlockBreakListener;
import de.pritevik.minecraft.bukkit.guildawards.listener.MonsterKillListener;
import de.pritevik.minecraft.bukkit.guildawards.listener.PlayerJoinListener;
import de.pritevik.minecraft.bukkit.guildawards.listener.PlayerJoinProtectionModeListener;
import de.pritevik.minecraft.bukkit.guildawards.listener.PlayerQuitListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

/**
 * The overall plugin class. It handles all plugin action logic but by plugin
 * API.
 * 
 */
public class GuildAwards implements GuildAwardsLogger {

    private final transient GuildAwardsPlugin PLUGIN;

    /**
     * Named after the plugin class, and its level is set by initLogger.
     */
    private static final Logger LOGGER = Logger.getLogger(GuildAwardsPlugin.class.getName());
    /**
     * The list of commands
     */
    public final transient List<AbstractCommand> COMMANDS = new ArrayList<AbstractCommand>();
    /**
     * the base command
     */
    private transient String baseCommand;

    // user cache, filled by the user dao in enable()
    private final transient Map<String, User> USER_MAP = new HashMap<String, User>();

    /**
     * the auto save thread which periodically saves the user map if necessary.
     */
    private transient Thread autoSaveThread;
    /**
     * the info update thread which periodically updates user infos if necessary.
     */
    private transient Thread infoUpdateThread;

    private final transient Random RANDOM;
    private transient GuildAwardsConfig config;

    /**
     * Constructor.
     * 
     * @param plugin the plugin instance
     */
    public GuildAwards(final GuildAwardsPlugin plugin) {
        initLogger(Level.INFO);

        this.PLUGIN = plugin;
        // A single shared instance handed out by getRandom().
        RANDOM = new Random();
    }

    /**
     * Sets the level and formatter on every handler of the root logger, so it changes the output
     * of all loggers routed through those handlers, not just this plugin's. It runs with INFO at
     * construction and again with the configured level once the config is loaded.
     */
    private static void initLogger(final Level level) {
        Handler[] handlers = Logger.getLogger("").getHandlers();
        GuildAwardsLogFormatter format = new GuildAwardsLogFormatter();
        for(int index = 0; index < handlers.length; index++) {
            handlers[index].setLevel(level);
            handlers[index].setFormatter(format);
        }
        LOGGER.setLevel(level);
    }

    /**
     * Returns true, if the plugin is enabled. Returns false on disabled.
     * 
     * @return true, if the plugin is enabled
     */
    public boolean isPluginEnabled() {
        return PLUGIN.isEnabled();
    }

    /**
     * Disables the plugin.
     */
    public void disablePlugin() {
        PLUGIN.getServer().getPluginManager().disablePlugin(PLUGIN);
    }

    /**
     * Enables the plugin.
     */
    public void enablePlugin() {
        PLUGIN.getServer().getPluginManager().enablePlugin(PLUGIN);
    }

    /**
     * Returns the random instance.
     * 
     * @return the random instance
     */
    public Random getRandom() {
        return RANDOM;
    }

    /**
     * Returns the config. May return null.
     * 
     * @return the config. May return null.
     */
    public GuildAwardsConfig getGuildAwardsConfig() {
        return config;
    }

    /**
     * Returns the user persistence object. May return null.
     * 
     * @return the user persistence object. May return null.
     */
    public UserDAO getUserDAO() {
        return config.getUserDAO();
    }

    /**
     * Returns a localized message.
     * 
     * @param key the key to the language string
     * @return the localized string or the key
     */
    public String localize(final String key) {
        // A key with no localized text comes back unchanged, so callers always get a non-null
        // string.
        String txt = getGuildAwardsConfig().getLocalizations().get(key);
        if(txt == null) {
            return key;
        }
        return txt;
    }

    /**
     * Returns a localized message with formatted info.
     * 
     * @param key the key to the language string
     * @param params the parameters to format the message
     * @return the localized string or the key
     */
    public String localize(final String key, final Object... params) {
        // Returns the bare key when the text is missing or when String.format rejects it. For
        // example, text with two %s and one parameter throws MissingFormatArgumentException, which
        // is a subclass of IllegalFormatException.
        String txt = getGuildAwardsConfig().getLocalizations().get(key);
        if(txt == null) {
            return key;
        }
        try {
            return String.format(txt, params);
        } catch(IllegalFormatException ex) {
            logWarn(String
                    .format("Cannot print localized message from config file (key=%s, text='%s'). It needs %d placeholders. No more, no less!",
                            key, txt, params.length));
            return key;
        }
    }

    /**
     * Returns true, if the sender has the permission for participation.
     * 
     * @param sender the command sender
     * @return true, if the sender has the permission for participation
     */
    public boolean hasPermParticipate(final CommandSender sender) {
        return hasPerm(sender, "guildawards.participate");
    }

    /**
     * Returns true, if the sender has the permission to show the userList.
     * 
     * @param sender the command sender
     * @return true, if the sender has the permission to show the userList
     */
    public boolean hasPermUserlist(final CommandSender sender) {
        return hasPerm(sender, "guildawards.userlist");
    }

    /**
     * Returns true, if the sender has the permission to show the awardList.
     * 
     * @param sender the command sender
     * @return true, if the sender has the permission to show the awardList
     */
    public boolean hasPermAwards(final CommandSender sender) {
        return hasPerm(sender, "guildawards.awards");
    }

    /**
     * Returns true, if the sender has the permission to show the userStats.
     * 
     * @param sender the command sender
     * @return true, if the sender has the permission to show the userStats
     */
    public boolean hasPermUserStats(final CommandSender sender) {
        return hasPerm(sender, "guildawards.stats");
    }

    /**
     * Returns true, if the sender has the permission to manage the plugin.
     * 
     * @param sender the command sender
     * @return true, if the sender has the permission to manage the plugin
     */
    public boolean hasPermAdmin(final CommandSender sender) {
        return hasPerm(sender, "guildawards.admin");
    }

    /**
     * Returns true, if the command is disabled for the sender.
     * 
     * @param sender the command sender
     * @param commandName the command name
     * @return true, if the command is disabled for the sender
     */
    public boolean isCommandDisabled(final CommandSender sender, final String commandName) {
        // True only when the sender holds the per-command disable node and does not hold the
        // "none" node, which overrides all of them.
        return hasPerm(sender, "factions.commandDisable." + commandName)
                && !hasPerm(sender, "factions.commandDisable.none");
    }

    /**
     * Non-player senders such as the console pass when they are op or hold the node. Players are
     * checked against their cached role instead: userlist needs MODERATOR or higher, awards and
     * stats need NORMAL or higher, and admin uses op or the node. Any other node, including
     * participate, is false for a player.
     */
    private boolean hasPerm(final CommandSender sender, final String permission) {
        if(!(sender instanceof Player)) {
            return (sender.isOp() || sender.hasPermission(permission));
        } else {
            User u = getUserFromCache((Player) sender);
            if("guildawards.userlist".equals(permission)) {
                return u.getRole().getValue() >= Role.MODERATOR.getValue();
            } else if("guildawards.awards".equals(permission)) {
                return u.getRole().getValue() >= Role.NORMAL.getValue();
            } else if("guildawards.stats".equals(permission)) {
                return u.getRole().getValue() >= Role.NORMAL.getValue();
            } else if("guildawards.admin".equals(permission)) {
                return (sender.isOp() || sender.hasPermission(permission));
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the base command.
     * 
     * @return the base command
     */
    public String getBaseCommand() {
        if(baseCommand != null) {
            return baseCommand;
        }
        // Takes the first command key of the plugin description and caches it after the first
        // call.
        baseCommand = PLUGIN.getDescription().getCommands().keySet().iterator().next();
        return baseCommand;
    }

    /**
     * Handles a command.
     * 
     * @param sender the command sender
     * @param command the command
     * @param args the actual args
     */
    public void handleCommand(final CommandSender sender, final Command command, final List<String> args) {
        if(isLoggable(Level.FINEST)) {
            logFinest("Handling command " + command.getName());
        }
        String cmdString = command.getName();
        // handling of user commands
        for(AbstractCommand cmd : COMMANDS)
            if(cmd.getAliases().contains(cmdString)) {
                cmd.execute(sender, args);
                return;
            }
        sender.sendMessage(Conf.COLOR_SYSTEM + "Unknown command \"" + cmdString + "\". Try " + Conf.COLOR_COMMAND + "/"
                + getBaseCommand() + " help");
    }

    /**
     * Enters the protection mode for the server. If user management is enabled, it registers the protection mode join
     * listener. Then it waits one minute and reloads the server.
     */
    public void enterServerProtectionMode() {
        // Sleeps the calling thread for 60 seconds, then reloads the whole server, which disables
        // and re-enables plugins, so enable() is retried. An interrupt only cuts the wait short
        // and is logged; the reload still happens.
        if(getGuildAwardsConfig() != null && getGuildAwardsConfig().isUserManagementEnabled()) {
            getServerPluginManager().registerEvents(new PlayerJoinProtectionModeListener(this), PLUGIN);
            logInfo("SERVER RUNS IN PROTECTION MODE - WAITING 1 MINUTE TO TRY RECONNECT...");
            try {
                Thread.sleep(60000);
                logInfo("TRY TO LEAVE THE PROTECTION MODE...");
            } catch(InterruptedException ex) {
                logInfo("Disrupted sleeping in server protection mode.");
            }
        } else {
            try {
                Thread.sleep(60000);
                logInfo("Plugin not working because persistence not available.");
            } catch(InterruptedException ex) {
                logInfo("Disrupted sleeping of not working plugin because of not available persistence.");
            }
        }
        // Runs on both branches and after an interrupted sleep.
        PLUGIN.getServer().reload();
    }

    private String getLogPrefix() {
        return "[" + getPluginDescription().getName() + "] - ";
    }

    /**
     * Returns true, if the level will be logged. Otherwise returns false;
     * 
     * @return true, if the level will be logged. Otherwise returns false;
     */
    @Override
    public boolean isLoggable(final Level level) {
        return LOGGER.isLoggable(level);
    }

    /**
     * Logs a INFO level message.
     * 
     * @param message the message
     */
    @Override
    public void logInfo(final String message) {
        LOGGER.info(getLogPrefix() + message);
    }

    @Override
    public void logWarn(final String message) {
        LOGGER.warning(getLogPrefix() + message);
    }

    @Override
    public void logSevere(final String message) {
        LOGGER.severe(getLogPrefix() + message);
    }

    @Override
    public void logFine(final String message) {
        LOGGER.fine(getLogPrefix() + message);
    }

    @Override
    public void logFiner(final String message) {
        LOGGER.finer(getLogPrefix() + message);
    }

    @Override
    public void logFinest(final String message) {
        LOGGER.finest(getLogPrefix() + message);
    }

    /**
     * Disables the plugin.
     */
    public void disable() {
        // The background threads are interrupted before the final save loop.
        if(autoSaveThread != null) {
            autoSaveThread.interrupt();
        }
        if(infoUpdateThread != null) {
            infoUpdateThread.interrupt();
        } // Save the changed users in the cache
        // Stored users are always saved, which writes their changed row and stats. New users are
        // saved only when user management is off.
        // Without a DAO the warning is logged once per cached user, nothing is saved and there is
        // no connection to close.
        for(User user : USER_MAP.values())
            if((config == null) || (config.getUserDAO() == null)) { // error if there is no persistence layer available. needed for save
                logWarn("Could not save user data because persistance is not ready.");
            } else if(!user.isNew() || !getGuildAwardsConfig().isUserManagementEnabled()) {
                config.getUserDAO().save(user);
            }
        if((config != null) && (config.getUserDAO() != null)) {
            getUserDAO().getDataProvider().closeConnection();
        }
        logInfo("DB connection closed.. GuildAwards is now disabled.");
    }

    /**
     * Enables the plugin.
     */
    public void enable() {
        if(PLUGIN != null) {
            PLUGIN.getConfig().options().copyDefaults(false);
            try {
                config = new GuildAwardsConfig(this);
            } catch(InvalidConfigurationException ex) {
                logSevere(ex.getMessage());
                logSevere("Error initializing GuildAwardsConfig. Entering server protection mode.");
                // The reload inside has enabled the plugin again, so this enable goes no further.
                enterServerProtectionMode();
                return;
            }
        }
        if(config != null) {
            try {
                config.load();
                // Until this point the logger runs at INFO from the constructor. From here the
                // configured level applies.
                initLogger(config.getLogLevel());
                logInfo("Setting log level to: " + LOGGER.getLevel());
            } catch(InvalidConfigurationException ex) {
                logSevere(ex.getMessage());
                logSevere("Error loading GuildAwardsConfig. Entering server protection mode.");
                enterServerProtectionMode();
                return;
            }
        } // load all the users from the DB into the cache map
        PluginManager pluginManager = PLUGIN.getServer().getPluginManager();
        // Cache keys are the stored usernames taken as-is, and lookups by Player name are
        // case-sensitive. If the DAO returns two rows with the same name, the later one replaces
        // the earlier.
        Set<UserDAOData> users = getUserDAO().load();
        for(UserDAOData data : users)
            USER_MAP.put(data.getUsername(), new User(data, this));
        // The threads start only after the cache is filled, so their first pass sees the loaded
        // users.
        autoSaveThread = new Thread(new AutoSaveThread(this));
        autoSaveThread.start();
        infoUpdateThread = new Thread(new InfoUpdateThread(this));
        infoUpdateThread.start();
        // Commands are added on each enable() call and never cleared here. handleCommand stops at
        // the first alias match, so the order of registration decides which command wins.
        COMMANDS.add(new CmdUserList(this));
        COMMANDS.add(new CmdAwards(this));
        COMMANDS.add(new CmdUserStats(this));
        COMMANDS.add(new CmdGuildAwards(this));
        pluginManager.registerEvents(new PlayerJoinListener(this), PLUGIN);
        pluginManager.registerEvents(new PlayerQuitListener(this), PLUGIN);
        pluginManager.registerEvents(new BlockBreakListener(this), PLUGIN);
        pluginManager.registerEvents(new MonsterKillListener(this), PLUGIN);
        pluginManager.registerEvents(new AwardSignListener(this), PLUGIN);
        PluginDescriptionFile pdfFile = PLUGIN.getDescription();
        logInfo("v" + pdfFile.getVersion() + " is enabled.");
    }

    /**
     * Returns the User. If the user is not in the cache, null will be returned
     * 
     * @param player the player
     * 
     * @return the user from the cache or null
     */
    public User getUserFromCache(final Player player) {
        return USER_MAP.get(player.getName());
    }

    /**
     * Returns the User. If the user is not in the cache, null will be returned
     * 
     * @param username the user name
     * 
     * @return the user from the cache or null
     */
    public User getUserFromCache(final String username) {
        return USER_MAP.get(username);
    }

    /**
     * Returns the user cache map.
     * 
     * @return the user cache map
     */
    public Map<String, User> getUserCache() {
        return USER_MAP;
    }

    /**
     * Returns the list of all users in the cache which are matching the pattern.
     * 
     * @param pattern the pattern which could contain "?" and "*".
     * 
     * @return the list of all users in the cache which are matching the pattern.
     */
    public List<User> findUsersInCache(final String pattern) {
        // Converts the wildcards: "?" becomes one character, "*" becomes any run, and the match
        // ignores case. Every other character is taken literally, so "a[" finds no one instead of
        // failing. For example, "ab?c*" matches "ABxcdef". matches() needs the whole name to match.
        String regex = "(?i)" + Pattern.quote(pattern).replace("?", "\\E.\\Q").replace("*", "\\E.*\\Q");
        List<User> results = new ArrayList<User>();
        for(String name : getUserCache().keySet())
            if(name.matches(regex)) {
                results.add(getUserFromCache(name));
            }
        return results;
    }

    /**
     * Returns the Set of all online Users from the cache.
     * 
     * @return the Set of all online Users from the cache
     */
    public Set<User> getAllOnlineUsersFromCache() {
        Set<User> users = new HashSet<User>();
        // With no server the result is empty. Online players with no cache entry are logged and
        // left out.
        if(PLUGIN.getServer() != null) {
            for(Player player : PLUGIN.getServer().getOnlinePlayers()) {
                User user = getUserCache().get(player.getName());
                if(user == null) { // Something is wrong or there is no persistence. Report error to console.
                    logSevere("THE FOLLOWING USER WAS NOT FOUND IN CACHE: " + player.getName());
                } else {
                    users.add(user);
                }
            }
        }
        return users;
    }

    /**
     * Returns the Set of all Users from the cache.
     * 
     * @return the Set of all Users from the cache
     */
    public Set<User> getAllUsersFromCache() {
        Set<User> users = new HashSet<User>();
        // Built fresh on each call, so callers can change the set without touching the cache.
        for(String username : getUserCache().keySet()) {
            users.add(getUserCache().get(username));
        }
        return users;
    }

    public void broadcastMessage(final User sourceUser, final String message) {
        for(User user : getAllOnlineUsersFromCache())
            if(!user.getUsername().equalsIgnoreCase(sourceUser.getUsername().toLowerCase())) {
                user.sendMessage(message);
            }
    }

    public void broadcastMessage(final String message) {
        for(User user : getAllOnlineUsersFromCache())
            user.sendMessage(message);
    }

    public Player getServerPlayer(final String name) {
        return PLUGIN.getServer().getPlayer(name);
    }

    public List<World> getServerWorlds() {
        return PLUGIN.getServer().getWorlds();
    }

    protected PluginManager getServerPluginManager() {
        return PLUGIN.getServer().getPluginManager();
    }

    public PluginDescriptionFile getPluginDescription() {
        return PLUGIN.getDescription();
    }

    /**
     * Returns the specified file configuration. The file name is the lower case type name plus '.yml'.
     * 
     * @param type the config file type to load
     * 
     * @return the yaml file configuration. If the file could not be loaded, null will be returned.
     */
    public FileConfiguration getConfigFile(final ConfigFileType type) {
        // The file name is the enum constant lowercased plus ".yml", so a constant FOO gives
        // "foo.yml". Every type is loaded into and returned as the same plugin config object.
        String fileName = String.valueOf(type).toLowerCase() + ".yml";
        try {
            if(!PLUGIN.getDataFolder().exists()) {
                PLUGIN.getDataFolder().mkdirs();
            }
            PLUGIN.getConfig().load(new File(PLUGIN.getDataFolder(), fileName));
            return PLUGIN.getConfig();
        } catch(FileNotFoundException ex) {
            // When the file is missing, the default is copied out of the jar but this call still
            // returns null. Only a later call loads the new file.
            logWarn(String.format("No config file %s found. Creating a default configuration file.", fileName));
            saveFile(type);
        } catch(IOException ex) {
            logSevere(ex.getMessage());
            logSevere(String.format("Error while loading config! Check if %s or the plugins folder is writable.", fileName));
        } catch(InvalidConfigurationException ex) {
            logSevere(ex.getMessage());
            logSevere(String.format(
                    "Configuration in %s is invalid. Check your syntax. (Remove any tab characters.)", fileName));
        }
        return null;
    }

    /**
     * Writes the default config file from the jar to the data folder.
     * 
     * @param type the config file to save
     */
    private void saveFile(final ConfigFileType type) {
        String fileName = String.valueOf(type).toLowerCase() + ".yml";
        InputStream input = null;
        OutputStream output = null;
        try {
            File file = new File(PLUGIN.getDataFolder(), fileName);
            try {
                if(!file.exists()) {
                    file.createNewFile();
                } // Copy the default file from the jar to the data folder.
                // The default is looked up at the jar root under the same file name. If it is
                // absent, the file created above is left empty.
                input = getClass().getResourceAsStream("/" + fileName);
                if(input == null) {
                    logSevere(String.format("Could not find the default %s! Is it in the .jar?", fileName));
                } else {
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    // read() returns -1 at end of stream, which ends the loop.
                    while((len = input.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                    }
                }
            } finally {
                if(input != null) {
                    input.close();
                }
                if(output != null) {
                    output.close();
                }
            }
        } catch(IOException ex) {
            logSevere(ex.getMessage());
            logSevere(String.format("Failed to save %s - Check the plugin's data directory!", fileName));
        }
    }
}
