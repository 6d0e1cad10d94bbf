/*
 * Loads and saves player records in the prefixed `user` table over MySQL, and creates and migrates
 * that table's schema. The constructor builds one shared select, optionally left-joined to a
 * configured forum user table to get a forum username, and both loaders reuse it before attaching
 * each user's stats from the companion stats DAO. Saving updates the row by username and inserts
 * it when no row matched, then passes the stats to the stats DAO under the user's id. Each method
 * pushes its connection, statements and result sets onto a CompensationStack and calls compensate
 * in `finally`. SQLExceptions are logged rather than thrown.
 */
package de.pritevik.minecraft.bukkit.guildawards.dao;

import com.mysql.jdbc.Connection;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.entity.Player;

/**
 * The MySql implementation for a {@link UserDAO}.
 */
public class UserDAOMySql implements UserDAO, MigrationPart {

  /** Reference to the plugin. Holds config and other important stuff */
  private final transient GuildAwards guildAwards;

  /**
   * Supplies connections and the table prefix that is put in front of every table name used here.
   */
  private final transient MySqlProvider provider;

  /**
   * Created after this object adds itself as a migration part, so the user part is added before
   * the stats part, whose table has a foreign key to the user table.
   */
  private final transient UserStatsDAOMySql userStatsDao;

  /**
   * Holds a select with no where or order clause, so callers append their own. Its column aliases
   * are the labels that getUser reads.
   */
  private final transient StringBuilder sqlUsers;

  public UserDAOMySql(final GuildAwards guildAwards, final MySqlProvider provider) {
    this.guildAwards = guildAwards;
    this.provider = provider;
    this.provider.addMigrationPart(this);
    this.userStatsDao = new UserStatsDAOMySql(guildAwards, provider);

    this.sqlUsers = new StringBuilder();
    this.sqlUsers.append("select ")
        .append("u.id id, ")
        .append("u.username username, ");
    // When the link is off, a null literal still supplies the fhwUsername column, so getUser can
    // read the same labels in both cases.
    if (guildAwards.getGuildAwardsConfig().isForumUsertableLinkEnabled()) {
      this.sqlUsers.append("fhwu." + guildAwards.getGuildAwardsConfig().getForumUserTableColumnUsername()
          + " fhwUsername, ");
    } else {
      this.sqlUsers.append("null fhwUsername, ");
    }
    this.sqlUsers.append("u.isActive isActive, ")
        .append("u.role role, ")
        .append("u.lastLogin lastLogin, ")
        .append("u.lastLogout lastLogout, ")
        .append("u.comment ")
        .append("from " + provider.getPrefix() + "user u ");
    // The outer join keeps users that have no matching forum row. For those users fhwUsername
    // comes back null.
    if (guildAwards.getGuildAwardsConfig().isForumUsertableLinkEnabled()) {
      this.sqlUsers.append(
          "left outer join " + guildAwards.getGuildAwardsConfig().getForumUserTableName())
          .append(" fhwu on fhwu."
              + guildAwards.getGuildAwardsConfig().getForumUserTableColumnUserId())
          .append("=u.fhwForumUserId");
    }
  }

  /**
   * Matches the name case-insensitively by lowering both sides. Returns null if no row matches or
   * a SQLException occurs.
   */
  @Override
  public UserDAOData load(final Player player) {
    final CompensationStack compStack = new CompensationStack(guildAwards);
    UserDAOData data = null;
    try {
      final Connection conn = provider.getConnection();
      compStack.pushCompensation(conn);
      final PreparedStatement stmt = conn
          .prepareStatement(this.sqlUsers
              + " where lower(u.username)=lower(?) order by u.username asc;");
      compStack.pushCompensation(stmt);
      stmt.setString(1, player.getName());

      if (guildAwards.isLoggable(Level.FINEST)) {
        guildAwards.logFinest(stmt.toString());
      }

      final ResultSet rs = stmt.executeQuery();
      compStack.pushCompensation(rs);

      // Because of the break, only the first row in username order is used.
      while (rs.next()) {
        data = getUser(rs);
        data.setUserStats(this.userStatsDao.load(data.getId()));
        break;
      }
      conn.commit();
    } catch (final SQLException e) {
      guildAwards.logSevere(e.getMessage());
    } finally {
      compStack.compensate("UserDAOMySql.load(Player)");
    }
    return data;
  }

