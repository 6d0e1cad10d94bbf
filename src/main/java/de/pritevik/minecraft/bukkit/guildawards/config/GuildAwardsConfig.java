/*
 * Gathers the plugin's settings from two files supplied by the plugin, the main configuration and
 * the localization file, and exposes them through one object. The constructor fetches both files
 * and builds one section object per part of the main file, and load() then makes each section
 * parse and check its values and fills a map of message templates. The getters simply delegate to
 * the sections or return that map. Their results are only meaningful after load() has returned
 * without disabling the plugin, and the DAO getters also need MySQL to be the storage method,
 * since only then is that section loaded.
 */
package de.pritevik.minecraft.bukkit.guildawards.config;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.dao.DataProvider;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAO;
import de.pritevik.minecraft.bukkit.guildawards.data.Guild;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Loads the configuration files and passes the fields to the plugin.
 */
public class GuildAwardsConfig {
  private final transient FileConfiguration conf;
  /**
   * Read only by loadLocalizations; every section is built from the main file instead.
   */
  private final transient FileConfiguration loc;
  private final transient GuildAwards guildAwards;
  /**
   * Message templates keyed by localization key. getLocalizations hands out this same map
   * instance, so entries changed by a caller are seen by every other user.
   */
  private final transient Map<String, String> localizations;
  private final transient MainConfigSection confMain;
  private final transient StorageConfigSection confStorage;
  private final transient StorageMySqlConfigSection confStorageMySql;
  private final transient ForumConfigSection confForum;
  private final transient GuildsConfigSection confGuilds;
  private final transient UserManagementConfigSection confUserManagement;

  /**
   * Fails fast if either file is missing, before any section is built. The forum and guilds
   * sections only copy raw values in their constructors, so nothing is validated until load().
   */
  public GuildAwardsConfig(final GuildAwards plugin)
    throws InvalidConfigurationException {
    guildAwards = plugin;
    conf = guildAwards.getConfigFile(ConfigFileType.Config);
    if (conf == null) {
      throw new InvalidConfigurationException(
        "Could not get file configuration: " + ConfigFileType.Config);
    }
    loc = guildAwards.getConfigFile(ConfigFileType.Localization);
    if (loc == null) {
      throw new InvalidConfigurationException(
        "Could not get file configuration: " + ConfigFileType.Localization);
    }
    // Sections that receive the plugin use it for logging or, in the guilds case, to ask for the
    // server's worlds.
    confMain = new MainConfigSection(conf, guildAwards);
    confStorage = new StorageConfigSection(conf);
    confStorageMySql = new StorageMySqlConfigSection(conf, guildAwards);
    confForum = new ForumConfigSection(conf, guildAwards);
    confGuilds = new GuildsConfigSection(conf, guildAwards);
    confUserManagement = new UserManagementConfigSection(conf);
    // 200 is only the initial table size; the map still grows if more keys are added.
    localizations = new HashMap<String, String>(200);
  }

  /**
   * Loads all configuration into variables.
   * Disables the plugin, if at least one configuration value could not be read.
   * @throws InvalidConfigurationException Declared for configuration errors
   */
  public void load() throws InvalidConfigurationException {
    // Order matters: storage must load before its method is checked, and the MySQL section loads
    // last: its DAO reads the forum settings, and the protection mode it may enter reads the user
    // management setting and the localizations. The first failing section stops all later ones.
    try {
      confMain.load();
      confStorage.load();
      confForum.load();
      confGuilds.load();
      confUserManagement.load();
      loadLocalizations();
      // With any other storage method the MySQL section is skipped entirely.
      if (confStorage.getStorageMethod() == StorageMethod.MySql) {
        confStorageMySql.load();
      }
    } catch (final InvalidConfigurationException ex) {
      guildAwards.logSevere(ex.getMessage());
      guildAwards.logInfo("Cannot go on. Disabling plugin.");
      guildAwards.disablePlugin();
    }
  }

