/*
 * Handles a player joining. Known users who are active, or all known users when user management is
 * off, get a personal greeting with their time away and their miner and hunter points. Their login
 * time is saved and cached, and they are announced to the other online players. A player with no
 * cached user gets a new User in the cache; when user management is off, it is also saved and
 * reloaded from the DAO. With user management on, any player who fails the first check is kicked
 * and the kick is broadcast.
 */
package de.pritevik.minecraft.bukkit.guildawards.listener;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserDAOData;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.LoginTime;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import java.sql.Timestamp;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Listener for player join.
 */
public class PlayerJoinListener implements Listener {
    
    /** The plugin instance. */
    private final transient GuildAwards guildAwards;
    
    /**
     * Default constructor.
     * 
     * @param guildAwards The plugin instance
     */
    public PlayerJoinListener(final GuildAwards guildAwards) {
        this.guildAwards = guildAwards;
    }
    
    /**
     * A player logged into the server.
     * 
     * @param event Information about the event
     */
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        long now = System.currentTimeMillis();
        
        Player player = event.getPlayer();
        
        // A null result means the player has no cached user; otherwise a new User is built from
        // the cached one, and the changes below go to that new object.
        User currentUser = guildAwards.getUserFromCache(player);
        
        User loginUser = null;
        if (currentUser != null) {
            loginUser = new User(currentUser, guildAwards);
        }
        