  /**
   * Returns every user in the table. After a SQLException it returns only the users collected
   * before the failure, which may be none.
   */
  @Override
  public Set<UserDAOData> load() {
    final CompensationStack compStack = new CompensationStack(guildAwards);
    final Set<UserDAOData> users = new HashSet<UserDAOData>();
    try {
      final String sql = this.sqlUsers + " order by u.username asc;";
      final Connection conn = provider.getConnection();
      compStack.pushCompensation(conn);
      final PreparedStatement stmt = conn.prepareStatement(sql);
      compStack.pushCompensation(stmt);

      if (guildAwards.isLoggable(Level.FINEST)) {
        guildAwards.logFinest(stmt.toString());
      }

      final ResultSet rs = stmt.executeQuery();
      compStack.pushCompensation(rs);

      while (rs.next()) {
        final UserDAOData data = getUser(rs);
        data.setUserStats(this.userStatsDao.load(data.getId()));
        users.add(data);
      }
      conn.commit();
    } catch (final SQLException e) {
      guildAwards.logSevere(e.getMessage());
    } finally {
      compStack.compensate("UserDAOMySql.load()");
    }
    return users;
  }

  /**
   * A failure to read either timestamp only nulls that value. A failure on any other column is
   * logged and null is returned. Stats are fetched per row through the stats DAO, which gets its
   * own connection from the provider.
   */
  private UserDAOData getUser(final ResultSet rs) {
    Timestamp lastLogin;
    try {
      lastLogin = rs.getTimestamp("lastLogin");
    } catch (final SQLException e) {
      lastLogin = null;
    }
    Timestamp lastLogout;
    try {
      lastLogout = rs.getTimestamp("lastLogout");
    } catch (final SQLException e) {
      lastLogout = null;
    }

    UserDAOData data = null;
    try {
      final int id = rs.getInt("id");
      final Map<UserStatsType, UserStatsDAOData> userStats = this.userStatsDao.load(id);

      data = new UserDAOData(id, rs.getString("username"),
          rs.getBoolean("isActive"),
          rs.getInt("role"),
          rs.getString("fhwUsername"),
          lastLogin, lastLogout,
          rs.getString("comment"),
          userStats);
    } catch (final SQLException e) {
      guildAwards.logSevere(e.getMessage());
    }
    return data;
  }

