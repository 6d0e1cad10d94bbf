/*
 * Exercises the user list command under its names userlist and ul, and the stats command under
 * stats and guildawardsstats, through a TestServer started before and stopped after each test. The
 * tests list and filter users, set role, comment and active flag and check the rows by SQL, then
 * check the rank rules between players, moderators and admins, and stats for oneself, another
 * player, the console and an unknown name. The last test calls onCommand directly with a sender
 * that is neither a player nor the console.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * /userlist and its rank checks, /stats.
 */
public class CommandsTest {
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
    public void userListListsUsersAndChangesOne() throws Exception {
        server.run("join Alice", "join Bob");
        final String all = server.run("console ul");
        assertTrue(all, all.contains("[CONSOLE] Alice, Spieler, inaktiv, -, -") && all.contains("[CONSOLE] Bob, Spieler"));
        // Moderator is stored as role 30, the number Role.valueOf maps to MODERATOR.
        assertTrue(server.run("console userlist Bob set moderator").contains("[CONSOLE] Setze Bob als moderator."));
        server.run("console userlist Bob set comment=Builds well", "console userlist Bob set active");
        assertEquals("30", server.sql("select role from {p}user where username = 'Bob'"));
        assertEquals("Builds well", server.sql("select comment from {p}user where username = 'Bob'"));
        // Adding 0 makes MySQL return the flag as a number, so it compares as "1".
        assertEquals("1", server.sql("select isActive + 0 from {p}user where username = 'Bob'"));

        // The lowercase pattern b* finds Bob and leaves Alice out.
        final String found = server.run("console ul b*");
        assertTrue(found, found.contains("[CONSOLE] Bob, Moderator, aktiv, -, Builds well"));
        assertFalse(found, found.contains("Alice"));
    }

    @Test
    public void userListKeepsToTheRanks() throws Exception {
        // The seeded numbers 30 and 50 are the role numbers Role.valueOf maps to moderator and
        // admin.
        server.seed("Mod", true, 30, 5);
        server.seed("Mod2", true, 30, 5);
        server.seed("Adm", true, 50, 5);
        server.seed("Pia", true, 0, 5);
        server.run("console ga reload", "join Mod", "join Adm", "join Pia");

        assertTrue(server.run("cmd Pia ul").contains("[Pia] You lack the permissions to shows the list of users"));
        // A moderator may neither change another moderator nor hand out his own rank, but he may
        // deactivate a plain player; an admin, in contrast, may raise a moderator to admin, his
        // own rank.
        assertTrue(server.run("cmd Mod ul Mod2 set inactive")
                .contains("[Mod] Du besitzt nicht die Berechtigung jemanden mit gleichen oder höheren Rechten zu ändern."));
        assertTrue(server.run("cmd Mod ul Pia set moderator")
                .contains("[Mod] Du besitzt nicht die Berechtigung eine Rolle mit gleichen oder höheren Rechten zu vergeben."));
        assertTrue(server.run("cmd Mod ul Pia set inactive").contains("[Mod] Setze Pia als inactive."));
        assertTrue(server.run("cmd Adm ul Mod2 set admin").contains("[Adm] Setze Mod2 als admin."));
        assertEquals("0", server.sql("select isActive + 0 from {p}user where username = 'Pia'"));
        assertEquals("0", server.sql("select role from {p}user where username = 'Pia'"));
        assertEquals("50", server.sql("select role from {p}user where username = 'Mod2'"));
    }

    @Test
    public void statsShowsAUsersStatistics() throws Exception {
        server.run("join Alice", "join Bob", "break Alice STONE");
        final String own = server.run("cmd Alice stats");
        assertTrue(own, own.contains("[Alice] --- Spielerstatistiken für Alice ---"));
        // (?s) lets the dot cross line ends, and " +" allows any padding before the count.
        assertTrue(own, own.matches("(?s).*\\[Alice\\] Blöcke abgebaut +1\\n.*"));
        assertTrue(server.run("cmd Bob guildawardsstats Alice").matches("(?s).*\\[Bob\\] Blöcke abgebaut +1\\n.*"));
        assertTrue(server.run("console stats Alice").contains("[CONSOLE] --- Spielerstatistiken für Alice ---"));
        assertTrue(server.run("cmd Bob stats Nobody").contains("[Bob] Der Spieler Nobody existiert nicht!"));
    }

    @Test
    public void aSenderOtherThanPlayerOrConsoleRunsACommandAsTheConsoleDoes() throws Exception {
        server.run("join Alice");
        final List<String> received = new ArrayList<String>();
        // Collects every message it gets and answers as an operator holding any permission.
        final CommandSender remoteConsole = new CommandSender() {
            public void sendMessage(final String message) {
                received.add(message);
            }

            public boolean isOp() {
                return true;
            }

            public boolean hasPermission(final String permission) {
                return true;
            }

            public String getName() {
                return "Rcon";
            }
        };
        // Skips the scripted steps and hands the command straight to the plugin.
        server.plugin.onCommand(remoteConsole, new Command("stats"), "stats", new String[] {"Alice"});
        // The message is read from received rather than from the scripted output, so its color
        // codes are stripped first.
        assertTrue(received.toString(), ChatColor.strip(received.get(0)).contains("--- Spielerstatistiken für Alice ---"));
    }
}
