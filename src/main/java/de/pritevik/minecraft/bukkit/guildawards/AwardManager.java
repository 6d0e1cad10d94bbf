/*
 * Looks up guild-specific settings (award lists, guild location, the reputation stat, message
 * keys) through switches on the guild type, and uses them to let one player redeem an award, list
 * the awards or fill a chief sign. Each lookup helper handles MINER and HUNTER; any other type
 * logs a warning and throws NotImplementedException, so callers never get null from a switch.
 * getAward checks the id, the player's position and the reputation, then adds items and deducts
 * reputation. The reputation check and deduction run while holding the user object's lock, which
 * the hourly reputation loss in AutoSaveThread also takes.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;
import de.pritevik.minecraft.bukkit.guildawards.data.Award;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildLocation;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.inventory.ItemStack;

/**
 * Bound to one user at construction: every message and stat change goes to that user, and
 * announcements to other players go through guildAwards.
 */
public class AwardManager {
    private final transient GuildAwards guildAwards;
    private final transient User user;

    public AwardManager(final GuildAwards guildAwards, final User user) {
        this.guildAwards = guildAwards;
        this.user = user;
    }

    /**
     * Returns the award list configured for the guild; both getAward and showAwardList read it.
     */
    private List<Award> getAwards(final GuildType type) {
        List<Award> result = null;

        switch (type) {
            case MINER:
                result = guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getAwards();
                break;

            case HUNTER:
                result = guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getAwards();
                break;

            default: {
                final String msg = String.format("AwardManager.getAwards found unknown awardType: %s.", type);
                guildAwards.logWarn(msg);
                throw new NotImplementedException(msg);
            }

        }

        return result;
    }

    private GuildLocation getAwardLocation(final GuildType type) {
        GuildLocation result = null;

        switch (type) {
            case MINER:
                result = guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getLocation();
                break;

            case HUNTER:
                result = guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getLocation();
                break;

            default: {
                final String msg = String.format("AwardManager.getAwardLocation found unknown awardType: %s.", type);
                guildAwards.logWarn(msg);
                throw new NotImplementedException(msg);
            }

        }

        return result;
    }

    /**
     * Maps a guild to the double stat holding its reputation, the same stat the hourly loss
     * lowers.
     */
    private UserStatsType getAwardUserStatsType(final GuildType type) {
        UserStatsType result = null;

        switch (type) {
            case MINER:
                result = UserStatsType.DBL_AWARD_MINERS;
                break;

            case HUNTER:
                result = UserStatsType.DBL_AWARD_HUNTERS;
                break;

            default: {
                final String msg = String.format("AwardManager.getAwardUserStatsType found unknown awardType: %s.", type);
                guildAwards.logWarn(msg);
                throw new NotImplementedException(msg);
            }

        }

        return result;
    }

    /**
     * Message key for the line showing current reputation, used after a redemption and at the end
     * of showAwardList.
     */
    private String getCurrentReputationLocalizationKey(final GuildType type) {
        String result = null;

        switch (type) {
            case MINER:
                result = "loc-awards-msg-yourrepminer";
                break;

            case HUNTER:
                result = "loc-awards-msg-yourrephunter";
                break;

            default: {
                final String msg = String.format("AwardManager.getCurrentReputationLocalizationKey found unknown awardType: %s.", type);
                guildAwards.logWarn(msg);
                throw new NotImplementedException(msg);
            }

        }

        return result;
    }

    private String getAwardReceivedOthersLocalizationKey(final GuildType type) {
        String result = null;

        switch (type) {
            case MINER:
                result = "loc-awards-msg-awardreceivedminerother";
                break;

            case HUNTER:
                result = "loc-awards-msg-awardreceivedhunterother";
                break;

            default: {
                final String msg = String.format("AwardManager.getAwardReceivedOthersLocalizationKey found unknown awardType: %s.", type);
                guildAwards.logWarn(msg);
                throw new NotImplementedException(msg);
            }

        }

        return result;
    }

