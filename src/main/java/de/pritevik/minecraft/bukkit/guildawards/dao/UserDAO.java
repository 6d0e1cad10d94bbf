/*
 * Declares loading and saving of user data for one player or as a whole set, along with access to
 * the underlying data provider.
 */
package de.pritevik.minecraft.bukkit.guildawards.dao;

import java.util.Set;

import org.bukkit.entity.Player;

public interface UserDAO {

	public UserDAOData load(Player player);

	public void save(UserDAOData userData);

	public void save(Set<UserDAOData> usersData);

	public Set<UserDAOData> load();

	public DataProvider getDataProvider();

}