  /**
   * Writes the user row only when dirty: it updates by username first and inserts if no row
   * matched. Stats are saved in every case. The dirty and new flags are cleared only after the
   * commit succeeds, so a failed save leaves them set.
   */
  @Override
  public void save(final UserDAOData data) {
    final CompensationStack compStack = new CompensationStack(guildAwards);
    try {
      final Connection conn = provider.getConnection();
      compStack.pushCompensation(conn);
      // A clean user skips the row write, but its stats are still saved below.
      if (data.isDirty()) {
        final StringBuilder sb = new StringBuilder();

        sb.append("update `" + provider.getPrefix() + "user` SET ")
            .append("`isActive` = ?, ")
            .append("`role` = ?, ")
            .append("`lastLogin` = ?, ")
            .append("`lastLogout` = ?, ");

        // Maybe there is another table containing the users, if so, find and bind them.
        if (guildAwards.getGuildAwardsConfig().isForumUsertableLinkEnabled()) {
          // Resolves the forum id by username with a subquery. If no forum row matches, the
          // subquery yields null. If several match, min picks the smallest id.
          sb.append("`fhwForumUserId` = (select min("
              + guildAwards.getGuildAwardsConfig().getForumUserTableColumnUserId() +
              ") from " + guildAwards.getGuildAwardsConfig().getForumUserTableName() +
              " where " +
              guildAwards.getGuildAwardsConfig()
                  .getForumUserTableColumnUsername() +
                  " = ?" + "), ");
        } else {
          sb.append("`fhwForumUserId` = ?, ");
        }
        sb.append("`comment` = ? ")
            .append("where `username` = ?;");

        // Both branches use seven placeholders. The set calls below must follow their order:
        // isActive, role, lastLogin, lastLogout, forum, comment, username.
        int i = 0;
        final PreparedStatement stmt = conn.prepareStatement(sb.toString());
        compStack.pushCompensation(stmt);
        stmt.setBoolean(++i, data.isActive());
        stmt.setInt(++i, data.getRole().getValue());
        stmt.setTimestamp(++i, data.getLastLogin());
        stmt.setTimestamp(++i, data.getLastLogout());
        stmt.setString(++i, data.getFhwForumUsername());
        // Cuts the comment to fit the VARCHAR(30) column. For example, a 40-character comment
        // becomes its first 26 characters plus " ..." (30 characters), while a 30-character
        // comment is stored unchanged.
        stmt.setString(++i,
            data.getComment() != null && data.getComment().length() > 30 ? data
                .getComment()
                .substring(0, 26) + " ..." : data.getComment());
        stmt.setString(++i, data.getUsername());

        if (guildAwards.isLoggable(Level.FINEST)) {
          guildAwards.logFinest(stmt.toString());
        }

        // A count of zero means no row has this username, so a new row is inserted.
        if (stmt.executeUpdate() == 0) {

          final StringBuilder sbInsert = new StringBuilder();
          sbInsert.append("insert into `" + provider.getPrefix() + "user` (")
              .append("username, isActive, role, lastLogin, lastLogout, lastUpdate ")
              .append(")")
              .append("values")
              .append("(?, ?, ?, ?, ?, ?);");
          // RETURN_GENERATED_KEYS lets the auto-increment id be read back after the insert.
          final PreparedStatement stmtInsert = conn.prepareStatement(sbInsert.toString(),
              Statement.RETURN_GENERATED_KEYS);
          compStack.pushCompensation(stmtInsert);

          i = 0;
          stmtInsert.setString(++i, data.getUsername());
          stmtInsert.setBoolean(++i, data.isActive());
          stmtInsert.setInt(++i, data.getRole().getValue());
          stmtInsert.setTimestamp(++i, data.getLastLogin());
          stmtInsert.setTimestamp(++i, data.getLastLogin());
          stmtInsert.setTimestamp(++i, data.getLastLogin());

          if (guildAwards.isLoggable(Level.FINEST)) {
            guildAwards.logFinest(stmtInsert.toString());
          }

          stmtInsert.executeUpdate();
          // The saved object carries its new row's id, which its stats are saved under.
          final ResultSet keys = stmtInsert.getGeneratedKeys();
          compStack.pushCompensation(keys);
          if (keys.next()) {
            data.setId(keys.getInt(1));
          }
          // The update now finds the row and writes what the insert leaves out: the forum link,
          // the comment and the last logout.
          stmt.executeUpdate();

        }

        guildAwards.logFinest("Saved user: " + data.getUsername());
      }
      // For a user inserted above, getId already holds the generated key, so the stats rows point
      // at the new user row.
      final Map<UserStatsType, UserStatsDAOData> savedStats = this.userStatsDao.save(
          data.getUserStats(),
          data.getId());
      conn.commit();
      // A new user is always dirty, and both flags are cleared once the row is committed.
      data.setDirty(false);
      data.setNew(false);
      // The stats DAO returns only the stats that were dirty and committed, so clean stats are not
      // counted.
      if (savedStats.size() > 0) {
        guildAwards.logFinest("For user: " + data.getUsername() + ": saved " + savedStats.size()
            + " stats.");
      }
    } catch (final SQLException e) {
      guildAwards.logSevere(e.getMessage());
    } finally {
      compStack.compensate("UserDAOMySql.save(UserDAOData)");
    }
  }

  /**
   * Each user goes through a separate save call with its own connection and commit. A user that
   * fails is logged inside save, and the loop goes on to the next one.
   */
  @Override
  public void save(final Set<UserDAOData> data) {
    for (final UserDAOData dataEntry : data) {
      save(dataEntry);
    }
  }

  @Override
  public DataProvider getDataProvider() {
    return this.provider;
  }

