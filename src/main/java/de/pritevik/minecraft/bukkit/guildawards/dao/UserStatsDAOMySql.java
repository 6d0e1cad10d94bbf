/*
 * Reads and writes per-user stats in the prefixed `userstats` table, one row for each user id and
 * stat type, with the stat kept as a string. load returns the stats as a map from type to entry,
 * each marked clean. The map-based save calls the single save for each entry and collects the ones
 * it wrote. The constructor adds this object to the provider as a migration part. V1 creates the
 * table with a foreign key to the user table, and V2 makes no change. SQLExceptions are logged
 * rather than thrown, and resources go on a CompensationStack.
 */
package de.pritevik.minecraft.bukkit.guildawards.dao;

import com.mysql.jdbc.Connection;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * The MySql implementation for a {@link UserStatsDAO}.
 */
class UserStatsDAOMySql implements UserStatsDAO, MigrationPart {

  /** Reference to the plugin. Holds config and other important stuff */
  private final transient GuildAwards guildAwards;

  /**
   * Supplies connections and the table prefix.
   */
  private final transient MySqlProvider provider;

  public UserStatsDAOMySql(final GuildAwards guildAwards, final MySqlProvider provider) {
    this.guildAwards = guildAwards;
    this.provider = provider;
    this.provider.addMigrationPart(this);

  }

  /**
   * Returns an empty map when the user has no stats or a SQLException occurs. A stored type that
   * names no UserStatsType constant makes valueOf throw IllegalArgumentException, which the
   * SQLException handler does not catch.
   */
  @Override
  public Map<UserStatsType, UserStatsDAOData> load(final int userId) {
    final CompensationStack compStack = new CompensationStack(guildAwards);
    final Map<UserStatsType, UserStatsDAOData> userStats = new HashMap<UserStatsType, UserStatsDAOData>();
    try {

      final Connection conn = provider.getConnection();
      compStack.pushCompensation(conn);
      final StringBuilder sb = new StringBuilder();

      sb.append("select ")
          .append("  us.id id, ")
          .append("  us.type type, ")
          .append("  us.stat stat ")
          .append("from " + provider.getPrefix() + "userstats us ")
          .append("where us.userId = ?;");
      final PreparedStatement stmt = conn
          .prepareStatement(sb.toString());
      compStack.pushCompensation(stmt);
      stmt.setInt(1, userId);

      if (guildAwards.isLoggable(Level.FINEST)) {
        guildAwards.logFinest(stmt.toString());
      }

      final ResultSet rs = stmt.executeQuery();
      compStack.pushCompensation(rs);

      while (rs.next()) {
        final UserStatsType type = UserStatsType.valueOf(rs.getString("type"));
        final UserStatsDAOData data = new UserStatsDAOData(type,
            rs.getString("stat"));
        // Freshly loaded values already match the database, so save skips them until they are
        // changed.
        data.setDirty(false);
        // The map holds one entry per type. If two rows share a type, the row read later replaces
        // the earlier one.
        userStats.put(type, data);
      }
      conn.commit();
    } catch (final SQLException e) {
      guildAwards.logSevere(e.getMessage());
    } finally {
      compStack.compensate("UserStatsDAOMySql.load(int)");
    }
    return userStats;
  }

