package de.pritevik.minecraft.bukkit.guildawards.external;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * The GunnerGuildConnector is an interface to other plugins to access the gunner guild data and to manipulate it.
 */
public interface GunnerGuildConnector {

   /**
    * <p>
    * This method can be used to update the gunner guild reputation of a player by killing some monsters.
    * The rule for the reputation is almost the same, which is used to calculate the reputation
    * for a player, which kills monsters.</p><p>
    * The distance is the distance between the player and the convoy or whatever it is.</p>
    * 
    * @param player The player who has gunned down monsters.
    * @param livingEntities The list of monsters the player gunned down.
    * @param distance The distance between the player and the convoy and/or whatever it is.
    * @throws GunnerGuildException Throws an exception, if the gunner reputation can not be updated.
    */
   void updateGunnerReputation(Player player, List<LivingEntity> livingEntities, double distance) throws GunnerGuildException;
   
   /**
    * Gets the gunner reputation of a player. If the player is not known to the plugin,
    * a GunnerGuildException is thrown.
    * 
    * @param player The player whose gunner reputation should be fetched.
    * @return Returns the gunner reputation of the player.
    * @throws GunnerGuildException Throws a GunnerGuildException, if the calls encounters a any error.
    */
   double getGunnerReputation(Player player) throws GunnerGuildException;
}
