/*
 * Stores MySQL connection settings and hands out one shared, lazily opened connection, with
 * auto-commit off, for the plugin's data-access code. Loading the configuration calls doMigration
 * and then setUp, both using that connection. Migration walks the registered migration parts,
 * starting with this provider's own metadata table, and picks the schema steps from the plugin
 * version. setUp then makes sure the metadata table holds exactly one row, for the running version
 * and build.
 */
package de.pritevik.minecraft.bukkit.guildawards.dao;

import com.mysql.jdbc.Connection;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Data provider for the MySQL database server.
 */
public class MySqlProvider implements DataProvider, MigrationPart
{
	private static final String DRIVER = "com.mysql.jdbc.Driver";
	
	private final transient String url;
	private final transient String dbName;
	private final transient String username;
	private final transient String password;
	private final transient String prefix;
	private final transient int timeout;
	private final transient List<MigrationPart> migrationParts;
	
	private final transient GuildAwards guildAwards;
	
	private Connection con;

    /**
     * Create a new MySQL data provider.
     *
     * @param guildAwards The guild awards instance.
     * @param url Url to the MySQL server.
     * @param dbName Database name which should be used on the MySQL server.
     * @param username The username for MySQL communication.
     * @param password The password for MySQL communication.
     * @param prefix Prefix for all GuildAwards database tables.
     * @param timeout Login timeout for the MySQL connection in seconds.
     */
	public MySqlProvider(GuildAwards guildAwards, String url, String dbName, String username, String password, String prefix, int timeout)
	{
		this.guildAwards = guildAwards;
		
		this.url = url;
		this.dbName = dbName;
		this.username = username;
		this.password = password;
		// A null prefix becomes empty so that "%smetadata" gives "metadata" and not
		// "nullmetadata".
		this.prefix = prefix == null ? "" : prefix;
		this.timeout = timeout;
		this.migrationParts = new ArrayList<>();
		// This provider is registered first, so its metadata table is created before any part
		// added later through addMigrationPart.
		this.migrationParts.add(this);
	}
	
	/**
	 * Set up the storage provider.
	 */
	public void setUp()
	{
		CompensationStack stack = new CompensationStack(guildAwards);
        try
        {
            Connection connection = getConnection();
            // The connection compensation does nothing, so the shared connection stays open after
            // the stack unwinds; only the result set and statement get closed, in reverse push
            // order.
            stack.pushCompensation(connection);
            Statement statement = connection.createStatement();
            stack.pushCompensation(statement);
            PluginDescriptionFile pluginDescription = guildAwards.getPluginDescription();
            // Expects a version of the form "<version>-<build>", for example "1.2-45", giving
            // version "1.2" and build "45".
            String version = pluginDescription.getVersion().split("-")[0];
            String build = pluginDescription.getVersion().split("-")[1];
		    ResultSet set = statement.executeQuery(String.format("select count(*) from %smetadata where version='%s' and build='%s';", getPrefix(), version, build));
            stack.pushCompensation(set);
		    // A count query always returns one row; a count of 0 means the stored row is missing
		    // or belongs to another version or build. That row is deleted and replaced, so the
		    // table keeps a single row.
		    if (set.next() && set.getInt(1) == 0){
		        statement.execute(String.format("delete from %smetadata;", getPrefix()));
		        statement.executeUpdate(String.format("insert into %smetadata (version, build) values ('%s', '%s');", getPrefix(), version, build));
		    }
		    // Auto-commit is off, so without this commit the delete and insert would not be made
		    // permanent; getConnection returns the same cached connection.
		    getConnection().commit();
        }
		catch(SQLException e)
		{
			guildAwards.logSevere(e.getMessage());
	        guildAwards.logInfo("MySqlProvider.setUp(): MySQL problem. Entering server protection mode...");
	        guildAwards.enterServerProtectionMode();
		}
		finally
		{
			stack.compensate("MySqlProvider.setUp()");
		}
	}
	
	
	/**
	 * The current MySQL server URL.
	 * 
	 * @return MySQL server URL.
	 */
	public String getUrl()
	{
		return url;
	}
	
	/**
	 * The current MySQL database name.
	 * 
	 * @return MySQL database name.
	 */
	public String getDbName()
	{
		return dbName;
	}
	
	/**
	 * The current MySQL user name
	 * 
	 * @return MySQL user name.
	 */
	public String getUsername()
	{
		return username;
	}
	
	/**
	 * The current MySQL password
	 * 
	 * @return MySQL password.
	 */
	public String getPassword()
	{
		return password;
	}
	
