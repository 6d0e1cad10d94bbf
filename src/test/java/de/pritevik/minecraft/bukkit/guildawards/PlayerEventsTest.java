/*
 * Drives join, quit, block break and kill steps through a TestServer and checks the greetings,
 * announcements, kicks and the stats saved for each player. A fresh server is made inside each
 * test and stopped after it, and tests that seed users reload before the joins. The kill tests
 * cover counters by monster kind and weapon, the daily counters and the hunters award they lead
 * to.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Joining, quitting, breaking blocks and killing monsters.
 */
public class PlayerEventsTest {
    private TestServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void knownPlayerIsGreetedAnnouncedAndHisDailyKillsReset() throws Exception {
        server = new TestServer().start();
        // The greeting shows 12.4 as 12 and 3.0 as 3, and the seeded 5 daily hand kills are what
        // the quit later resets.
        server.seed("Alice", true, 0, 120, "DBL_AWARD_MINERS", "12.4", "DBL_AWARD_HUNTERS", "3.0",
                "INT_KILLED_MONSTERS_DAY_HAND", "5");
        // a last login that cannot be read: the time counts from the last logout
        server.seed("Carl", true, 0, 120);
        server.sql("update {p}user set lastLogin = '0000-00-00 00:00:00' where username = 'Carl'");
        // Bob is on first so that he receives the announcement of Alice's return.
        server.run("console ga reload", "join Bob");
        final String joined = server.run("join Alice");
        assertTrue(joined, joined.contains("[Alice] Hello Alice. You are not known in our community. Welcome back after 2 hours."
                + " Your reputation at the miners guild is 12. Your reputation at the hunters guild is 3."));
        assertTrue(joined, joined.contains("[Bob] Alice returned to the country after 2 hours."));
        // A known player's join replaces the default join line, which an unknown player like Zoe
        // still gets.
        assertFalse(joined, joined.contains("[join Alice]"));
        // The join sets lastLogin to now, so less than a minute lies between them.
        assertEquals("0", server.sql("select timestampdiff(minute, lastLogin, now()) from {p}user where username = 'Alice'"));
        server.run("quit Alice");
        assertEquals("0", server.stat("Alice", "INT_KILLED_MONSTERS_DAY_HAND"));
        assertTrue(server.run("join Carl").contains("[Carl] Hello Carl. You are not known in our community. Welcome back after 2 hours."));
    }

    @Test
    public void unknownPlayerIsSavedAtOnceWithoutUserManagement() throws Exception {
        server = new TestServer().start();
        // Without user management a newcomer keeps the default join line and gets a user row
        // straight away.
        assertTrue(server.run("join Zoe").contains("[join Zoe] Zoe joined the game"));
        assertNotNull(server.sql("select id from {p}user where username = 'Zoe'"));
    }

    @Test
    public void userManagementKicksNewAndInactivePlayersUntilAModeratorActivatesThem() throws Exception {
        // The replacement pair switches user management on in the default config.
        server = new TestServer("  Enabled: false", "  Enabled: true").start();
        server.seed("Mod", true, 30, 5);
        server.run("console ga reload", "join Mod");

        final String kicked = server.run("join Nina");
        // The newcomer is kicked, Mod is told, and no row is written for her.
        assertTrue(kicked, kicked.contains("[kick Nina] You don't exist Nina. Go away!"));
        assertTrue(kicked, kicked.contains("[Mod] Nina is not allowed to live in that country and was sent to exile."));
        assertNull(server.sql("select id from {p}user where username = 'Nina'"));

        // Activation lets Nina in although she had no row before, and her break is saved when she
        // quits.
        server.run("cmd Mod userlist Nina set active");
        final String greeted = server.run("join Nina", "break Nina STONE", "quit Nina");
        assertTrue(greeted, greeted.contains("[Nina] Hello Nina."));
        assertEquals("1", server.stat("Nina", "INT_BLOCKS_BROKEN"));

        server.run("cmd Mod userlist Nina set inactive");
        assertTrue(server.run("join Nina").contains("[kick Nina] You don't exist Nina. Go away!"));
    }

    @Test
    public void quitShowsTheTimeOnlineAndSavesTheLogout() throws Exception {
        server = new TestServer().start();
        server.seed("Alice", true, 0, 600);
        server.run("console ga reload", "join Alice");
        // Right after joining, the time online is 0 seconds; the quit also sets lastLogout to now.
        assertTrue(server.run("quit Alice").contains("[quit Alice] Alice left the world after 0 seconds."));
        assertEquals("0", server.sql("select timestampdiff(minute, lastLogout, now()) from {p}user where username = 'Alice'"));
    }

    @Test
    public void breakingABlockCountsItAndEarnsMinersReputation() throws Exception {
        server = new TestServer().start();
        final String stats = server.run("join Alice", "break Alice STONE", "cmd Alice stats");
        assertTrue(stats, stats.matches("(?s).*Blöcke abgebaut +1\\n.*"));
        // Stone broken with an empty hand is worth 1.5, the same as with the stack of coal in the
        // next test.
        assertTrue(stats, stats.matches("(?s).*FHW-Minenarbeiter-Ruf +1\\.5\\n.*"));
    }

