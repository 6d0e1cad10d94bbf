package de.pritevik.minecraft.bukkit.guildawards.struct;

import org.bukkit.Material;

/**
 * Describes one award: a reputation gain plus quantity items of material. Every field is final and
 * is set only in the constructor.
 */
public class Award {

	/**
	 * The id of the reward.
	 */
	public final transient int id;

	/**
	 * The name of the reward.
	 */
	public final transient String name;

	/**
	 * The amount of reputation a user gets after winning this award.
	 */
	public final transient int reputation;

	/**
	 * The reward.
	 */
	public final transient Material material;

	/**
	 * The amount of the reward.
	 */
	public final transient int quantity;

	/**
	 * Initializes the reward with the given data.
	 *
	 * @param id
	 *            the id of the reward
	 * @param name
	 *            the name of the reward
	 * @param material
	 *            the type of the reward
	 * @param quantity
	 *            the amount of the reward
	 * @param reputation
	 *            the amount of reputation the user gets after winning
	 */
	public Award(int id, String name, Material material, int quantity, int reputation) {
		// Nothing here checks for a null name or material, or for a negative quantity or
		// reputation.
		this.id = id;
		this.name = name;
		this.material = material;
		this.quantity = quantity;
		this.reputation = reputation;
	}
}
