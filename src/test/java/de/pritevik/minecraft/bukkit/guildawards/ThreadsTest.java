/*
 * Checks the plug-in's periodic work against the MySQL test database. One shared minute of a
 * debug-mode server feeds the first two tests. The other two each start a fresh server, seed users
 * and reload them into the cache, then run one AutoSaveThread or InfoUpdateThread on the plug-in's
 * own GuildAwards object. Results are read from saved rows, cached users and the printed chat
 * lines.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.pritevik.minecraft.bukkit.guildawards.dao.UserStatsType;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The auto-save and info-update threads: the plug-in's own ones, which run every minute in debug
 * mode, and ones that loop every 100 ms for the rules of reputation loss and chief choice.
 */
public class ThreadsTest {
    /**
     * Filled once by runAMinute and only read by the first two tests, so they share one slow run.
     */
    private static String roundOutput;
    private static String[] saved;
    private TestServer server;
    private Thread loop;

    /** One minute of the plug-in's own threads in debug mode. */
    @BeforeClass
    public static void runAMinute() throws Exception {
        final TestServer debug = new TestServer("DebugMode: false", "DebugMode: true").start();
        debug.seed("Alice", true, 0, 5, "DBL_AWARD_MINERS", "100.0");
        debug.seed("Bob", true, 0, 5, "DBL_AWARD_MINERS", "50.0");
        debug.seed("Carol", true, 0, 5, "DBL_AWARD_HUNTERS", "200.0");
        // Dave's last hunters loss is stamped an hour back, so the first save takes a full hour of
        // loss off his 10.
        debug.seed("Dave", true, 0, 5, "DBL_AWARD_HUNTERS", "10.0",
                "LNG_LAST_LOSS_UPDATE_HUNTERS", Long.toString(System.currentTimeMillis() - 60 * 60 * 1000));
        final int start = debug.output().length();
        debug.run("console ga reload", "join Alice", "join Bob", "join Carol", "join Dave");
        debug.run("break Bob OBSIDIAN", "break Bob OBSIDIAN", "break Bob OBSIDIAN", "break Bob OBSIDIAN");
        // Debug mode saves once a minute, so up to 75 seconds are allowed for the first save.
        debug.awaitLog("Doing auto save for 4 cached users.", 1, 75);
        debug.awaitLog("still the hunters guilds chief", 1, 10);
        Thread.sleep(1000);
        roundOutput = debug.output().substring(start);
        saved = new String[] {debug.stat("Bob", "DBL_AWARD_MINERS"), debug.stat("Dave", "DBL_AWARD_HUNTERS"),
            debug.stat("Alice", "LNG_LAST_LOSS_UPDATE_MINERS")};
        debug.stop();
    }

    @After
    public void stop() throws InterruptedException {
        // Null in the two tests that only read runAMinute's results; the other two tests set
        // server and loop together.
        if (server != null) {
            server.stop();
            // The server is stopped first and the join is capped at 5 seconds, so a loop thread
            // that keeps running cannot hang the run.
            loop.join(5000);
        }
    }

    @Test
    public void autoSaveSavesTheOnlineUsersAfterTheirHourlyLoss() throws Exception {
        assertEquals("110.0", saved[0]);
        // an hour (and the seconds the test took) of 5 % of 10
        assertEquals(9.5, Double.parseDouble(saved[1]), 0.02);
        // Alice had no miners loss stamp seeded, so a non-null value shows that the save writes
        // one.
        assertTrue(saved[2] != null);
    }

    @Test
    public void infoUpdateAnnouncesANewChiefAndRemindsOfTheOldOne() {
        assertTrue(roundOutput, roundOutput.contains("[Alice] Bob is the new miners guild chief and displaced Alice."));
        assertTrue(roundOutput, roundOutput.contains("[Dave] Remember: Carol is with a reputation of 200 still the hunters guilds chief!"));
        // No miners reminder is expected in the round in which that guild's chief changed.
        assertFalse(roundOutput, roundOutput.contains("still the miner guilds chief"));
    }

