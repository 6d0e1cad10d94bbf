/*
 * Starts and stops TestServer instances to check enabling, the first start on an empty folder,
 * protection mode when the database cannot be reached, saving on disable, reloading and
 * localization. Some tests start the plugin on a background thread and wait on log lines; each
 * interrupt of that thread is followed by another start attempt, as the growing log counts show.
 * Servers are stopped in finally blocks, so a failed check still shuts them down.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Enabling, first start, protection mode, disabling, reloading and the texts.
 */
public class StartAndStopTest {

    private static String read(final File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void enableMigratesRecordsTheVersionLoadsTheUsersAndSetsTheLogLevel() throws Exception {
        // The first server creates the tables and Alice's row, so the second starts on an existing
        // database.
        final TestServer first = new TestServer().start();
        first.run("join Alice", "quit Alice");
        first.stop();

        final TestServer server = new TestServer(first.folder);
        // FINEST lets the fine-level command log line checked below appear.
        server.writeConfig("LogLevel: INFO", "LogLevel: FINEST");
        server.start();
        try {
            server.awaitLog("v1.2-1 is enabled.", 1, 5);
            assertEquals("3", server.sql("select count(*) from information_schema.tables where table_schema = 'guildawards_test'"
                    + " and table_name in ('{p}metadata', '{p}user', '{p}userstats')"));
            // The metadata row holds the same version and build, 1.2-1, as the enabled message.
            assertEquals("1.2-1", server.sql("select concat(version, '-', build) from {p}metadata"));
            assertTrue(server.run("console userlist").contains("[CONSOLE] Alice, Spieler"));
            assertTrue(server.log().contains("Handling command userlist"));
            server.awaitLog("AutoSaveThread Started", 1, 5);
            server.awaitLog("InfoUpdateThread Started", 1, 5);
        } finally {
            server.stop();
        }
    }

    @Test
    public void firstStartCopiesTheDefaultFilesAndStartsAfterTheReloads() throws Exception {
        // The folder is empty, so the plugin starts with neither config.yml nor localization.yml.
        final TestServer server = new TestServer(Files.createTempDirectory("guildawards").toFile());
        final Thread start = server.startInBackground();
        try {
            // The first attempt copies the default config.yml and fails. After the config is
            // written and the thread interrupted, the second attempt copies localization.yml and
            // fails again, and after the next interrupt the plugin enables.
            server.awaitLog("Error initializing GuildAwardsConfig", 1, 10);
            assertEquals(TestServer.resource("config.yml"), read(new File(server.dataFolder, "config.yml")));
            assertFalse(new File(server.dataFolder, "localization.yml").exists());
            server.writeConfig();
            start.interrupt();
            server.awaitLog("Error initializing GuildAwardsConfig", 2, 10);
            assertEquals(TestServer.resource("localization.yml"), read(new File(server.dataFolder, "localization.yml")));
            start.interrupt();
            server.awaitLog("v1.2-1 is enabled.", 1, 10);
            start.join(10000);
            assertTrue(server.plugin.isEnabled());
            // The retries end in a single enable, and none of them left an error while disabling.
            assertEquals(1, server.count("v1.2-1 is enabled.", server.log()));
            assertFalse(server.log(), server.log().contains("Error occurred while disabling"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void protectionModeKicksWhoJoinsAndTheReloadLeavesIt() throws Exception {
        // The socket closes when the try ends, so nothing listens on that port and a database
        // address pointing there cannot connect.
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final TestServer server = new TestServer("127.0.0.1:3306", "127.0.0.1:" + closedPort, "  Enabled: false", "  Enabled: true");
        final Thread start = server.startInBackground();
        try {
            server.awaitLog("SERVER RUNS IN PROTECTION MODE", 1, 20);
            final String joined = server.run("join Bob");
            // The joining player is kicked with the protection message, and the reason appears on
            // his join line.
            assertTrue(joined, joined.contains("[kick Bob] Cannot establish database connection. GuildAwards runs in protection mode."));
            assertTrue(joined, joined.contains("[join Bob] Bob tries to join but the database connection is lost."));

            // The rewritten config leaves out the closed port and keeps user management on, so
            // after the interrupt the plugin enables normally.
            server.writeConfig("  Enabled: false", "  Enabled: true");
            start.interrupt();
            server.awaitLog("v1.2-1 is enabled.", 1, 10);
            start.join(10000);
            final String rejoined = server.run("join Bob");
            // Out of protection mode, user management now kicks Bob as unknown.
            assertTrue(rejoined, rejoined.contains("[kick Bob] You don't exist Bob. Go away!"));
            assertFalse(rejoined, rejoined.contains("protection mode"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void disableSavesChangedUsersAndNotNewOnesWaitingForActivation() throws Exception {
        final TestServer server = new TestServer().start();
        server.run("join Alice", "break Alice STONE");
        server.stop();
        // Stopping saved Alice's break and then closed the database connection.
        assertEquals("1", server.stat("Alice", "INT_BLOCKS_BROKEN"));
        assertTrue(server.log().contains("DB connection closed.. GuildAwards is now disabled."));

        final TestServer managed = new TestServer("  Enabled: false", "  Enabled: true").start();
        managed.run("join Nina");
        managed.stop();
        // Nina was never activated, so disabling writes no row for her.
        assertNull(managed.sql("select id from {p}user where username = 'Nina'"));
    }

    @Test
    public void reloadLeavesOneSetOfListenersAndThreadsAndNeedsAnOperator() throws Exception {
        final TestServer server = new TestServer().start();
        try {
            // Only Alice joins as operator, so Bob is refused the reload.
            server.run("join Alice op", "join Bob");
            assertTrue(server.run("cmd Bob ga reload").contains("[Bob] You lack the permissions to admin command for guildawards."));
            assertTrue(server.run("cmd Alice ga help").contains("[Alice] Syntax: /guildawards reload"));
            assertTrue(server.run("cmd Alice ga reload").contains("[Alice] GuildAwards reloaded."));
            // Both old threads end when the reload disables the plugin.
            server.awaitLog("AutoSaveThread ended because plugin was disabled.", 1, 5);
            server.awaitLog("InfoUpdateThread ended because plugin was disabled.", 1, 5);

            final String stats = server.run("break Alice STONE", "cmd Alice stats");
            // One break shows 1, not 2, so the reload left a single block listener.
            assertTrue(stats, stats.matches("(?s).*Blöcke abgebaut +1\\n.*"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void localizationTextReplacesTheDefaultOfItsKey() throws Exception {
        final TestServer server = new TestServer();
        // A localization file holding only the quit key is written before the start; its text
        // replaces the quit message while the awards header keeps its default.
        Files.write(new File(server.dataFolder, "localization.yml").toPath(),
                "loc-quit-msg-quit: '%s%s%s ging nach %s%s %s%s.'\n".getBytes(StandardCharsets.UTF_8));
        server.start();
        try {
            final String output = server.run("join Alice", "cmd Alice awards miner", "quit Alice");
            assertTrue(output, output.contains("[quit Alice] Alice ging nach 0 seconds."));
            assertTrue(output, output.contains("[Alice] ID, AWARD, REPUTATION"));
        } finally {
            server.stop();
        }
    }
}
