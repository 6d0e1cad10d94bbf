/*
 * Turns away every player whose join event reaches this listener: the join broadcast is replaced
 * with a localized kick notice, and the player is then kicked with a localized reason.
 */
package de.pritevik.minecraft.bukkit.guildawards.listener;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.config.Conf;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinProtectionModeListener implements Listener {

	private final transient GuildAwards guildAwards;

	public PlayerJoinProtectionModeListener(GuildAwards guildAwards) {
		this.guildAwards = guildAwards;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// The template receives, in order, the chrome colour, the joining player's name and the
		// system colour.
		event.setJoinMessage(this.guildAwards.localize("loc-quit-msg-kick-others", Conf.COLOR_CHROME, event.getPlayer()
		        .getName(), Conf.COLOR_SYSTEM));
		event.getPlayer().kickPlayer(this.guildAwards.localize("loc-quit-msg-kick"));
	}
}
