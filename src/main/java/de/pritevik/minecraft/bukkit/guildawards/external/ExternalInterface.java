package de.pritevik.minecraft.bukkit.guildawards.external;

/**
 * The external interface for foreign plugins. Other plugins that want to use this plugin should
 * use this interface to get access to the developer Interface of this plugin.
 */
public interface ExternalInterface {

   /**
    * Gets the gunner guild connector.
    * @return The gunner guild connector
    */
   GunnerGuildConnector getGunnerGuildConnector();
   
}
