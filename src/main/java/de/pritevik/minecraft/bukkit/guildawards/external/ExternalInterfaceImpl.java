package de.pritevik.minecraft.bukkit.guildawards.external;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;

/**
 * The Class ExternalInterfaceImpl.
 */
public final class ExternalInterfaceImpl implements ExternalInterface {

	// Fields
	
   /** The gunner guild connector. */
   private final transient GunnerGuildConnector gunnerGuildConnector;
   /** The instance for the Guild Awards plugin. */
   private final transient GuildAwards guildAwards;

   // Constructor
   
   /**
    * Creates a new instance for ExternalInterfaceImpl.
    * @param guildAwards The instance to the guild awards plugin.
    */
   public ExternalInterfaceImpl(GuildAwards guildAwards) {
      this.guildAwards = guildAwards;
      // Built once per interface instance from the same plugin reference, so every call to
      // getGunnerGuildConnector returns this one shared connector.
      this.gunnerGuildConnector = new GunnerGuildConnectorImpl(this.guildAwards);
   }

   // Methods
   
   @Override
   public GunnerGuildConnector getGunnerGuildConnector() {
      return this.gunnerGuildConnector;
   }

}
