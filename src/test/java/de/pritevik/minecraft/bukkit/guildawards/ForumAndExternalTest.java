/*
 * Checks two links to the outside. The first is a forum user table that the plugin reads to tie a
 * player to a forum account. The second is the gunner guild connector through which other plugins
 * add and read gunner reputation. The forum test builds its table in the test database and points
 * the config at it before starting, then restarts on the same folder to see the stored link.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.pritevik.minecraft.bukkit.guildawards.external.GunnerGuildConnector;
import de.pritevik.minecraft.bukkit.guildawards.external.GunnerGuildException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.After;
import org.junit.Test;

/**
 * The link to the forum's user table, and the gunner guild for other plug-ins.
 */
public class ForumAndExternalTest {
    /**
     * Each test assigns its own server; the forum test replaces it after stopping the first, so
     * stop ends the second.
     */
    private TestServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void forumNameLinksTheUserToTheForumsUserTable() throws Exception {
        // Built but not started, so the table and the config changes are in place when the plugin
        // enables.
        server = new TestServer();
        server.sql("drop table if exists {p}forum");
        server.sql("create table {p}forum (member_id int, member_name varchar(30))");
        server.sql("insert into {p}forum values (7, 'Maxi')");
        // The table name gets the same prefix that {p} stands for in the SQL above.
        server.writeConfig("UserlinkEnabled: false", "UserlinkEnabled: true", "UsertableName: forum_users",
                "UsertableName: " + server.prefix + "forum", "UsertableColumnUserid: user_id", "UsertableColumnUserid: member_id",
                "UsertableColumnUsername: username", "UsertableColumnUsername: member_name");
        server.start();

        server.run("join Alice", "console ul Alice set forumname=Maxi", "quit Alice");
        server.stop();
        // Setting forumname=Maxi stored Maxi's member id, 7, which the user row keeps after the
        // stop.
        assertEquals("7", server.sql("select fhwForumUserId from {p}user where username = 'Alice'"));

        server = new TestServer(server.folder).start();
        assertTrue(server.run("console ul Alice").contains("[CONSOLE] Alice, Spieler, inaktiv, Maxi, -"));
        assertTrue(server.run("join Alice").contains("[Alice] Hello Alice, also known as Maxi."));
    }

    @Test
    public void otherPluginsKeepAGunnerReputationOfKnownPlayers() throws Exception {
        server = new TestServer().start();
        server.run("join Alice");
        final Player alice = server.player("Alice");
        final LivingEntity zombie = new Zombie(alice.getLocation());
        zombie.damage(new EntityDamageEvent(EntityDamageEvent.DamageCause.PROJECTILE), 40);
        final LivingEntity skeleton = new Skeleton(alice.getLocation());
        skeleton.damage(new EntityDamageEvent(EntityDamageEvent.DamageCause.PROJECTILE), 60);

        final GunnerGuildConnector gunners = server.plugin.getExternalInterface().getGunnerGuildConnector();
        // Only the output after this snapshot is searched, so earlier messages cannot match.
        final String before = server.output();
        gunners.updateGunnerReputation(alice, Arrays.asList(zombie, skeleton), 5);
        assertTrue(server.output().substring(before.length())
                .contains("[Alice] You hit 2 monsters in 5 seconds and earned 5 gunners guild reputation."));
        assertEquals(5.0, gunners.getGunnerReputation(alice), 1e-9);

        // A player built directly never joins, so the plugin has no user for him.
        final Player stranger = new Player(server.runner.getServer(), "Stranger", false, alice.getLocation(),
                new PrintStream(new ByteArrayOutputStream()));
        try {
            gunners.getGunnerReputation(stranger);
            fail("A player the plug-in does not know has no gunner reputation.");
        } catch (final GunnerGuildException ex) {
            assertEquals("Unknown player: Stranger.", ex.getMessage());
        }
        server.run("quit Alice");
        // Quitting saves the 5 as DBL_AWARD_GUNNERS.
        assertEquals("5.0", server.stat("Alice", "DBL_AWARD_GUNNERS"));
    }
}
