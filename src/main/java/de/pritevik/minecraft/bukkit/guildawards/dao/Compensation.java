package de.pritevik.minecraft.bukkit.guildawards.dao;

/**
 * Cleanup action executed by the compensation stack.
 * 
 * @see CompensationStack
 */
public interface Compensation
{
	
	/**
	 * Executes the compensation action.
	 * 
	 * @throws CompensationException Thrown on a problem while executing the compensation.
	 */
	void compensate() throws CompensationException;
}
