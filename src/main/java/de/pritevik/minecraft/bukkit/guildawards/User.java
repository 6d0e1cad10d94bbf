package de.pritevik.minecraft.bukkit.guildawards;

import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAOData;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsDAOData;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.Role;
import de.pritevik.minecraft.bukkit.guildawards.struct.LoginTime;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * User wrapper class.
 * 
 */
public class User extends UserDAOData {

  /**
   * Transient, so Java serialization skips it. It is needed only for server lookups and
   * localization.
   */
  private final transient GuildAwards guildAwards;

  /**
   * Constructor.
   * 
   * @param username username
   * @param guildAwards   the guildawards instance
   */
  public User(String username, GuildAwards guildAwards) {
    super(username);

    this.guildAwards = guildAwards;
  }

  /**
   * Constructor.
   * 
   * @param user user DAO data object
   * @param guildAwards   the guildawards instance
   */
  public User(UserDAOData user, GuildAwards guildAwards) {
    // A missing role is stored as NORMAL.
    super(user.getId(), user.getUsername(), user.isActive(), (user.getRole() != null) ? user.getRole().getValue() : Role.NORMAL.getValue(), user.getFhwForumUsername(), user.getLastLogin(), user.getLastLogout(), user.getComment(), user.getUserStats());

    this.guildAwards = guildAwards;
  }

  /**
   * Gets the player object for this user.
   * 
   * @return the player object of this user
   */
  public Player getPlayer() {
    return guildAwards.getServerPlayer(getUsername());
  }

  /**
   * Gets whether this user is online.
   * 
   * @return {@code true} if online, otherwise {@code false}
   */
  public boolean isOnline() {
    // Online means the server currently returns a player for this username.
    return guildAwards.getServerPlayer(getUsername()) != null;
  }

  /**
   * Gets whether this user is offline.
   * 
   * @return {@code true} if offline, otherwise {@code false}
   */
  public boolean isOffline() {
    return !isOnline();
  }

  
  
  /**
   * Gets an integer user stat.
   * 
   * @param statType user stats type
   * @return user stat value or 0 if no value is
   *         in the map.
   */
  public int getStatInt(UserStatsType statType) {
    int retVal = 0;
    if (getStats().get(statType) != null) {
      // Stats are stored as text. A value written by setStatDouble, such as "1.0", makes parseInt
      // throw NumberFormatException.
      retVal = Integer.parseInt(getStats().get(statType).getStat());
    }
    return retVal;
  }

  /**
   * Sets an integer user stat.
   * 
   * @param statType user stats type
   * @param stat value
   */
  public void setStatInt(UserStatsType statType, int stat) {
    UserStatsDAOData userStats = getStats().get(statType);
    if (userStats == null) {
      userStats = new UserStatsDAOData(statType, String.valueOf(stat));
      getStats().put(statType, userStats);
    } else {
      userStats.setStat(String.valueOf(stat));
    }
  }

  /**
   * Add an integer value to a user stat
   * 
   * @param statType user stats type
   * @param addStat value
   */
  public void addStatInt(UserStatsType statType, int addStat) {
    UserStatsDAOData userStats = getStats().get(statType);
    if (userStats == null) {
      setStatInt(statType, addStat);
    } else {
      // Reads, adds and writes back as text. The int addition wraps on overflow.
      userStats.setStat(String.valueOf((getStatInt(statType) + addStat)));
    }
  }

  /**
   * Gets an double user stat.
   * 
   * @param statType user stats type
   * @return user stat value or 0 if no value is
   *         in the map.
   */
  public double getStatDouble(UserStatsType statType) {
    double retVal = 0;
    if (getStats().get(statType) != null) {
      retVal = Double.parseDouble(getStats().get(statType).getStat());
    }
    return retVal;
  }

  /**
   * Sets a double user stat.
   * 
   * @param statType user stats type
   * @param stat value
   */
  public void setStatDouble(UserStatsType statType, double stat) {
    UserStatsDAOData userStats = getStats().get(statType);
    if (userStats == null) {
      userStats = new UserStatsDAOData(statType, String.valueOf(stat));
      getStats().put(statType, userStats);
    } else {
      userStats.setStat(String.valueOf(stat));
    }
  }

