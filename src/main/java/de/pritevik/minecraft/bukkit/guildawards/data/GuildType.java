/*
 * Guild kinds; each Guild holds exactly one, fixed at construction.
 */
package de.pritevik.minecraft.bukkit.guildawards.data;

public enum GuildType {
    MINER,
    HUNTER;
}
