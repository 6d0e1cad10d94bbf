package de.pritevik.minecraft.bukkit.guildawards.data;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAOData;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsDAOData;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * This class holds all user information.
 *
 */
public class User extends UserDAOData {

    private final transient GuildAwards guildAwards;

    /**
     * Constructor for the ID.
     * @param id the id
     * @param guildAwards guildAwards object
     * @wbp.parser.constructor
     */
    public User(String id, GuildAwards guildAwards) {
        super(id);
        this.guildAwards = guildAwards;
    }

    /**
     * Constructor to generate an extended user object from DAO data.
     * You need to provide the guildAwards object to look up the player
     * and to provide the localizations.
     * @param data the dao's user data object
     * @param guildAwards guildAwards object
     */
    public User(UserDAOData data, GuildAwards guildAwards) {
        // A null role is passed on as the NORMAL priority value.
        super(data.getId(), data.getUsername(), data.isActive(), data.getRole() == null ? Role.NORMAL.getValue() : data.getRole().getValue(), data.getFhwForumUsername(), data.getLastLogin(), data.getLastLogout(), data.getComment(), data.getUserStats());
        this.guildAwards = guildAwards;
    }

    /**
     * Returns the player object, on which further actions can be executed.
     * The player object is only available if the user is currently online.
     * @return the player object or null, if the user is offline
     */
    public Player getPlayer() {
        // Looks the player up by username on every call, so the result follows the current online
        // state.
        return guildAwards.getServerPlayer(getUsername());
    }

    /**
     * Checks, if the user is currently online.
     * @return true if user is online
     */
    public boolean isOnline() {
        return (guildAwards.getServerPlayer(getUsername()) != null);
    }

    /**
     * Checks if the user is currently offline.
     * @return true if user is offline
     */
    public boolean isOffline() {
        return !isOnline();
    }

    /**
     * Returns the value of the requested integer stat or
     * 0, if not found.
     * @param type the type of the stat
     * @return the requested integer value
     */
    public int getStatInt(UserStatsType type) {
        if (getStats().get(type) != null) {
            // Stats are stored as text. parseInt throws NumberFormatException if the text is not
            // an integer, e.g. "2.5" written by setStatDouble.
            return Integer.parseInt(getStats().get(type).getStat());
        } else {
            return 0;
        }
    }

    /**
     * Sets the stat value for the requested integer stat.
     * Will replace any existing entry with the same type.
     * @param type the type of the stat
     * @param value the new integer value to be set
     */
    public void setStatInt(UserStatsType type, int value) {
        // Writes into the map returned by getStats, so the new value is visible through this
        // user's stats right away.
        UserStatsDAOData data = getStats().get(type);

        if (data == null) {
            // No stat found, so create a new one
            data = new UserStatsDAOData(type, String.valueOf(value));
            getStats().put(type, data);
        } else {
            // Stat already exists. Just replace the value.
            data.setStat(String.valueOf(value));
        }
    }

    /**
     * Adds the given integer value to the saved value of the given type.<br>
     * If the stat does not yet exist, a new one will be created with the given value.
     * @param type the type of the stat
     * @param value the value to be added to the current stat
     */
    public void addStatInt(UserStatsType type, int value) {
        UserStatsDAOData data = getStats().get(type);

        if (data == null) {
            // No stat found, so create a new one
            setStatInt(type, value);
        } else {
            // Stat already exists. Just add the value.
            data.setStat(String.valueOf(getStatInt(type) + value));
        }
    }

    /**
     * Returns the value of the requested double stat or
     * 0.0, if not found.
     * @param type the type of the stat
     * @return the requested double value
     */
    public double getStatDouble(UserStatsType type) {
        if (getStats().get(type) != null) {
            // parseDouble also accepts integer text, so a stat written by setStatInt can be read
            // here, e.g. "7" gives 7.0.
            return Double.parseDouble(getStats().get(type).getStat());
        } else {
            return 0;
        }
    }

    /**
     * Sets the stat value for the requested double stat.
     * Will replace any existing entry with the same type.
     * @param type the type of the stat
     * @param value the new double value to be set
     */
    public void setStatDouble(UserStatsType type, double value) {
        UserStatsDAOData data = getStats().get(type);

        if (data == null) {
            // No stat found, so create a new one
            data = new UserStatsDAOData(type, String.valueOf(value));
            getStats().put(type, data);
        } else {
            // Stat already exists. Just replace the value.
            data.setStat(String.valueOf(value));
        }
    }