  /**
   * Add an double value to a user stat
   * 
   * @param statType user stats type
   * @param addStat value
   */
  public void addStatDouble(UserStatsType statType, double addStat) {
    UserStatsDAOData userStats = getStats().get(statType);
    if (userStats == null) {
      setStatDouble(statType, addStat);
    } else {
      // Reads, adds and writes back as text, so the stored form is whatever String.valueOf(double)
      // produces.
      userStats.setStat(String.valueOf((getStatDouble(statType) + addStat)));
    }
  }

  /**
   * Gets an string user stat.
   * 
   * @param statType user stats type
   * @return user stat value or "" if no value is
   *         in the map.
   */
  public String getStatString(UserStatsType statType) {
    String retVal = "";
    if (getStats().get(statType) != null) {
      retVal = getStats().get(statType).getStat();
    }
    return retVal;
  }

  /**
   * Sets an String user stat.
   * 
   * @param statType user stats type
   * @param stat value
   */
  public void setStatString(UserStatsType statType, String stat) {
    UserStatsDAOData userStats = getStats().get(statType);
    if (userStats == null) {
      userStats = new UserStatsDAOData(statType, stat);
      getStats().put(statType, userStats);
    } else {
      userStats.setStat(stat);
    }
  }

  
  /**
   * Sends a message to this user.
   * 
   * @param msg message
   */
  public void sendMessage(String msg) {
    // Offline users get nothing; the message is dropped without notice.
    if (getPlayer() != null) {
      // Every line is prefixed with the system colour.
      getPlayer().sendMessage(Conf.COLOR_SYSTEM + msg);
    }
  }

  /**
   * Sends a message list to this user.
   * 
   * @param messages message
   */
  public void sendMessage(List<String> messages) {
    for (String msg : messages) {
      sendMessage(msg);
    }
  }

  /**
   * Gets the time since the last logout of the user (or since the last login if that is later).
   * If there is neither a login nor a logout date {@code null} is returned.
   * 
   * @param now current timestamp
   * @return login time or {@code null} if there is neither a login nor a logout date
   */
  public LoginTime getFormattedTimeSinceLastLogout(long now) {
    LoginTime retVal = null;

    if (getLastLogin() != null || getLastLogout() != null) {

      // Measured from the last login, or from the logout if it is later or there is no login.
      // Example: login at 1000, logout at 5000, now 9000 gives 4000 ms.
      long loginTimeDiff = now - (getLastLogin() != null ? getLastLogin() : getLastLogout()).getTime();

      if (getLastLogin() != null && getLastLogout() != null && getLastLogout().getTime() > getLastLogin().getTime()) {
        loginTimeDiff = now - getLastLogout().getTime();
      }
      retVal = getFormattedTime(loginTimeDiff);
    }

    return retVal;
  }

  /**
   * Gets the time since the last login of the user.
   * 
   * @param now current timestamp
   * @return login time
   */
  public LoginTime getFormattedTimeSinceLastLogin(long now) {
    LoginTime retVal = null;

    // Requires a last login date.
    long loginTimeDiff = now - getLastLogin().getTime();
    retVal = getFormattedTime(loginTimeDiff);

    return retVal;
  }

  /**
   * Gets a login time object containing the raw time and a formatted string (string contains
   * if it's days, hours, minutes or seconds).
   * 
   * @param timeMilliSeconds time in milliseconds
   * @return login time
   */
  private LoginTime getFormattedTime(long timeMilliSeconds) {
    LoginTime loginTime;
    // Picks the largest unit that fits and truncates. Example: 90000000 ms (25 h) gives 1 day,
    // 5400000 ms gives 1 hour. A negative difference falls through to seconds.
    if (timeMilliSeconds >= 1000L * 60L * 60L * 24L) { // Days
      loginTime = new LoginTime(timeMilliSeconds / 24 / 60 / 60 / 1000, guildAwards.localize(Localizations.LOC_DAYS));
    } else if (timeMilliSeconds >= 1000L * 60L * 60L) { // Hours
      loginTime = new LoginTime(timeMilliSeconds / 60 / 60 / 1000, guildAwards.localize(Localizations.LOC_HOURS));
    } else if (timeMilliSeconds >= 1000L * 60L) { // Minutes
      loginTime = new LoginTime(timeMilliSeconds / 60 / 1000, guildAwards.localize(Localizations.LOC_MINUTES));
    } else { // Seconds
      loginTime = new LoginTime(timeMilliSeconds / 1000, guildAwards.localize(Localizations.LOC_SECONDS));
    }

    return loginTime;
  }
}
