/*
 * Reacts to right-clicks on signs whose first line is a tag like [GA-M10] or [GA-HC]. The letter
 * after the dash picks the miner or hunter guild, and the rest picks an action. The click handler
 * parses the tag, maps the letter through getAwardType, and hands the work to a new AwardManager
 * built for the clicking player's cached User. Number 0 lists the awards, any other number claims
 * that award and saves the user when it is granted, and the letter C refreshes the chief sign.
 */
package de.pritevik.minecraft.bukkit.guildawards.listener;

import de.pritevik.minecraft.bukkit.guildawards.AwardManager;
import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import org.apache.commons.lang.NotImplementedException;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Listener for the signs.
 */
public class AwardSignListener implements Listener {
    
    /** The plugin instance. */
    private final transient GuildAwards guildAwards;
    
    /** [GA-M10] */
    private static final String SIGN_REGEX = "\\[GA\\-(M|H)([0-9]+|[A-Z])\\]";
    
    /**
     * Default constructor.
     * @param guildAwards The plugin instance
     */
    public AwardSignListener(final GuildAwards guildAwards) {
        this.guildAwards = guildAwards;
    }
    
    /**
     * A player clicked on a block.
     * @param event Information about the event
     */
    @EventHandler
    public void onAwardSignClick(final PlayerInteractEvent event) {
        // Only right-clicks on a block whose state is a sign go further; every other interaction
        // is ignored.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK
                && event.getClickedBlock().getState() instanceof Sign) {
            Player player = event.getPlayer();
            Sign sign = (Sign) event.getClickedBlock().getState();
            User user = guildAwards.getUserFromCache(player);
            // matches needs the whole first line to fit the pattern, so any extra text around the
            // tag makes the sign do nothing.
            if (sign.getLine(0).matches(SIGN_REGEX)) {
                // For [GA-M10], index 4 holds the guild letter M and the text from index 5 up to
                // the closing bracket is "10"; for [GA-HC] they are H and "C".
                char awardType = sign.getLine(0).substring(4, 5).charAt(0);
                String awardNumber =
                        sign.getLine(0).substring(5,
                                sign.getLine(0).indexOf(']'));
                AwardManager manager = new AwardManager(guildAwards, user);
                int awardNo = -1;
                boolean numeric = true;
                try {
                    // The pattern allows only digits or a single capital letter here, so a parse
                    // failure means a letter code, not malformed text.
                    awardNo = Integer.parseInt(awardNumber);
                } catch (NumberFormatException e) {
                    numeric = false;
                }
                if (numeric) {
                    if (awardNo == 0) {
                        manager.showAwardList(getAwardType(awardType), false);
                    } else {
                        if (manager.getAward(getAwardType(awardType), awardNo)) {
                            guildAwards.getUserDAO().save(user);
                        }
                    }
                } else {
                    // C is the only letter code handled; any other letter does nothing.
                    if ("C".equals(awardNumber)) {
                        manager.updateChiefSign(getAwardType(awardType), sign);
                        // The sign changed by updateChiefSign is written back to the world here.
                        sign.update(true);
                    }
                }
                
            }
        }
    }
    
    /** 
     * Convert the award type char into {@link GuildType} enum.
     * @param awardType The award type char from sign.
     * @return {@link GuildType}
     */
    private GuildType getAwardType(final char awardType) {
        GuildType returnType;
        // Only M and H can pass SIGN_REGEX, so the default branch is not reached from the click
        // handler; it logs a warning and throws.
        switch (awardType) {
        case 'M':
            returnType = GuildType.MINER;
            break;
        case 'H':
            returnType = GuildType.HUNTER;
            break;
        default:
            String message =
                    String.format(
                            "AwardManager.getAwards found unknown awardType: %s.",
                            (Object) null);
            guildAwards.logWarn(message);
            throw new NotImplementedException(message);
        }
        return returnType;
    }
    
}
