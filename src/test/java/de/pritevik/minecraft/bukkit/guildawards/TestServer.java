package de.pritevik.minecraft.bukkit.guildawards;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

import standin.ServerRunner;

/**
 * GuildAwards in the stand-in server, with its own data folder and tables in the tests' database.
 * The plug-in is loaded from the test class path the way the server loads its jar.
 */
final class TestServer {
    static final String DATABASE = "jdbc:mysql://127.0.0.1:3306/guildawards_test";

    final File folder;
    final File dataFolder;
    /** The default table prefix: foreign key names must be unique in a database, so the tests take turns with one set of tables. */
    final String prefix = "ga_";
    final ServerRunner runner;
    final GuildAwardsPlugin plugin;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<String> log = new CopyOnWriteArrayList<String>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(final LogRecord record) {
            log.add(record.getMessage() + (record.getThrown() == null ? "" : " " + record.getThrown()));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * A server whose config.yml is the default one pointed at the tests' database, with the given
     * replacements (pairs of old and new text) made in it.
     */
    TestServer(final String... replacements) throws Exception {
        this(Files.createTempDirectory("guildawards").toFile());
        sql("drop table if exists {p}userstats, {p}user, {p}metadata");
        writeConfig(replacements);
        Files.write(new File(dataFolder, "localization.yml").toPath(), resource("localization.yml").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A server in the given folder, with the files and tables that are there.
     */
    TestServer(final File folder) throws Exception {
        this.folder = folder;
        this.dataFolder = new File(folder, "plugins/GuildAwards");
        runner = new ServerRunner(folder, new PrintStream(out, true, "UTF-8"));
        plugin = (GuildAwardsPlugin) runner.load(getClass().getClassLoader());
        Logger.getLogger("").addHandler(handler);
    }

    static String resource(final String name) throws IOException {
        try (InputStream input = TestServer.class.getClassLoader().getResourceAsStream(name)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    void writeConfig(final String... replacements) throws IOException {
        String config = resource("config.yml").replace("Database: guildawards", "Database: guildawards_test");
        for (int index = 0; index + 1 < replacements.length; index += 2) {
            if (!config.contains(replacements[index])) {
                throw new IllegalArgumentException("Not in config.yml: " + replacements[index]);
            }
            config = config.replace(replacements[index], replacements[index + 1]);
        }
        dataFolder.mkdirs();
        Files.write(new File(dataFolder, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    TestServer start() {
        runner.enable();
        return this;
    }

    /** Starts the server in a thread of its own, as when it waits in protection mode. */
    Thread startInBackground() {
        final Thread thread = new Thread(runner::enable);
        thread.start();
        return thread;
    }

    /** Performs the actions and returns what the server printed meanwhile. */
    String run(final String... actions) throws InterruptedException {
        final int start = output().length();
        for (final String action : actions) {
            runner.perform(action);
        }
        return output().substring(start);
    }

    String output() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    String log() {
        return String.join("\n", log);
    }

    int count(final String text, final String in) {
        return in.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Waits up to the given seconds until the log holds the text as often as given. */
    void awaitLog(final String text, final int times, final int seconds) throws InterruptedException {
        for (int tenth = 0; tenth < seconds * 10 && count(text, log()) < times; tenth++) {
            Thread.sleep(100);
        }
        if (count(text, log()) < times) {
            throw new AssertionError("Not logged " + times + " times: " + text + "\n" + log());
        }
    }

    Player player(final String name) {
        return runner.getServer().getPlayer(name);
    }

    /** The plug-in's logic, as the plug-in holds it. */
    GuildAwards guildAwards() throws ReflectiveOperationException {
        final Field field = GuildAwardsPlugin.class.getDeclaredField("guildAwards");
        field.setAccessible(true);
        return (GuildAwards) field.get(plugin);
    }

    void stop() {
        runner.stop();
        Logger.getLogger("").removeHandler(handler);
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection(DATABASE, "guildawards", "guildawards");
    }

    /** Runs SQL in which {p} stands for the table prefix; returns the first value of a query. */
    String sql(final String sql, final Object... parameters) throws SQLException {
        try (Connection connection = connect();
                PreparedStatement statement = connection.prepareStatement(sql.replace("{p}", prefix))) {
            for (int index = 0; index < parameters.length; index++) {
                statement.setObject(index + 1, parameters[index]);
            }
            if (!statement.execute()) {
                return null;
            }
            try (ResultSet result = statement.getResultSet()) {
                return result.next() ? result.getString(1) : null;
            }
        }
    }

    /** The stat of the user as saved, or null. */
    String stat(final String username, final String type) throws SQLException {
        return sql("select s.stat from {p}userstats s join {p}user u on u.id = s.userId where u.username = ? and s.type = ?",
                username, type);
    }

    /**
     * Saves a user with the given stats (pairs of type and value), last seen the given minutes
     * ago. The running plug-in knows of it after /guildawards reload.
     */
    void seed(final String username, final boolean active, final int role, final int minutesAgo, final String... stats)
            throws SQLException {
        sql("insert into {p}user (username, isActive, role, lastLogin, lastLogout) values "
                + "(?, ?, ?, now() - interval ? minute, now() - interval ? minute)", username, active, role, minutesAgo, minutesAgo);
        for (int index = 0; index + 1 < stats.length; index += 2) {
            sql("insert into {p}userstats (type, stat, userId) values (?, ?, (select id from {p}user where username = ?))",
                    stats[index], stats[index + 1], username);
        }
    }
}