    private String getNotEnoughRepLocalizationKey(final GuildType type) {
        String result = null;

        switch (type) {
            case MINER:
                result = "loc-awards-msg-notenoughrepminer";
                break;

            case HUNTER:
                result = "loc-awards-msg-notenoughrephunter";
                break;

            default: {
                final String msg = String.format("AwardManager.getNotEnoughRepLocalizationKey found unknown awardType: %s.", type);
                guildAwards.logWarn(msg);
                throw new NotImplementedException(msg);
            }

        }

        return result;
    }

    /**
     * Returns true only when an award with this id was actually handed out. It also returns false
     * when the id exists but the player is out of range, lacks reputation or has no room; each of
     * those cases already sent its own message. Every award whose id matches is processed, not
     * just the first.
     */
    public boolean getAward(final GuildType type, final int awardId) {
        guildAwards.logInfo(String.format("%s tries to fetch award id=%s for awardType=%s.", user.getUsername(), awardId, type));

        boolean found = false;
        boolean foundReturnValue = false;

        final List<Award> awards = getAwards(type);
        for (final Award a : awards) {
            if (a.getId() == awardId) {
                found = true;

                final GuildLocation awardLocation = getAwardLocation(type);
                final Location playerLocation = user.getPlayer().getLocation();
                final UserStatsType statsType = getAwardUserStatsType(type);

                // The range is a cube, not a sphere: each block-coordinate difference is compared
                // separately with the rounded radius. With a radius of 4.6, which rounds to 5, a
                // player 5 blocks off on all three axes (about 8.7 blocks away) still passes.
                if (Math.abs(awardLocation.getLocation().getBlockX() - playerLocation.getBlockX()) <= Math.round(awardLocation.getRadius())
                        && Math.abs(awardLocation.getLocation().getBlockY() - playerLocation.getBlockY()) <= Math.round(awardLocation.getRadius())
                        && Math.abs(awardLocation.getLocation().getBlockZ() - playerLocation.getBlockZ()) <= Math.round(awardLocation.getRadius())) {

                    // Now lets check if user has enough reputation! The check, the inventory add
                    // and the reputation deduction run while holding the user's lock.
                    synchronized (user) {
                        // Reputation equal to the cost is enough: a stat of 200 against a cost of
                        // 200 leaves 0.
                        if (user.getStatDouble(statsType) >= a.getReputation()) {
                            final ItemStack iStack = new ItemStack(a.getMaterial(), a.getQuantity(), (short) 0);

                            // Check if user has an empty slot
                            final HashMap<Integer, ItemStack> leftOvers = user.getPlayer().getInventory().addItem(iStack);

                            // addItem returns the items that did not fit; only an empty map counts
                            // as success.
                            if (leftOvers.isEmpty()) {
                                // The deduction happens inside the same lock as the check, so an
                                // hourly loss cannot lower the reputation between the check and
                                // the deduction.
                                user.addStatDouble(statsType, -a.getReputation());
                                foundReturnValue = true;
                                user.sendMessage(guildAwards.localize("loc-awards-msg-awardreceived", Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, a.getName(),
                                        Conf.COLOR_SYSTEM) + ' ' + guildAwards.localize(getCurrentReputationLocalizationKey(type), Conf.COLOR_SYSTEM,
                                        Conf.COLOR_CHROME, Math.round(user.getStatDouble(statsType)), Conf.COLOR_SYSTEM));
                                // Announces the award by player name and award name.
                                guildAwards.broadcastMessage(
                                        user,
                                        guildAwards.localize(getAwardReceivedOthersLocalizationKey(type), Conf.COLOR_CHROME, user.getUsername(),
                                                Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, a.getName(), Conf.COLOR_SYSTEM));
                                guildAwards.logInfo(user.getUsername() + " received an award: " + a.getName());
                            }
                            else {
                                user.sendMessage(guildAwards.localize("loc-awards-msg-noemptyspace", Conf.COLOR_ERROR));
                            }
                        }
                        else {
                            user.sendMessage(guildAwards.localize(getNotEnoughRepLocalizationKey(type), Conf.COLOR_ERROR, Conf.COLOR_ERRORVALUE, a.getName(),
                                    Conf.COLOR_SYSTEM));
                        }
                    }
                }
                else {
                    // An out-of-range player gets the guild location's configured message text,
                    // not a localized key.
                    user.sendMessage(Conf.COLOR_ERROR + awardLocation.getMessage());
                }
            }
        }
        // found stays false only if no award in the list has this id.
        if (!found) {
            user.sendMessage(guildAwards.localize("loc-awards-msg-noawardexistforid", Conf.COLOR_ERROR, Conf.COLOR_ERRORVALUE, awardId, Conf.COLOR_ERROR));
        }

        return foundReturnValue;
    }