  /**
   * IF NOT EXISTS lets this run again on an existing table without changing it. A null connection
   * or a SQLException both put the plugin into server protection mode.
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
        // %1$s is replaced with the prefix. The unique index on username is the key that save
        // updates by, and `comment` allows 30 characters, which matches the truncation in save.
        final String sql = String.format(
            "CREATE TABLE IF NOT EXISTS %1$suser ("
                +
                " id INT(10) UNSIGNED NOT NULL AUTO_INCREMENT,"
                +
                " username VARCHAR(20) NOT NULL,"
                +
                " isActive BIT NOT NULL,"
                +
                " role TINYINT(3) UNSIGNED NOT NULL DEFAULT '0',"
                +
                " fhwForumUserId INT(10) UNSIGNED NULL,"
                +
                " lastLogin DATETIME NOT NULL,"
                +
                " lastLogout DATETIME NOT NULL,"
                +
                " lastUpdate TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,"
                +
                " brokenBlocks INT(10) UNSIGNED NOT NULL DEFAULT '0',"
                +
                " minerCredit DOUBLE UNSIGNED NOT NULL DEFAULT '0',"
                +
                " `comment` VARCHAR(30) NULL,"
                +
                " PRIMARY KEY (id),"
                +
                " UNIQUE INDEX username (username)"
                +
                " ) COLLATE='latin1_swedish_ci' ENGINE=InnoDB;",
            provider.getPrefix());
        if (guildAwards.isLoggable(Level.FINEST)) {
          guildAwards.logFinest(stmt.toString());
        }
        stmt.executeUpdate(sql);

        conn.commit();
      } else {
        guildAwards.logInfo("UserDAOMySql.migrateSchemaV1(): Connection null");
        guildAwards.logInfo("MySQL connection problem. Entering server protection mode...");
        guildAwards.enterServerProtectionMode();
      }
    } catch (final SQLException e) {
      guildAwards.logSevere(e.getMessage());
      guildAwards.logInfo("MySQL connection problem. Entering server protection mode...");
      guildAwards.enterServerProtectionMode();
    } finally {
      compStack.compensate("UserDAOMySql.migrateSchemaV1()");
    }
  }

  /**
   * Drops brokenBlocks and minerCredit, which V1 created. Each column is looked up with SHOW
   * COLUMNS LIKE first, so a table that no longer has them is left as it is.
   */
  @Override
  public void migrateSchemaV2() {
    final CompensationStack compStack = new CompensationStack(guildAwards);
    try {
      final Connection conn = provider.getConnection();
      compStack.pushCompensation(conn);
      if (conn != null) {
        final Statement stmt = conn.createStatement();
        compStack.pushCompensation(stmt);
        ResultSet rs;
        rs = stmt.executeQuery("SHOW COLUMNS FROM `" + provider.getPrefix() +
            "user` like 'brokenBlocks';");
        compStack.pushCompensation(rs);
        if (rs.next()) {
          if (guildAwards.isLoggable(Level.FINEST)) {
            guildAwards.logFinest(stmt.toString());
          }
          final Statement stmt2 = conn.createStatement();
          compStack.pushCompensation(stmt2);
          stmt2.executeUpdate("alter table `" + provider.getPrefix() +
              "user` drop column brokenBlocks;");
        }
        // Closed before the variable is reused for the second lookup. The first result set is
        // still pushed on the stack.
        rs.close();

        final Statement stmt3 = conn.createStatement();
        compStack.pushCompensation(stmt3);
        rs = stmt3.executeQuery("SHOW COLUMNS FROM `" + provider.getPrefix() +
            "user` like 'minerCredit';");
        compStack.pushCompensation(rs);
        if (rs.next()) {
          if (guildAwards.isLoggable(Level.FINEST)) {
            guildAwards.logFinest(stmt3.toString());
          }
          final Statement stmt4 = conn.createStatement();
          compStack.pushCompensation(stmt4);
          stmt4.executeUpdate("alter table `" + provider.getPrefix() +
              "user` drop column minerCredit;");
        }

        conn.commit();
      } else {
        guildAwards.logInfo("UserDAOMySql.migrateSchemaV2(): Connection null");
        guildAwards.logInfo("MySQL connection problem. Entering server protection mode...");
        guildAwards.enterServerProtectionMode();
      }
    } catch (final SQLException e) {
      guildAwards.logSevere(e.getMessage());
      guildAwards.logInfo("MySQL connection problem. Entering server protection mode...");
      guildAwards.enterServerProtectionMode();
    } finally {
      compStack.compensate("UserDAOMySql.migrateSchemaV2()");
    }
  }

  /**
   * Prefixed table name of this migration part, for example "ga_user" when the prefix is "ga_".
   */
  @Override
  public String getName() {
    return provider.getPrefix() + "user";
  }

}
