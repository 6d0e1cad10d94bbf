package de.pritevik.minecraft.bukkit.guildawards.external;

/**
 * <p>
 * Die Klasse realisiert eine Exception, die ausschließlich für den {@link GunnerGuildConnector} verwendet wird.
 * </p>
 */
public class GunnerGuildException extends Exception {

	/**
	 * This is a checked exception, so callers of the connector must handle or declare it.
	 */
	private static final long serialVersionUID = 3336720626574065670L;

	public GunnerGuildException(final Throwable cause) {
		super(cause);
	}

	public GunnerGuildException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public GunnerGuildException(final String message) {
		super(message);
	}

}