    /**
     * When hideReputation is true, the trailing line with the user's rounded current reputation is
     * skipped.
     */
    public void showAwardList(final GuildType type, final boolean hideReputation) {
        user.sendMessage(Conf.COLOR_LIGHT + "-----------------------------------------------------");
        user.sendMessage(Conf.COLOR_CHROME + guildAwards.localize("loc-awards-tbl-id") + Conf.COLOR_SYSTEM + ", " + guildAwards.localize("loc-awards-tbl-award")
                + ", " + Conf.COLOR_KEY + guildAwards.localize("loc-awards-tbl-reputation") + Conf.COLOR_SYSTEM);
        user.sendMessage(Conf.COLOR_LIGHT + "-----------------------------------------------------");
        final List<Award> awards = getAwards(type);
        for (final Award a : awards) {
            // Positional format: %1$s puts the chrome color before the id, %2$s switches back to
            // the system color after the id and after the reputation, and %3$s puts the key color
            // before the reputation. An id of 3, the name Pick and a reputation of 50 render as
            // chrome 3, system ", Pick, ", key 50, then system.
            user.sendMessage(String.format("%1$s%4$s%2$s, %5$s, %3$s%6$s%2$s",
                    Conf.COLOR_CHROME,
                    Conf.COLOR_SYSTEM,
                    Conf.COLOR_KEY,
                    a.getId(),
                    a.getName(),
                    a.getReputation()));
        }
        user.sendMessage(Conf.COLOR_LIGHT + "-----------------------------------------------------");

        if (!hideReputation) {
            user.sendMessage(guildAwards.localize(getCurrentReputationLocalizationKey(type), Conf.COLOR_SYSTEM, Conf.COLOR_CHROME,
                    Math.round(user.getStatDouble(getAwardUserStatsType(type))), Conf.COLOR_SYSTEM));
        }
    }

    /**
     * Shows the guild's configured chief on the sign; an unknown type logs a warning and throws
     * before the sign is touched.
     */
    public void updateChiefSign(final GuildType type, final Sign sign) {
        switch (type) {
            case MINER:
                updateSignText(sign, guildAwards.getGuildAwardsConfig().getGuild(GuildType.MINER).getChief(), "loc-sign-chief-miner", UserStatsType.DBL_AWARD_MINERS);
                break;

            case HUNTER:
                updateSignText(sign, guildAwards.getGuildAwardsConfig().getGuild(GuildType.HUNTER).getChief(), "loc-sign-chief-hunter",
                        UserStatsType.DBL_AWARD_HUNTERS);
                break;

            default: {
                final String msg = String.format("AwardManager.updateChiefSign found unknown awardType: %s.", type);
                guildAwards.logWarn(msg);
                throw new NotImplementedException(msg);
            }

        }
    }

    private void updateSignText(final Sign sign, final User chief, final String locKey,
            final UserStatsType statType) {
        sign.setLine(1, ChatColor.BLACK + guildAwards.localize(locKey));
        sign.setLine(2, String.format("%s** %s **", ChatColor.DARK_BLUE, chief.getUsername().toUpperCase()));
        sign.setLine(3, String.format("%1$s%2$s", ChatColor.BLACK, Math.round(chief.getStatDouble(statType))));
    }
}