        // With user management off, every known player takes this branch whatever isActive says;
        // with it on, only active users do.
        if (loginUser != null && (loginUser.isActive() || !guildAwards.getGuildAwardsConfig().isUserManagementEnabled())) {
            // Time away is measured against the same now that becomes the new last-login stamp. A
            // null result selects the texts without a time in both messages.
            LoginTime time = loginUser.getFormattedTimeSinceLastLogout(now);
            
            // 1. Message to login user
            String msgLoginUser = createLoginMessage(loginUser, time);
            player.sendMessage(msgLoginUser);
            
            // The user is saved with the new login time, and a further User built from it is put
            // into the cache under the game name.
            loginUser.setLastLogin(new Timestamp(now));
            
            // Save last login date.
            guildAwards.getUserDAO().save(loginUser);
            guildAwards.getUserCache().put(loginUser.getUsername(),
                    new User(loginUser, guildAwards));
            
            // 2. Send Message to all
            String msgAllUser = createMessageToAll(loginUser, time);
            
            // get all online users
            for (User user : guildAwards.getAllOnlineUsersFromCache()) {
                // Every online user except the joiner, matched by name ignoring case, receives the
                // join text.
                if (!(player.getName()
                        .equalsIgnoreCase(user.getUsername()))) {
                    user.sendMessage(msgAllUser);
                    guildAwards.logFinest("Sent login message to "
                            + user.getUsername());
                }
            }
            event.setJoinMessage("");
            
            // Reset last daily kills
            resetDailyKills(loginUser);
        } else {
            // Only a player with no cached user gets a new record; an inactive known user goes
            // straight on to the kick check.
            if (loginUser == null) {
                // Last logout is set to the same instant as last login, so the new record starts
                // with no time away.
                User newUser = new User(player.getName(), guildAwards);
                newUser.setLastLogin(new Timestamp(now));
                newUser.setLastLogout(newUser.getLastLogin());
                guildAwards.getUserCache().put(newUser.getUsername(), newUser);
                // With user management on, the new user exists only in the cache until a moderator
                // activates it.
                if (guildAwards.getGuildAwardsConfig().isUserManagementEnabled()) {
                    guildAwards.logInfo("Player " + newUser.getUsername() + " was added to cache "
                            + "and waits for activation by moderator. It will be removed at "
                            + "next server shutdown if not activated until then.");
                } else {
                    guildAwards.getUserDAO().save(newUser);
                    guildAwards.logInfo("Saved new player " + newUser.getUsername());
                    
                    // After saving, the user is loaded back from the DAO, and that record replaces
                    // the one cached a few lines up under the same name.
                    UserDAOData userDAOData = guildAwards.getUserDAO().load(
                            player);
                    User cachedUser = new User(userDAOData, guildAwards);
                    guildAwards.getUserCache().put(cachedUser.getUsername(), cachedUser);
                }
            }
            // Reached by new players and by inactive known users. With management on, both are
            // kicked and the other players are told the name.
            if (guildAwards.getGuildAwardsConfig().isUserManagementEnabled()) {
                player.kickPlayer(guildAwards.localize("loc-kick-msg", Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, player.getDisplayName(), Conf.COLOR_SYSTEM));
                guildAwards.broadcastMessage(guildAwards.localize("loc-kick-msg-other", Conf.COLOR_CHROME, player.getName(), Conf.COLOR_SYSTEM));
            }
        }
    }
    
    /**
     * Reset positive daily kill counters to zero.
     * 
     * @param user
     *            The user.
     */
    private void resetDailyKills(final User user) {
        // Only positive counters are cleared, so the negative values left by a hunter payout
        // survive logins and the extra kills they require still count.
        if (user.getStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW) > 0) {
            user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_BOW, 0);
        }
        if (user.getStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND) > 0) {
            user.setStatInt(UserStatsType.INT_KILLED_MONSTERS_DAY_HAND, 0);
        }
        if (user.getStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND) > 0) {
            user.setStatInt(UserStatsType.INT_KILLED_CREEPERS_DAY_HAND, 0);
        }
    }
    
    /**
     * Create the join message for the other players.
     * 
     * @param user
     *            User who logged in
     * @param time
     *            Time since the user's last logout
     * @return String message
     */
    private String createMessageToAll(final User user, final LoginTime time) {
        StringBuilder buf = new StringBuilder(100);
        
        // A missing forum name, or one equal to the game name ignoring case, gives the short text
        // with just the game name; otherwise both names are shown. A null time picks the text
        // without time away.
        if (user.getFhwForumUsername() == null
                || user.getFhwForumUsername().equalsIgnoreCase(
                        user.getUsername())) {
            // no fhw username or fhw username == same username
            if (time == null) {
                buf.append(guildAwards
                        .localize("loc-joinleave-msg-join", Conf.COLOR_CHROME,
                                user.getUsername(), Conf.COLOR_SYSTEM));
            } else {
                buf.append(guildAwards
                        .localize("loc-joinleave-msg-joinback",
                                Conf.COLOR_CHROME, user.getUsername(),
                                Conf.COLOR_SYSTEM, Conf.COLOR_CHROME,
                                time.getTime(), Conf.COLOR_SYSTEM,
                                time.getDimension()));
            }
        } else {
            // uses a user name and a fhw !
            if (time == null) {
                buf.append(guildAwards.localize(
                        "loc-joinleave-msg-joinaka", Conf.COLOR_CHROME, user.getUsername(),
                        Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, user.getFhwForumUsername(),
                        Conf.COLOR_SYSTEM));
            } else {
                buf.append(guildAwards.localize(
                        "loc-joinleave-msg-joinakaback", Conf.COLOR_CHROME, user.getUsername(),
                        Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, user.getFhwForumUsername(),
                        Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, time.getTime(),
                        Conf.COLOR_SYSTEM, time.getDimension()));
            }
            
        }
        return buf.toString();
    }
    
    /**
     * Create the string buffer for the login message.
     * 
     * @param user
     *            User to send message to
     * @param time
     *            Time since the user's last logout
     * @return String message
     */
    private String createLoginMessage(final User user, final LoginTime time) {
        // The message is built from a greeting, a time part and two points parts, joined by single
        // spaces.
        StringBuilder buf = new StringBuilder(200);
        // user info
        if (user.getFhwForumUsername() == null) {
            // The greeting has three forms: no forum name, a forum name equal to the game name
            // ignoring case, or a different forum name shown next to the game name.
            buf.append(guildAwards.localize("loc-joinleave-msg-hellounknown",
                    Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, user.getUsername(),
                    Conf.COLOR_SYSTEM));
        } else if (user.getFhwForumUsername().equalsIgnoreCase(user.getUsername())) {
            buf.append(guildAwards.localize("loc-joinleave-msg-hellosame", 
                    Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, user.getUsername(),
                    Conf.COLOR_SYSTEM));
        } else {
            buf.append(guildAwards
                    .localize("loc-joinleave-msg-helloaka",
                            Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, user.getUsername(),
                            Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, user.getFhwForumUsername()));
        }
        
        // time info
        if (time == null) {
            buf.append(' ').append(
                    guildAwards.localize("loc-joinleave-msg-welcomefirst"));
        } else {
            buf.append(' ').append(
                    guildAwards.localize("loc-joinleave-msg-welcomeback",
                                    Conf.COLOR_SYSTEM, Conf.COLOR_CHROME,
                                    time.getTime(), Conf.COLOR_SYSTEM, time.getDimension()));
        }
        
        // Award info
        buf.append(' ').append(
                guildAwards.localize("loc-awards-msg-yourrepminer",
                        Conf.COLOR_SYSTEM,
                        Conf.COLOR_CHROME,
                        Math.round(user.getStatDouble(UserStatsType.DBL_AWARD_MINERS)),
                        Conf.COLOR_SYSTEM));
        
        // Miner and hunter totals are stored as doubles and shown rounded to the nearest whole
        // number, so 119.5 appears as 120.
        buf.append(' ').append(
                guildAwards.localize("loc-awards-msg-yourrephunter",
                        Conf.COLOR_SYSTEM,
                        Conf.COLOR_CHROME,
                        Math.round(user.getStatDouble(UserStatsType.DBL_AWARD_HUNTERS)),
                        Conf.COLOR_SYSTEM));

        return buf.toString();
    }
}