    /**
     * Adds the given double value to the saved value of the given type.<br>
     * If the stat does not yet exist, a new one will be created with the given value.
     * @param type the type of the stat
     * @param value the value to be added to the current stat
     */
    public void addStatDouble(UserStatsType type, double value) {
        UserStatsDAOData data = getStats().get(type);

        if (data == null) {
            // No stat found, so create a new one
            setStatDouble(type, value);
        } else {
            // Stat already exists. Just add the value.
            data.setStat(String.valueOf(getStatDouble(type) + value));
        }
    }

    /**
     * Returns the value of the requested String stat or
     * the empty String, if not found.
     * @param type the type of the stat
     * @return the requested String value
     */
    public String getStatString(UserStatsType type) {
        if (getStats().get(type) != null) {
            return getStats().get(type).getStat();
        } else {
            return "";
        }
    }

    /**
     * Sets the stat value for the requested String stat.
     * Will replace any existing entry with the same type.
     * @param type the type of the stat
     * @param value the new String value to be set
     */
    public void setStatString(UserStatsType type, String value) {
        UserStatsDAOData data = getStats().get(type);

        if (data == null) {
            // No stat found, so create a new one
            data = new UserStatsDAOData(type, value);
            getStats().put(type, data);
        } else {
            // Stat already exists. Just replace the value.
            data.setStat(value);
        }
    }

    /**
     * Sends a message to a player.
     * @param message the message
     */
    public void sendMessage(String message) {
        // Messages to an offline user are dropped without notice.
        if (getPlayer() != null) {
            // Every message gets the Conf.COLOR_SYSTEM prefix.
            getPlayer().sendMessage(Conf.COLOR_SYSTEM + message);
        }
    }

    /**
     * Sends a list of messages to a player.
     * @param messages list of messages
     */
    public void sendMessage(List<String> messages) {
        // Each line is sent on its own, so each one gets the colour prefix.
        for (String message : messages) {
            sendMessage(message);
        }

    }

    /**
     * Returns the time since last logout in a formatted way.<br>
     *
     * @return the formatted time or null, if the user has never logged in before.
     */
    public LoginTime getFormattedTimeSinceLastLogout(long now) {
        // Stays null when both timestamps are null.
        LoginTime loginTime = null;

        if (getLastLogin() != null || getLastLogout() != null) {
            long timeDiff = now - (getLastLogin() != null ? getLastLogin() : getLastLogout()).getTime();
            // Counts from whichever is later, or from the one there is. With login 1000, logout
            // 5000 and now 9000, it counts from the logout and gives 4000 ms. If the logout is not
            // after the login, it counts from the login.
            if (getLastLogin() != null && getLastLogout() != null && getLastLogout().getTime() > getLastLogin().getTime()) {
                timeDiff = now - getLastLogout().getTime();
            }
            loginTime = getFormattedTime(timeDiff);
        }
        return loginTime;
    }

    /**
     * Returns the time since last login in a formatted way.
     * @return the formatted time.
     */
    public LoginTime getFormattedTimeSinceLastLogin(long now) {

        // Requires a non-null last login.
        long timeDiff = now - getLastLogin().getTime();

        return getFormattedTime(timeDiff);
    }

    private LoginTime getFormattedTime(long ms) {

        // Try to display time since last login in a pretty readable format.
        // If the last login was a while ago, just display the days/hours ago,
        // otherwise just hours/minutes ago and minutes/seconds ago.
        LoginTime loginTime;
        // Thresholds are one day (86400000 ms), one hour and one minute. Integer division
        // truncates, e.g. 90000000 ms (25 h) gives 1 day, and 5400000 ms (90 min) gives 1 hour.
        if (ms >= 86400000) {
            loginTime = new LoginTime(ms / 24 / 60 / 60 / 1000, guildAwards.localize(Localizations.LOC_DAYS));
        } else if (ms >= 3600000) {
            loginTime = new LoginTime(ms / 60 / 60 / 1000, guildAwards.localize(Localizations.LOC_HOURS));
        } else if (ms >= 60000) {
            loginTime = new LoginTime(ms / 60 / 1000, guildAwards.localize(Localizations.LOC_MINUTES));
        } else {
            // Anything below a minute lands here, and sub-second remainders are cut off, e.g.
            // 59999 ms gives 59 seconds.
            loginTime = new LoginTime(ms / 1000, guildAwards.localize(Localizations.LOC_SECONDS));
        }
        return loginTime;
    }
}