	/**
	 * The GuildAwards table prefix.
	 * 
	 * @return GuildAwards table prefix.
	 */
	public String getPrefix()
	{
		return prefix;
	}
	
	@Override
	public Connection getConnection()
	{
		CompensationStack stack = new CompensationStack(guildAwards);

		try
		{
			// Loads and instantiates the driver class on every call, before the cached connection
			// is checked.
			Class.forName(DRIVER).newInstance();
			// Reuses the cached connection and opens a new one only if none exists or the old one
			// was closed.
			if(con == null || con.isClosed())
			{
				DriverManager.setLoginTimeout(timeout);
				con = (Connection) DriverManager.getConnection(url + dbName, username, password);
				stack.pushCompensation(con);
				con.setAutoCommit(false);
				con.setAutoReconnect(true);
			}
			return con;
		}
		catch(Exception e)
		{
			guildAwards.logSevere(e.getMessage());
	        stack.compensate("MySqlProvider.getConnection()");
	        guildAwards.logInfo("MySqlProvider.getConnection(): MySQL problem. Entering server protection mode...");
	        guildAwards.enterServerProtectionMode();
	        // Callers get null after a failure, and the server has by then been put into
	        // protection mode.
	        return null;
		}
	}
	
	@Override
	public void closeConnection()
	{
		if(con != null)
		{
			try
			{
				// Commits pending work before closing; each step has its own try, so a failed
				// commit still lets the close run.
				con.commit();
			}
			catch(SQLException e)
			{
				guildAwards.logInfo("MySQL connection problem: " + e.getMessage());
			}

			try
			{
				con.close();
			}
			catch(SQLException e)
			{
				guildAwards.logInfo("MySQL connection problem: " + e.getMessage());
			}
		}
	}

	@Override
	public boolean isMigrationNeeded() {
		 // Always true, so every configuration load runs doMigration.
		 return true;
	}

	@Override
	public void doMigration() {
	    String[] versionParts = getSchemaVersion().split("\\.");
		// Only the last dot-separated part counts: schema "1.2" gives "2", which runs V1 then V2
		// on each part, while "1.0" gives "0" and is only logged.
		String schemaVersionNumber = versionParts[versionParts.length - 1];
		for (MigrationPart part : migrationParts) {
			switch (schemaVersionNumber) {
				case "1":
					guildAwards.logInfo(
							"Migrating DB schema to version 1: " + part.getName());
					part.migrateSchemaV1();
				break;
				case "2":
					guildAwards.logInfo(
							"Migrating DB schema to version 2: " + part.getName());
					part.migrateSchemaV1();
					part.migrateSchemaV2();
				break;
				default:
					guildAwards.logInfo("No migration available for version " +
							schemaVersionNumber);
				break;
			}
		}
	}

	@Override
	public void addMigrationPart(MigrationPart part) {
		migrationParts.add(part);
    }

    private String getSchemaVersion() {
		// For "1.2-45" this returns "1.2".
		return guildAwards.getPluginDescription().getVersion().split("-")[0];
	}

	@Override
	public void migrateSchemaV1() {
        CompensationStack stack = new CompensationStack(guildAwards);
        try
        {
            Connection connection = getConnection();
            stack.pushCompensation(connection);
            // "IF NOT EXISTS" lets this step run on every load without failing once the table is
            // there.
            PreparedStatement statement = connection.prepareStatement(String.format("CREATE TABLE IF NOT EXISTS %1$smetadata (" +
                    " version VARCHAR(10) NOT NULL," +
                    " build VARCHAR(5) NOT NULL," +
                    " lastUpdate TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP)" +
                    " COLLATE='latin1_swedish_ci' ENGINE=InnoDB;", getPrefix()));
            stack.pushCompensation(statement);
            statement.executeUpdate();
            getConnection().commit();
        }
		catch(SQLException e)
		{
			guildAwards.logSevere(e.getMessage());
	        guildAwards.logInfo("MySqlProvider.migrateSchemaV1(): MySQL problem. Entering server protection mode...");
	        guildAwards.enterServerProtectionMode();
		}
		finally
		{
			stack.compensate("MySqlProvider.migrateSchemaV1()");
		}
	}

	@Override
	public void migrateSchemaV2() {
		// do nothing
	}

	@Override
	public String getName() {
		// With prefix "ga_" this is "ga_metadata", the same table name setUp queries.
		return getPrefix() + "metadata";
	}
}
