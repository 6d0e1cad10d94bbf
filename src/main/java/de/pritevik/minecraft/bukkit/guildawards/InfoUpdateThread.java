package de.pritevik.minecraft.bukkit.guildawards;

import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;
import de.pritevik.minecraft.bukkit.guildawards.data.User;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import java.util.logging.Level;

/**
 * Thread to check for special events to inform the user.
 * 
 */
public class InfoUpdateThread implements Runnable {

  /**
   * Set per round by the chief checks: true when the check stored a chief, even if nothing was
   * broadcast. It suppresses the "still chief" message in that same round.
   */
  private transient boolean wasNewMinerChiefMessageSent;
  private transient boolean wasNewHunterChiefMessageSent;
  /**
   * Taken once at construction, so config changes need a new thread. -1 selects a 100 ms loop.
   */
  private final transient int THREAD_LOOP_MINUTES;
  private final transient GuildAwards guildAwards;

  /**
   * Constructor.
   * 
   * @param guildAwards
   *          the guild awards instance
   */
  public InfoUpdateThread(GuildAwards guildAwards) {
    this.guildAwards = guildAwards;

    this.THREAD_LOOP_MINUTES = guildAwards.getGuildAwardsConfig().getInfoUpdateMinutes();
    wasNewMinerChiefMessageSent = false;
    wasNewHunterChiefMessageSent = false;
  }

  @Override
  public void run() {
    // Polls every 100 ms until the plugin reports enabled. An interruption is logged and waiting
    // continues.
    while (guildAwards.isPluginEnabled() == false) {
      try {
        Thread.sleep(100); // Wait until plugin is enabled
      } catch (InterruptedException ex) {
        guildAwards.logSevere("InfoUpdateThread was interrupted: " + ex.getMessage());
      }
    }

    guildAwards.logInfo("InfoUpdateThread Started");

    // Runs once before the first sleep, even with nobody online, so a chief is stored at startup.
    // No broadcast happens if no chief was stored before.
    checkChiefOfMiners();
    checkChiefOfHunters();

    // Example: 5 minutes gives 5 * 60 * 1000 = 300000 ms. Any value other than -1 must be
    // positive, and at most 35791 so the int product does not overflow.
    int sleepMillis = THREAD_LOOP_MINUTES == -1 ? 100 : THREAD_LOOP_MINUTES * 60 * 1000;

    while (guildAwards.isPluginEnabled()) {
      try {
        Thread.sleep(sleepMillis);

        if (!guildAwards.getAllOnlineUsersFromCache().isEmpty()) { // At least one user online
          checkChiefOfMiners();
          checkChiefOfHunters();

          // Must follow the chief checks, because those set the flags read here.
          checkSendOldChiefOfMinersMessage();
          checkSendOldChiefOfHuntersMessage();
        }
      } catch (InterruptedException ex) {
        guildAwards.logInfo("InfoUpdateThread was interrupted: " + ex.getMessage());
        // disable() interrupts it: it ends even if the plugin is enabled again meanwhile.
        break;
      }
    }

    guildAwards.logInfo("InfoUpdateThread ended because plugin was disabled.");
  }

