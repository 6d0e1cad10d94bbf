package de.pritevik.minecraft.bukkit.guildawards.dao;

/**
 * Compensation exception for MySQL problems in the compensation stack.
 * 
 * @see CompensationStack
 */
public class CompensationException extends Exception
{

	private static final long serialVersionUID = -8424817791154833480L;
	
	/**
	 * Create a new CompensationException for the compensation stack.
	 * 
	 * @param e The cause of the failed compensation.
	 */
	public CompensationException(Throwable e)
	{
		// The cause must not be null. CompensationStack.compensate logs e.getCause().getMessage().
		super(e);
	}

}
