/*
 * Declares access to a MySQL JDBC connection, its closing, and a schema migration check and run
 * assembled from added migration parts.
 */
package de.pritevik.minecraft.bukkit.guildawards.dao;

import com.mysql.jdbc.Connection;

public interface DataProvider {

	public abstract Connection getConnection();

	public abstract void closeConnection();

	public abstract boolean isMigrationNeeded();

	public abstract void doMigration();

	public void addMigrationPart(MigrationPart migrationPart);

}