    @Test
    public void hourlyLossIsProportionalToReputationAndTimeAndStopsAtZero() throws Exception {
        server = new TestServer().start();
        final long now = System.currentTimeMillis();
        server.seed("Dave", true, 0, 5, "DBL_AWARD_HUNTERS", "200.0",
                "LNG_LAST_LOSS_UPDATE_HUNTERS", Long.toString(now - 30 * 60 * 1000));
        server.seed("Eve", true, 0, 5, "DBL_AWARD_MINERS", "1.0",
                "LNG_LAST_LOSS_UPDATE_MINERS", Long.toString(now - 100000L * 60 * 1000));
        server.seed("Finn", true, 0, 5, "DBL_AWARD_MINERS", "80.0");
        // Only Dave joins, yet Eve and Finn are checked through the cache that the reload fills.
        server.run("console ga reload", "join Dave");

        final GuildAwards guildAwards = server.guildAwards();
        guildAwards.getGuildAwardsConfig().setAutoSaveMinutes(-1);
        loop = new Thread(new AutoSaveThread(guildAwards));
        loop.start();
        Thread.sleep(1000);

        // 30 minutes of 5 % of 200 an hour
        assertEquals(195.0, guildAwards.getUserFromCache("Dave").getStatDouble(UserStatsType.DBL_AWARD_HUNTERS), 1e-6);
        // 100000 minutes is about 1667 hours, and 5 % of 1.0 an hour over that time comes to about
        // 83, far more than 1.0, so the result is expected to stop at exactly 0.
        assertEquals(0.0, guildAwards.getUserFromCache("Eve").getStatDouble(UserStatsType.DBL_AWARD_MINERS), 0);
        // Finn has no loss stamp, and the test expects no loss for him in this round.
        assertEquals(80.0, guildAwards.getUserFromCache("Finn").getStatDouble(UserStatsType.DBL_AWARD_MINERS), 0);
    }

    @Test
    public void chiefIsWhoHasTheMostReputationAndAGuildWithoutOneGetsNoReminder() throws Exception {
        server = new TestServer("DebugMode: false", "DebugMode: true").start();
        server.seed("Alice", true, 0, 5, "DBL_AWARD_MINERS", "100.0");
        // Alice and Bob tie at 100, so either can be chief; the test reads which one the plug-in
        // chose.
        server.seed("Bob", true, 0, 5, "DBL_AWARD_MINERS", "100.0");
        server.run("console ga reload", "join Alice", "join Bob");

        final GuildAwards guildAwards = server.guildAwards();
        guildAwards.getGuildAwardsConfig().setInfoUpdateMinutes(-1);
        loop = new Thread(new InfoUpdateThread(guildAwards));
        loop.start();
        Thread.sleep(500);
        final String chief = guildAwards.getGuildAwardsConfig().getGuild(de.pritevik.minecraft.bukkit.guildawards.data.GuildType.MINER)
                .getChief().getUsername();
        final String other = "Alice".equals(chief) ? "Bob" : "Alice";
        String output = server.run("wait 0.5");
        assertTrue(output, output.contains("[" + other + "] Remember: " + chief + " is with a reputation of 100 still the miner"));
        assertFalse(output, output.contains("new miners guild chief"));
        // No one has a hunters stat here, so that guild has no chief and no reminder is expected.
        assertFalse(output, output.contains("hunters guilds chief"));

        // The expected 102 means one stone break is taken to add 2 to the 100.
        output = server.run("break " + other + " STONE", "wait 0.5");
        assertTrue(output, output.contains("[" + chief + "] " + other + " is the new miners guild chief and displaced " + chief + "."));
        assertTrue(output, output.contains("Remember: " + other + " is with a reputation of 102 still the miner"));
        assertFalse(server.log().contains("NullPointerException"));
    }
}
