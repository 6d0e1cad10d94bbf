package de.pritevik.minecraft.bukkit.guildawards.dao;

import de.pritevik.minecraft.bukkit.guildawards.data.Role;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Easily accessible user data object for use with UserDAO. 
 * 
 * @see UserDAO
 */
public class UserDAOData extends DAOData
{

	/**
	 * True only for users built with the name-only constructor. It stays true until the
	 * package-private setNew(false) is called.
	 */
	private transient boolean flagNew;
	private transient Map<UserStatsType, UserStatsDAOData> userStatsDaoData;
	
	private transient int id;
	private final transient String username;
	private transient boolean flagActive;
	private transient Role role;

	private transient String fhwForumUsername;
	private transient Timestamp lastLogin;
	private transient Timestamp lastLogout;

	private transient String comment;

	/**
	 * Create a new User DAO data object from a database. 
	 *
     * @param id The user database id.
     * @param username The user name.
     * @param flagActive Whether this user is active.
     * @param roleId The role id.
     * @param fhwForumUsername The forum user name.
     * @param lastLoginTime The last time and date when this user logged in.
     * @param lastLogoutTime The last time and date when this user logged out.
     * @param comment Any comment to this user.
     * @param userStatsDaoData The statistics to this user.
	 */
	public UserDAOData(int id, String username, boolean flagActive, int roleId, String fhwForumUsername, Timestamp lastLoginTime, Timestamp lastLogoutTime, String comment, Map<UserStatsType, UserStatsDAOData> userStatsDaoData)
	{
		super(false);
		this.flagNew = false;
		
		this.id = id;
		this.username = username;
		this.fhwForumUsername = fhwForumUsername;
		// Timestamps are copied both on the way in and on the way out. Callers cannot change the
		// stored times through a shared Timestamp object.
		this.lastLogin = lastLoginTime == null ? null : new Timestamp(lastLoginTime.getTime());
		this.lastLogout = lastLogoutTime == null ? null : new Timestamp(lastLogoutTime.getTime());
		this.flagActive = flagActive; 
		this.role = Role.valueOf(roleId);
		this.comment = comment;
		// The map is stored as given, not copied. Later changes the caller makes to it are visible
		// here.
		this.userStatsDaoData = userStatsDaoData;
	}
	
	/**
	 * Create new user data. The resulting user is set to inactive in the default role 'normal'. 
	 * 
	 * @param username The user name of the user.
	 */
	public UserDAOData(String username)
	{
		// A new user starts dirty and new. The id stays 0, and the forum name, login times and
		// comment stay null until set.
		super(true);
		this.flagNew = true;
		
		this.username = username;
		this.flagActive = false;
		this.role = Role.NORMAL;

		// A synchronized map is created here. The other constructor keeps whatever map the caller
		// passes.
		this.userStatsDaoData = Collections.synchronizedMap(new HashMap<UserStatsType, UserStatsDAOData>());
	}

	/**
	 * Get the statistics of this user, keyed by their UserStatsType. 
	 * 
	 * @return The statistics of this user.
	 */
	protected Map<UserStatsType, UserStatsDAOData> getStats()
	{
		return userStatsDaoData;
	}
	
	public boolean isNew()
	{
		return flagNew;
	}

	void setNew(boolean flagNew)
	{
		this.flagNew = flagNew;
	}

	/**
	 * Returns the same map as getStats(), not a copy.
	 */
	public Map<UserStatsType, UserStatsDAOData> getUserStats()
	{
		return userStatsDaoData;
	}
	
	/**
	 * Replacing the stats map does not change the dirty flag.
	 */
	void setUserStats(Map<UserStatsType, UserStatsDAOData> userStatsDaoData)
	{
		this.userStatsDaoData = userStatsDaoData;
	}
	
	public int getId()
	{
		return id;
	}

	void setId(int id)
	{
		this.id = id;
	}

	public String getUsername()
	{
		return username;
	}

	public String getFhwForumUsername()
	{
		return fhwForumUsername;
	}

	/**
	 * Every setter marks the object dirty, even when the value is unchanged.
	 */
	public void setForumUsername(String fhwForumUsername)
	{
		this.fhwForumUsername = fhwForumUsername;
		setDirty(true);
	}

	public Timestamp getLastLogin()
	{
		return lastLogin == null ? null : new Timestamp(lastLogin.getTime());
	}

	public void setLastLogin(Timestamp lastLoginTime)
	{
		// Unlike the constructor, this setter throws NullPointerException when given null.
		this.lastLogin = new Timestamp(lastLoginTime.getTime());
		setDirty(true);
	}

	public Timestamp getLastLogout()
	{
		return lastLogout == null ? null : new Timestamp(lastLogout.getTime());
	}

	public void setLastLogout(Timestamp lastLogoutTime)
	{
		this.lastLogout = new Timestamp(lastLogoutTime.getTime());
		setDirty(true);
	}
	
	public boolean isActive()
	{
		return flagActive;
	}
	
	public void setActive(boolean flagActive)
	{
		this.flagActive = flagActive;
		setDirty(true);
	}
	
	public Role getRole()
	{
		return role;
	}
	
	public void setRole(Role role)
	{
		this.role = role;
		setDirty(true);
	}
	
	public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
        setDirty(true);
    }
}
