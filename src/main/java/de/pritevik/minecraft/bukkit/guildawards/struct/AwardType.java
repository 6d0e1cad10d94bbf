package de.pritevik.minecraft.bukkit.guildawards.struct;

/**
 * Describes a type of awards.
 */
public enum AwardType {
	/**
	 * Declaration order fixes ordinal(). Reordering the constants changes it.
	 */
	MINERS, HUNTERS;
}