  /**
   * Each key is read from the localization file, falling back to the built-in default when the key
   * is absent, so this step cannot fail. The defaults are format strings whose %s slots are filled
   * by callers in order; "%sHello %s%s%s. You are not known in our community." for example needs
   * four arguments.
   */
  private void loadLocalizations() {
    //
    // Localizations
    //
    localizations.put("loc-awards-tbl-id",
      loc.getString("loc-awards-tbl-id", "ID"));
    localizations.put("loc-awards-tbl-award",
      loc.getString("loc-awards-tbl-award", "AWARD"));
    localizations.put("loc-awards-tbl-reputation",
      loc.getString("loc-awards-tbl-reputation", "REPUTATION"));
    // In these templates the placeholders come in runs, so the number of arguments a caller passes
    // must match the count of %s here or in the localized replacement.
    localizations.put("loc-awards-msg-yourrepminer", loc.getString(
        "loc-awards-msg-yourrepminer",
        "%sYour reputation at the miners guild is %s%s%s."));
    localizations.put("loc-awards-msg-yourrephunter", loc.getString(
        "loc-awards-msg-yourrephunter",
        "%sYour reputation at the hunters guild is %s%s%s."));
    localizations.put("loc-awards-msg-noemptyspace", loc.getString(
        "loc-awards-msg-noemptyspace",
        "%sYou need at least one empty space in your inventory."));
    localizations.put("loc-awards-msg-awardreceived", loc.getString(
        "loc-awards-msg-awardreceived", "%sYou received the following award: %s%s%s."));
    localizations.put("loc-awards-msg-awardreceivedminerother", loc.getString(
        "loc-awards-msg-awardreceivedminerother",
        "%s%s%s received %s%s%s as an award from the miners guild."));
    localizations.put("loc-awards-msg-awardreceivedhunterother", loc.getString(
        "loc-awards-msg-awardreceivedhunterother",
        "%s%s%s received %s%s%s as an award from the hunters guild."));
    localizations.put("loc-awards-msg-notenoughrepminer", loc.getString(
        "loc-awards-msg-notenoughrepminer",
        "%sYour miners guild reputation is not enough to get the reward: %s%s%s."));
    localizations
        .put(
            "loc-awards-msg-notenoughrephunter",
            loc.getString(
                "loc-awards-msg-notenoughrephunter",
                "%sYour hunters guild reputation is not enough to get the reward: %s%s%s."));
    localizations.put("loc-awards-msg-noawardexistforid", loc.getString(
        "loc-awards-msg-noawardexistforid",
        "%sNo award does exist for id %s%s%s."));
    localizations.put(
        "loc-joinleave-msg-helloaka",
        loc.getString(
            "loc-joinleave-msg-helloaka",
            "%sHello %s%s%s, also known as %s%s."));
    localizations.put("loc-joinleave-msg-hellosame", loc.getString(
        "loc-joinleave-msg-hellosame",
        "%sHello %s%s%s, well known in our community under this name."));
    localizations.put("loc-joinleave-msg-hellounknown", loc.getString(
        "loc-joinleave-msg-hellounknown",
        "%sHello %s%s%s. You are not known in our community."));
    localizations.put("loc-joinleave-msg-welcomefirst", loc.getString(
        "loc-joinleave-msg-welcomefirst", "%sWelcome to your first visit!"));
    localizations.put("loc-joinleave-msg-welcomeback", loc.getString(
        "loc-joinleave-msg-welcomeback", "%sWelcome back after %s%s %s%s."));
    localizations.put("loc-days", loc.getString("loc-days", "days"));
    localizations.put("loc-hours", loc.getString("loc-hours", "hours"));
    localizations.put("loc-minutes", loc.getString("loc-minutes", "minutes"));
    localizations.put("loc-seconds", loc.getString("loc-seconds", "seconds"));
    localizations.put("loc-joinleave-msg-join", loc.getString(
        "loc-joinleave-msg-join", "%s%s%s returned to the country."));
    localizations.put("loc-joinleave-msg-joinback", loc.getString(
        "loc-joinleave-msg-joinback",
        "%s%s%s returned to the country after %s%s %s%s."));
    localizations
        .put("loc-joinleave-msg-joinaka",
            loc.getString("loc-joinleave-msg-joinaka",
                "%s%s%s, also known as %s%s%s returned to the country."));
    localizations.put("loc-joinleave-msg-joinakaback", loc.getString(
        "loc-joinleave-msg-joinakaback",
        "%s%s%s, also known as %s%s%s returned to the country after %s%s %s%s."));
    localizations.put("loc-kick-msg", loc.getString("loc-kick-msg",
        "%sYou don't exist %s%s%s. Go away!"));
    localizations
        .put("loc-kick-msg-other",
            loc.getString("loc-kick-msg-other",
                "%s%s%s is not allowed to live in that country and was sent to exile."));
    localizations
        .put("loc-quit-msg-quit",
            loc.getString("loc-quit-msg-quit",
                "%s%s%s left the world after %s%s %s%s."));
    // Unlike the other defaults this one has no format slots.
    localizations.put("loc-quit-msg-kick", loc.getString("loc-quit-msg-kick",
        "Cannot establish database connection. GuildAwards runs in protection mode. Everyone will be kicked!"));
    localizations.put("loc-quit-msg-kick-others", loc.getString(
        "loc-quit-msg-kick-others",
        "%s%s%s tries to join but the database connection is lost."));
    localizations.put("loc-monsterkill-lasthunt", loc.getString(
        "loc-monsterkill-lasthunt",
        "%sYour last hunting expedition has brought you %s%s%s hunters guild reputation."));
    localizations.put("loc-monsterkill-bugwipe",
        loc.getString("loc-monsterkill-bugwipe", "%s%s%s saved the world from bugs."));
    localizations.put(
        "loc-monsterkill-bugwipeaka",
        loc.getString(
            "loc-monsterkill-bugwipeaka",
            "%s%s%s, also known as %s%s%s saved the world from bugs."));
    localizations.put("loc-infoupdate-msg-newminerchief",
        loc.getString("loc-infoupdate-msg-newminerchief", "%s%s%s is the new miners guild chief."));
    localizations.put("loc-infoupdate-msg-newminerchiefdisp",
        loc.getString("loc-infoupdate-msg-newminerchiefdisp",
            "%s%s%s is the new miners guild chief and displaced %s%s%s."));
    localizations.put(
        "loc-infoupdate-msg-newminerchiefakadisp",
        loc.getString(
            "loc-infoupdate-msg-newminerchiefakadisp",
            "%s%s%s, also known as %s%s%s is the new miners guild chief and displaced %s%s%s."));
    localizations.put("loc-infoupdate-msg-newhunterchief",loc.getString(
        "loc-infoupdate-msg-newhunterchief",
        "%s%s%s is the new hunters guild chief."));
    localizations.put("loc-infoupdate-msg-newhunterchiefdisp",
        loc.getString("loc-infoupdate-msg-newhunterchiefdisp",
            "%s%s%s is the new hunters guild chief and displaced %s%s%s."));
    localizations
        .put(
            "loc-infoupdate-msg-newhunterchiefakadisp",
            loc.getString(
                "loc-infoupdate-msg-newhunterchiefakadisp",
                "%s%s%s, also known as %s%s%s is the new hunters guild chief and displaced %s%s%s."));
    // The %d slot needs an integer argument; passing a string in that position makes String.format
    // throw.
    localizations
        .put("loc-infoupdate-msg-stillminerchief",
            loc.getString("loc-infoupdate-msg-stillminerchief",
                "%sRemember: %s%s%s is with a reputation of %s%d%s still the miner guilds chief!"));
    localizations
        .put(
            "loc-infoupdate-msg-stillminerchiefaka",
            loc.getString(
                "loc-infoupdate-msg-stillminerchiefaka",
                "%sRemember: %s%s%s, also known as %s%s%s is with a reputation of %s%d%s still the miner guilds chief!"));
    localizations
        .put("loc-infoupdate-msg-stillhunterchief",
            loc.getString("loc-infoupdate-msg-stillhunterchief",
                "%sRemember: %s%s%s is with a reputation of %s%d%s still the hunters guilds chief!"));
    localizations
        .put(
            "loc-infoupdate-msg-stillhunterchiefaka",
            loc.getString(
                "loc-infoupdate-msg-stillhunterchiefaka",
                "%sRemember: %s%s%s, also known as %s%s%s is with a reputation of %s%d%s still the hunters guilds chief!"));
    localizations.put("loc-sign-chief-hunter",
      loc.getString("loc-sign-chief-hunter", "Hunters Chief"));
    localizations.put("loc-sign-chief-miner",
      loc.getString("loc-sign-chief-miner", "Miners Chief"));
    localizations.put("loc-gunner-hit", loc.getString("loc-gunner-hit",
        "%sYou hit %s%s%s monsters in %s%s%s seconds and earned %s%s%s gunners guild reputation."));
  }

