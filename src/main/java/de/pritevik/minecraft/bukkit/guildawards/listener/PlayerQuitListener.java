/*
 * On quit, builds a localized quit message from the cached user, including how long ago they last
 * logged in, records the logout time on that user, and saves the user unless it is new.
 */
package de.pritevik.minecraft.bukkit.guildawards.listener;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;
import de.pritevik.minecraft.bukkit.guildawards.data.LoginTime;
import de.pritevik.minecraft.bukkit.guildawards.data.User;

import java.sql.Timestamp;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

	private final transient GuildAwards guildAwards;

	public PlayerQuitListener(GuildAwards guildAwards) {
		this.guildAwards = guildAwards;
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// The clock is read once so that the shown duration and the stored logout timestamp come
		// from the same instant.
		final long current = System.currentTimeMillis();

		final Player player = event.getPlayer();
		final User user = this.guildAwards.getUserFromCache(player);
		final LoginTime lastSeen = user.getFormattedTimeSinceLastLogin(current);

		event.setQuitMessage(this.guildAwards.localize("loc-quit-msg-quit", Conf.COLOR_CHROME, user.getUsername(),
		        Conf.COLOR_SYSTEM, Conf.COLOR_CHROME, lastSeen.getTime(), Conf.COLOR_SYSTEM, lastSeen.getDimension()));

		// The logout time is set on every quitting user, but only users that are not new are
		// written through the DAO.
		user.setLastLogout(new Timestamp(current));

		// Save it to the database
		if (!user.isNew())
			this.guildAwards.getUserDAO().save(user);
	}
}
