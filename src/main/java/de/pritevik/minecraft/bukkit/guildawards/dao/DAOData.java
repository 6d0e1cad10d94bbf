package de.pritevik.minecraft.bukkit.guildawards.dao;

/**
 * Easily accessible data object for use with DAO's. 
 */
public class DAOData
{

	/**
	 * setDirty is package-private, so only classes in this package can change the flag. Subclass
	 * setters set it to true.
	 */
	private transient boolean flagDirty;
	
	/**
	 * Create a new DAO data object.
	 * 
	 * @param flagDirty Whether the data in this object has changed from the data saved in the data storage medium.
	 */
	protected DAOData(boolean flagDirty)
	{
		this.flagDirty = flagDirty;
	}
	
	/**
	 * A flag indicating whether the data in this object has changed from the data saved in the data storage medium.
	 * 
	 * @return Whether this object has changed.
	 */
	public boolean isDirty()
	{
		return flagDirty;
	}

	void setDirty(boolean flagDirty)
	{
		this.flagDirty = flagDirty;
	}
}
