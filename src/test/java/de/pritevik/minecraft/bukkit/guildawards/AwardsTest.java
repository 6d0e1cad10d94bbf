/*
 * Checks the guild award flow through a TestServer driven by scripted steps. Award signs and the
 * /awards command list a guild's awards with their prices, grant one by taking its price off the
 * stored reputation, and refuse one for distance, too little reputation, an unknown id or a full
 * inventory. Each test starts its own server before it runs and stops it afterwards.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Award signs and /awards: listing, getting an award and its checks, the chief's sign.
 */
public class AwardsTest {
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = new TestServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void signsListTheAwardsGrantOneAndShowTheChief() throws Exception {
        // Seeding comes before the reload and the joins, so Alice enters with 30 miners reputation
        // and the sign lists prices 20, 50 and 100.
        server.seed("Alice", true, 0, 5, "DBL_AWARD_MINERS", "30.0");
        server.run("console ga reload", "join Alice", "join Bob");

        final String list = server.run("sign Alice [GA-M0]");
        assertTrue(list, list.contains("[Alice] 1, Glowstone, 20\n[Alice] 2, Obsidian, 50\n[Alice] 3, Diamond pickaxe, 100\n"));
        assertTrue(list, list.contains("[Alice] Your reputation at the miners guild is 30."));

        // Glowstone costs 20, so 30 - 20 = 10 is both the figure in the message and the stored
        // stat; the award arrives as a stack of 16 in the first slot.
        final String granted = server.run("sign Alice [GA-M1]");
        assertTrue(granted, granted.contains("[Alice] You received the following award: Glowstone. Your reputation at the miners guild is 10."));
        assertTrue(granted, granted.contains("[Bob] Alice received Glowstone as an award from the miners guild."));
        assertEquals(Material.GLOWSTONE, server.player("Alice").getInventory().getItem(0).getType());
        assertEquals(16, server.player("Alice").getInventory().getItem(0).getAmount());
        assertEquals("10.0", server.stat("Alice", "DBL_AWARD_MINERS"));

        // The chief sign is read only after the info update has started twice, and it names Alice
        // with her remaining 10.
        server.awaitLog("InfoUpdateThread Started", 2, 5);
        assertTrue(server.run("sign Alice [GA-MC]").contains("[sign] [GA-MC] | Miners Chief | ** ALICE ** | 10"));
    }

    @Test
    public void awardsCommandListsTheAwardsAndGetsOne() throws Exception {
        final String list = server.run("join Alice", "cmd Alice awards hunter");
        assertTrue(list, list.contains("[Alice] 2, Bow, 50\n"));
        assertTrue(list, list.contains("[Alice] Your reputation at the hunters guild is 0."));

        // The two obsidian breaks bring 30 reputation, as the last test's final check shows, so
        // getting award 1 at 20 leaves 10.
        server.run("break Alice OBSIDIAN", "break Alice OBSIDIAN");
        final String got = server.run("cmd Alice awards miner get 1");
        assertTrue(got, got.contains("[Alice] You received the following award: Glowstone. Your reputation at the miners guild is 10."));
        assertEquals("10.0", server.stat("Alice", "DBL_AWARD_MINERS"));
        assertTrue(server.run("cmd Alice awards miner get x").contains("[Alice] Syntax: /awards miner|hunter [get <id>]"));
    }

    @Test
    public void anAwardIsRefusedOutOfRangeWithoutReputationWithAFullInventoryOrAnUnknownId() throws Exception {
        // Two obsidian breaks give 30 miners reputation, and every refusal below must leave it at
        // that, as the check after quitting proves.
        server.run("join Alice", "break Alice OBSIDIAN", "break Alice OBSIDIAN");

        // Being 11 blocks out along z is refused, while being 10 off on every axis is accepted.
        assertTrue(server.run("move Alice 0 64 11", "sign Alice [GA-M1]").contains("[Alice] Come to the miners guild to get its awards."));
        assertTrue(server.run("move Alice 10 54 -10", "sign Alice [GA-M2]")
                .contains("[Alice] Your miners guild reputation is not enough to get the reward: Obsidian."));
        assertTrue(server.run("sign Alice [GA-M9]").contains("[Alice] No award does exist for id 9."));
        // 2304 stones are 36 stacks of 64, enough to leave no empty slot.
        assertTrue(server.run("give Alice STONE 2304", "sign Alice [GA-M1]")
                .contains("[Alice] You need at least one empty space in your inventory."));
        server.run("quit Alice");
        assertEquals("30.0", server.stat("Alice", "DBL_AWARD_MINERS"));
    }
}
