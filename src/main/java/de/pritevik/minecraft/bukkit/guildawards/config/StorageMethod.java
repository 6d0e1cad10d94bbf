/*
 * Enumerates the storage backends that can be chosen; MySql is the only constant.
 */
package de.pritevik.minecraft.bukkit.guildawards.config;

public enum StorageMethod {
	MySql;
}