  /**
   * Send message if the person with the highest miner count changed.
   */
  private void checkChiefOfMiners() {
    // Starting at 0 means only a strictly positive count can make someone chief. If nobody scores
    // above 0, no chief is chosen and the flag is cleared.
    double highestCount = 0;
    User userWithHighestCount = null;

    for (User user : guildAwards.getAllUsersFromCache()) {
      // Strict comparison keeps the first user found on ties, so the cache iteration order decides
      // ties.
      if (user.getStatDouble(UserStatsType.DBL_AWARD_MINERS) > highestCount) {
        userWithHighestCount = user;
        highestCount = user.getStatDouble(UserStatsType.DBL_AWARD_MINERS);
      }
    }

    User oldChiefOfMiners = guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getChief();

    // Replace the chief when there is none, the stored one is inactive, or the stored one's own
    // count is strictly below the top count.
    if (userWithHighestCount != null
        && (oldChiefOfMiners == null
        || oldChiefOfMiners.isActive() == false
        || oldChiefOfMiners.getStatDouble(UserStatsType.DBL_AWARD_MINERS) < highestCount)) {

      // New chief of miners
      String message = createNewChiefMsg(oldChiefOfMiners, userWithHighestCount, "loc-infoupdate-msg-newminerchief",
              "loc-infoupdate-msg-newminerchiefdisp",
              "loc-infoupdate-msg-newminerchiefakadisp");

      // The broadcast needs an earlier chief with a different name. A first assignment, or storing
      // the same user again, stays silent.
      if (oldChiefOfMiners != null && !userWithHighestCount.getUsername().equals(oldChiefOfMiners.getUsername())) {
        guildAwards.broadcastMessage(message);
        guildAwards.logInfo(userWithHighestCount.getUsername() + " is the new FHW miner chief.");
      }
      guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).setChief(userWithHighestCount);
      wasNewMinerChiefMessageSent = true;
    } else {
      wasNewMinerChiefMessageSent = false;
    }
  }

  /**
   * Send message if the person with the highest hunter count changed.
   */
  private void checkChiefOfHunters() {
    double highestCount = 0;
    User userWithHighestCount = null;

    for (User user : guildAwards.getAllUsersFromCache()) {
      if (user.getStatDouble(UserStatsType.DBL_AWARD_HUNTERS) > highestCount) {
        userWithHighestCount = user;
        highestCount = user.getStatDouble(UserStatsType.DBL_AWARD_HUNTERS);
      }
    }

    User oldChiefOfHunters = guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getChief();

    if (userWithHighestCount != null
        && (oldChiefOfHunters == null
        || oldChiefOfHunters.isActive() == false
        || oldChiefOfHunters.getStatDouble(UserStatsType.DBL_AWARD_HUNTERS) < highestCount)) {
      // New chief of hunters

      String message = createNewChiefMsg(oldChiefOfHunters, userWithHighestCount, "loc-infoupdate-msg-newhunterchief",
              "loc-infoupdate-msg-newhunterchiefdisp",
              "loc-infoupdate-msg-newhunterchiefakadisp");

      if (oldChiefOfHunters != null && !userWithHighestCount.getUsername().equals(oldChiefOfHunters.getUsername())) {
        guildAwards.broadcastMessage(message);
        guildAwards.logInfo(userWithHighestCount.getUsername() + " is the new FHW hunter chief.");
      }
      guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).setChief(userWithHighestCount);
      wasNewHunterChiefMessageSent = true;
    } else {
      wasNewHunterChiefMessageSent = false;
    }
  }

  /**
   * Send message if the person with the highest miner count is still the chief of miners.
   */
  private void checkSendOldChiefOfMinersMessage() {
    if (wasNewMinerChiefMessageSent == false) { // Don't send this when a new chief was found in this round
      // 120 / |minutes| is the number of rounds in two hours, at least 1, and round is 1..n. So
      // round == 1 has chance 1/n per round: with 10 minutes, 1/12 per round, and with more than
      // 60 minutes every round.
      int round = 1 + guildAwards.getRandom().nextInt(Math.max(1, 120 / Math.abs(guildAwards.getGuildAwardsConfig().getInfoUpdateMinutes())));

      if (guildAwards.getGuildAwardsConfig().isDebugMode()) {
        round = 1; // Debug mode - Send message without waiting
      }

      if (guildAwards.isLoggable(Level.FINEST)) {
        guildAwards.logFinest("Round number for checkSendOldChiefOfMinersMessage: " + round);
      }

      // A guild without a chief yet gets no message.
      if (round == 1 && guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getChief() != null) { // broadcast message about once every two hours
        String message = createStillChiefMsg(guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getChief(),
            Math.round(guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getChief().getStatDouble(UserStatsType.DBL_AWARD_MINERS)),
            "loc-infoupdate-msg-stillminerchief",
            "loc-infoupdate-msg-stillminerchiefaka");

        guildAwards.broadcastMessage(message);
      }
    }
  }

  /**
   * Send message if the person with the highest hunter count is still the chief of hunters.
   */
  private void checkSendOldChiefOfHuntersMessage() {
    if (wasNewHunterChiefMessageSent == false) { // Don't send this when a new chief was found in this round
      int round = 1 + guildAwards.getRandom().nextInt(Math.max(1, 120 / Math.abs(guildAwards.getGuildAwardsConfig().getInfoUpdateMinutes())));

      if (guildAwards.getGuildAwardsConfig().isDebugMode()) {
        round = 1; // Debug mode - Send message without waiting
      }

      if (guildAwards.isLoggable(Level.FINEST)) {
        guildAwards.logFinest("Round number for checkSendOldChiefOfHuntersMessage: " + round);
      }

      if (round == 1 && guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getChief() != null) { // broadcast message about once every two hours
        String message = createStillChiefMsg(guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getChief(),
            Math.round(guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getChief().getStatDouble(UserStatsType.DBL_AWARD_HUNTERS)),
            "loc-infoupdate-msg-stillhunterchief",
            "loc-infoupdate-msg-stillhunterchiefaka");

        guildAwards.broadcastMessage(message);
      }
    }
  }

  /**
   * Create new chief message.
   * 
   * @param oldChief old chief or {@code null} if no old chief exist.
   * @param newChief new chief (must not be {@code null})
   * @param msgKey message key id for new chief only
   * @param msgKeyDispName message key id for new chief and old chief name
   * @param msgKeyDispNameAndAka message key id for forum alias and new chief and old chief name
   * 
   * @return message
   */
  private String createNewChiefMsg(User oldChief, User newChief, String msgKey, String msgKeyDispName, String msgKeyDispNameAndAka) {
    String forumUsername = newChief.getFhwForumUsername();

    String message = null;

    // Both callers broadcast only when oldChief is non-null, so this variant is built but never
    // sent.
    if (oldChief == null) { // No old chief
      message = guildAwards.localize(msgKey,
              Conf.COLOR_CHROME, newChief.getUsername(), Conf.COLOR_SYSTEM);
    } else {

      if (TextUtil.isNullOrEmpty(forumUsername)) { // The new chief has no forum username
        // The argument order must match the placeholders of the key: colour, new name, colour,
        // colour, old name, colour.
        message = guildAwards.localize(msgKeyDispName,
                Conf.COLOR_CHROME, newChief.getUsername(), Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, oldChief.getUsername(), Conf.COLOR_SYSTEM);

      } else { // The new chief has a forum username
        message = guildAwards.localize(msgKeyDispNameAndAka,
                Conf.COLOR_CHROME, newChief.getUsername(), Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, forumUsername, Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, oldChief.getUsername(), Conf.COLOR_SYSTEM);
      }
    }
    return message;
  }

  /**
   * Create and log message with the name of the old chief.
   * 
   * @param chief chief
   * @param count count
   * @param msgKey message key id for name of the chief
   * @param msgKeyAndAka message key id for aka name (name of the chief and his/her forum name)
   * 
   * @return message
   */
  private String createStillChiefMsg(User chief, double count, String msgKey, String msgKeyAndAka) {
    String username = chief.getUsername();
    String forumUsername = chief.getFhwForumUsername();

    String message = null;

    if (TextUtil.isNullOrEmpty(forumUsername)) { // Only the name of the chief
      message = guildAwards.localize(msgKey,
              Conf.COLOR_LIGHT, Conf.COLOR_CHROME, username, Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, Math.round(count), Conf.COLOR_SYSTEM);

    } else { // Name of the chief and his/her forum username
      message = guildAwards.localize(msgKeyAndAka,
              Conf.COLOR_LIGHT, Conf.COLOR_CHROME, username, Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, forumUsername, Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, Math.round(count), Conf.COLOR_SYSTEM);
    }
    // Every "still chief" message is also written to the server log.
    guildAwards.logInfo(message);

    return message;
  }
}
