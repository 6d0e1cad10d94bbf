package de.pritevik.minecraft.bukkit.guildawards.dao;

/**
 * For schema 2, MySqlProvider.doMigration calls migrateSchemaV1 and then migrateSchemaV2 on every
 * registered part.
 */
public interface MigrationPart {

	/**
	 * Implementations of this interface often update the metadata table. This
	 * method returns the name of the table simply for logging purposes.
	 * 
	 * @return Description of the migration step.
	 */
	public String getName();

	/**
	 * Implements the migration of schema version 1. {@link MySqlProvider}
	 * contains a default implementation which creates the metadata table.
	 * 
	 */
	public void migrateSchemaV1();

	/**
	 * Implements the migration of schema version 2. {@link MySqlProvider}
	 * contains a default empty implementation.
	 */
	public void migrateSchemaV2();

}
