/*
 * Holds one award as immutable values set once by the constructor: an id, a name, a material with
 * a quantity, and a reputation amount, read back through final getters that subclasses cannot
 * override.
 */
package de.pritevik.minecraft.bukkit.guildawards.data;

import org.bukkit.Material;

/**
 * Data class for an award.
 *
 */
public class Award {

	private final transient int id;
	private final transient String name;
	private final transient int reputation;
	private final transient Material material;
	private final transient int quantity;
	
	/**
	 * Argument order puts material and quantity before reputation, unlike the field order.
	 */
	public Award(final int id, final String name, final Material material, final int quantity, final int reputation) {
		this.id = id;
		this.name = name;
		this.material = material;
		this.quantity = quantity;
		this.reputation = reputation;
	}
	
	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final int getReputation() {
		return reputation;
	}
	
	public final Material getMaterial() {
		return material;
	}

	public final int getQuantity() {
		return quantity;
	}

}