  /**
   * Saves one stat only if dirty, updating by userId and type and inserting when no row matched.
   * Returns the stat once committed, or null when it was not dirty or a SQLException occurred.
   */
  @Override
  public UserStatsDAOData save(final UserStatsDAOData data, final int userId) {
    final CompensationStack compStack = new CompensationStack(guildAwards);
    UserStatsDAOData savedData = null;
    // A clean stat opens no connection and returns null.
    if (data.isDirty()) {
      final StringBuilder sb = new StringBuilder();

      sb.append("update `" + provider.getPrefix() + "userstats` SET ")
          .append("`stat` = ? ")
          .append("where `userId` = ? and `type` = ?;");
      int i = 0;

      try {
        final Connection conn = provider.getConnection();
        compStack.pushCompensation(conn);

        final PreparedStatement stmt = conn.prepareStatement(sb.toString());
        compStack.pushCompensation(stmt);
        stmt.setString(++i, data.getStat());
        stmt.setInt(++i, userId);
        // The type is stored as its toString text, and load reads it back with valueOf.
        stmt.setString(++i, data.getType().toString());

        if (guildAwards.isLoggable(Level.FINEST)) {
          guildAwards.logFinest(stmt.toString());
        }

        // Zero updated rows means this user has no row for this type yet, so one is inserted.
        if (stmt.executeUpdate() == 0) {

          final StringBuilder sbInsert = new StringBuilder();
          sbInsert.append("insert into `" + provider.getPrefix() + "userstats` (")
              .append("type, stat, userId, lastUpdate ")
              .append(")")
              .append("values")
              .append("(?, ?, ?, ?);");
          final PreparedStatement stmtInsert = conn.prepareStatement(sbInsert.toString());
          compStack.pushCompensation(stmtInsert);

          i = 0;
          stmtInsert.setString(++i, data.getType().toString());
          stmtInsert.setString(++i, data.getStat());
          stmtInsert.setInt(++i, userId);
          // lastUpdate is set from the JVM clock at insert time.
          stmtInsert.setTimestamp(++i, new Timestamp(System.currentTimeMillis()));

          if (guildAwards.isLoggable(Level.FINEST)) {
            guildAwards.logFinest(stmtInsert.toString());
          }

          stmtInsert.executeUpdate();

        }

        conn.commit();
        // Marked clean only once committed, so a failed commit leaves it for the next save.
        guildAwards.logFinest("Saved stat: " + data.getType().toString());
        data.setDirty(false);
        savedData = data;
      } catch (final SQLException e) {
        guildAwards.logSevere(e.getMessage());
      } finally {
        compStack.compensate("UserStatsDAOMySql.save(UserStatsDAOData, int)");
      }
    }
    return savedData;
  }

  /**
   * Each stat is saved with its own connection and commit. The returned map holds only the stats
   * that single save returned, so it is empty when none were dirty.
   */
  @Override
  public Map<UserStatsType, UserStatsDAOData> save(final Map<UserStatsType, UserStatsDAOData> data,
      final int userId) {
    final Map<UserStatsType, UserStatsDAOData> savedData = new HashMap<UserStatsType, UserStatsDAOData>();
    for (final UserStatsDAOData dataEntry : data.values()) {
      final UserStatsDAOData dataSaved = save(dataEntry, userId);
      if (dataSaved != null) {
        savedData.put(dataSaved.getType(), dataSaved);
      }
    }
    return savedData;
  }

  /**
   * The foreign key references the prefixed user table's id, so that table must exist when this
   * runs. Deleting a user deletes its stats through ON DELETE CASCADE. A SQLException puts the
   * plugin into server protection mode.
   */
  @Override
  public void migrateSchemaV1() {
    final CompensationStack compStack = new CompensationStack(guildAwards);
    try {
      final Connection conn = provider.getConnection();
      compStack.pushCompensation(conn);
      if (conn != null) {
        final Statement stmt = conn.createStatement();
        compStack.pushCompensation(stmt);
        // `type` and `stat` are limited to 30 characters, and both are required.
        final String sql = String.format(
            "CREATE TABLE IF NOT EXISTS %1$suserstats ("
                +
                " `id` INT(10) UNSIGNED NOT NULL AUTO_INCREMENT,"
                +
                " `type` VARCHAR(30) NOT NULL,"
                +
                " `stat` VARCHAR(30) NOT NULL,"
                +
                " `userId` INT(10) UNSIGNED NOT NULL,"
                +
                " `lastUpdate` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,"
                +
                " PRIMARY KEY (`id`),"
                +
                " INDEX `FK_USER_ID` (`userId`),"
                +
                " CONSTRAINT `FK_USER_ID` FOREIGN KEY (`userId`) REFERENCES `%1$suser` (`id`) ON DELETE CASCADE"
                +
                " ) COLLATE='latin1_swedish_ci' ENGINE=InnoDB ROW_FORMAT=DEFAULT AUTO_INCREMENT=5;",
            provider.getPrefix());
        if (guildAwards.isLoggable(Level.FINEST)) {
          guildAwards.logFinest(stmt.toString());
        }
        stmt.executeUpdate(sql);

        conn.commit();
      }
    } catch (final SQLException e) {
      guildAwards.logInfo("MySQL connection problem: '" + e.getMessage()
          + "'. Entering server protection mode...");
      guildAwards.enterServerProtectionMode();
    } finally {
      compStack.compensate("UserStatsDAOMySql.migrateSchemaV1()");
    }
  }

  /**
   * This table has no changes in schema version 2.
   */
  @Override
  public void migrateSchemaV2() {
  }

  /**
   * Prefixed table name of this migration part.
   */
  @Override
  public String getName() {
    return provider.getPrefix() + "userstats";
  }

}