    @Test
    public void blockPointsDependOnMaterialAndTool() throws Exception {
        server = new TestServer().start();
        // Six blocks are broken and all six count, the zero-point sign included; the points add up
        // to about 8.97.
        server.run("join Alice", "break Alice DIRT", "break Alice SIGN", "hold Alice COAL 5", "break Alice STONE",
                "hold Alice DIAMOND_PICKAXE", "break Alice STONE", "break Alice OBSIDIAN", "hold Alice BOW", "break Alice REDSTONE_ORE",
                "quit Alice");
        // hand 0.3 + unlisted 0 + stack in hand 1.5 + diamond pickaxe 0.5 / 3 + obsidian 5 + other tool 2
        assertEquals(0.3 + 1.5 + 0.5 / 3 + 5 + 2, Double.parseDouble(server.stat("Alice", "DBL_AWARD_MINERS")), 1e-9);
        assertEquals("6", server.stat("Alice", "INT_BLOCKS_BROKEN"));
    }

    @Test
    public void killsCountByKindAndWeaponAndABowKillNeedsABowInHand() throws Exception {
        server = new TestServer().start();
        // The first skeleton is shot before the bow is held, so it adds to neither the bow
        // counters nor the daily hand count. The daily hand kills are the zombie, cave spider and
        // pig zombie, 3 in all, and creepers are counted apart.
        server.run("join Alice", "kill Alice zombie hand", "kill Alice skeleton bow", "hold Alice BOW", "kill Alice skeleton bow",
                "kill Alice cavespider hand", "kill Alice pigzombie hand", "kill Alice creeper hand",
                "kill Alice cavespider bow", "kill Alice pigzombie bow", "quit Alice");
        assertEquals("1", server.stat("Alice", "INT_ZOMBIES_KILLED_HAND"));
        assertEquals("1", server.stat("Alice", "INT_SKELETONS_KILLED_BOW"));
        // a cave spider is a spider and a pig zombie a zombie, and each has counters of its own
        assertEquals("1", server.stat("Alice", "INT_CAVESPIDERS_KILLED_HAND"));
        assertEquals("1", server.stat("Alice", "INT_CAVESPIDERS_KILLED_BOW"));
        assertEquals("1", server.stat("Alice", "INT_PIGZOMBIES_KILLED_HAND"));
        assertEquals("1", server.stat("Alice", "INT_PIGZOMBIES_KILLED_BOW"));
        // Counters that were never touched have no stored value at all.
        assertNull(server.stat("Alice", "INT_SPIDERS_KILLED_HAND"));
        assertNull(server.stat("Alice", "INT_ZOMBIES_KILLED_BOW"));
        assertEquals("1", server.stat("Alice", "INT_CREEPERS_KILLED_HAND"));
        assertEquals("3", server.stat("Alice", "INT_KILLED_MONSTERS_DAY_HAND"));
        assertEquals("1", server.stat("Alice", "INT_KILLED_CREEPERS_DAY_HAND"));
        assertEquals("3", server.stat("Alice", "INT_KILLED_MONSTERS_DAY_BOW"));
    }

    @Test
    public void huntersAwardComesPastTwentyKillsADayAndPastTenWhenANewDayBegins() throws Exception {
        server = new TestServer().start();
        // Bob watches so that the announcement can be checked, and time 1000 is where the kill
        // counts start.
        server.run("join Alice", "join Bob", "join Carol", "time 1000");
        String output = "";
        // Only the 22nd kill brings the message of 100 hunters reputation; 21 kills are not
        // enough.
        for (int kill = 1; kill <= 22; kill++) {
            output = server.run("kill Alice zombie hand");
            assertEquals(output, kill == 22, output.contains("[Alice] Your last hunting expedition has brought you 100 hunters"));
        }
        assertTrue(output, output.contains("[Bob] Alice saved the world from bugs."));
        // The announcement goes to the other players but not to Alice.
        assertTrue(output, !output.contains("[Alice] Alice saved"));

        for (int kill = 1; kill <= 11; kill++) {
            assertFalse(server.run("kill Carol zombie hand").contains("expedition"));
        }
        // Carol's eleven kills earn nothing until the time is set back to 500; then her next kill
        // brings 40 and her daily count ends at 1.
        server.run("time 500");
        assertTrue(server.run("kill Carol zombie hand").contains("[Carol] Your last hunting expedition has brought you 40 hunters"));
        server.run("quit Alice", "quit Carol");
        assertEquals("100.0", server.stat("Alice", "DBL_AWARD_HUNTERS"));
        // Alice's daily hand count is -5 after the award, although she killed 22.
        assertEquals("-5", server.stat("Alice", "INT_KILLED_MONSTERS_DAY_HAND"));
        assertEquals("1", server.stat("Carol", "INT_KILLED_MONSTERS_DAY_HAND"));
    }
}