  public boolean isDebugMode() {
    return confMain.isDebugMode();
  }

  public int getAutoSaveMinutes() {
    return confMain.getAutoSaveMinutes();
  }

  public void setAutoSaveMinutes(final int minutes) {
    confMain.setAutoSaveMinutes(minutes);
  }

  public int getInfoUpdateMinutes() {
    return confMain.getInfoUpdateMinutes();
  }

  public void setInfoUpdateMinutes(final int minutes) {
    confMain.setInfoUpdateMinutes(minutes);
  }

  public boolean isUserManagementEnabled() {
    return confUserManagement.isUserManagementEnabled();
  }

  /**
   * When this is false the three forum name getters below return null, because the forum section
   * does not read them.
   */
  public boolean isForumUsertableLinkEnabled() {
    return confForum.isForumUsertableLinkEnabled();
  }

  public String getForumUserTableName() {
    return confForum.getForumUserTableName();
  }

  public String getForumUserTableColumnUserId() {
    return confForum.getForumUserTableColumnUserId();
  }

  public String getForumUserTableColumnUsername() {
    return confForum.getForumUserTableColumnUsername();
  }

  /**
   * Returns the loaded localizations.
   * @return Collection of localizations
   */
  public Map<String, String> getLocalizations() {
    // Empty until load() reaches loadLocalizations; if an earlier section fails, the map stays
    // empty.
    return localizations;
  }

  /**
   * Returns null for a guild type that has no stored guild, for example when load() stopped before
   * or during the guilds section.
   */
  public final Guild getGuild(GuildType type) {
      return confGuilds.getGuild(type);
  }

  public Level getLogLevel() {
    return confMain.getLogLevel();
  }

  /**
   * Delegates to the MySQL section, which load() only loads when MySQL is the storage method.
   */
  public DataProvider getDataProvider() {
      return confStorageMySql.getDataProvider();
  }

  public UserDAO getUserDAO() {
      return confStorageMySql.getUserDAO();
  }
}
