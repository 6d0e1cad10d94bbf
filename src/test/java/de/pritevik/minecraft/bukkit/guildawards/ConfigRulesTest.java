/*
 * Checks the rules of the configuration sections. Most sections are built on a FileConfiguration
 * read from a temporary YAML file, and load either succeeds, fills in defaults and warns through
 * the collecting logger, or throws InvalidConfigurationException with an exact message. The guilds
 * section is checked through TestServer, whose log shows a refused value disabling the plugin. The
 * last tests cover which texts TextUtil takes as booleans and how Role maps role numbers.
 */
package de.pritevik.minecraft.bukkit.guildawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.pritevik.minecraft.bukkit.guildawards.config.ConfigSection;
import de.pritevik.minecraft.bukkit.guildawards.config.ForumConfigSection;
import de.pritevik.minecraft.bukkit.guildawards.config.MainConfigSection;
import de.pritevik.minecraft.bukkit.guildawards.config.StorageConfigSection;
import de.pritevik.minecraft.bukkit.guildawards.config.StorageMySqlConfigSection;
import de.pritevik.minecraft.bukkit.guildawards.config.UserManagementConfigSection;
import de.pritevik.minecraft.bukkit.guildawards.data.Role;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Test;

/**
 * The checks of the configuration sections, boolean texts and role numbers.
 */
public class ConfigRulesTest {
    /**
     * Gathers warn and severe messages so a test can count them; JUnit 4 makes a new instance for
     * each test, so the list starts empty each time.
     */
    private final List<String> warnings = new ArrayList<String>();
    /**
     * Reports every level as loggable and drops info, fine, finer and finest messages.
     */
    private final GuildAwardsLogger logger = new GuildAwardsLogger() {
        public boolean isLoggable(final Level level) {
            return true;
        }

        public void logInfo(final String message) {
        }

        public void logWarn(final String message) {
            warnings.add(message);
        }

        public void logSevere(final String message) {
            warnings.add(message);
        }

        public void logFine(final String message) {
        }

        public void logFiner(final String message) {
        }

        public void logFinest(final String message) {
        }
    };

    /**
     * Flow style such as "main: {LogLevel: INFO}" lets a whole section fit in one string.
     */
    private static FileConfiguration yaml(final String text) throws Exception {
        final File file = File.createTempFile("config", ".yml");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        final FileConfiguration configuration = new FileConfiguration();
        configuration.load(file);
        return configuration;
    }

    /**
     * fail throws an AssertionError, which the catch for InvalidConfigurationException does not
     * take, so a section that loads counts as a failure.
     */
    private static void assertRefused(final ConfigSection<?> section, final String message) {
        try {
            section.load();
            fail("Loaded although: " + message);
        } catch (final InvalidConfigurationException ex) {
            assertEquals(message, ex.getMessage());
        }
    }

    @Test
    public void mainSectionNeedsALogLevelAndTakesDefaultsForInvalidValues() throws Exception {
        assertRefused(new MainConfigSection(yaml("main: {DebugMode: false}"), logger), "configuration 'main:LogLevel' missing.");

        // Every value here is bad: "maybe" is no boolean, lowercase "fine" is not taken as a
        // level, and 0 and "ten" are no usable minutes. Load goes on with defaults, and the test
        // expects five warnings in all.
        final MainConfigSection invalid = new MainConfigSection(
                yaml("main: {DebugMode: maybe, LogLevel: fine, AutosaveMinutes: 0, InfoupdateMinutes: ten}"), logger);
        invalid.load();
        assertFalse(invalid.isDebugMode());
        assertEquals(Level.INFO, invalid.getLogLevel());
        // The defaults are 10 minutes for autosave and 1 for the info update.
        assertEquals(10, invalid.getAutoSaveMinutes());
        assertEquals(1, invalid.getInfoUpdateMinutes());
        assertEquals(5, warnings.size());

        // Y turns on debug mode, which brings both intervals down to 1 minute although 30 and 20
        // are set.
        final MainConfigSection debug = new MainConfigSection(
                yaml("main: {DebugMode: Y, LogLevel: WARNING, AutosaveMinutes: 30, InfoupdateMinutes: 20}"), logger);
        debug.load();
        assertTrue(debug.isDebugMode());
        assertEquals(Level.WARNING, debug.getLogLevel());
        assertEquals(1, debug.getAutoSaveMinutes());
        assertEquals(1, debug.getInfoUpdateMinutes());
    }

    @Test
    public void storageSectionsRefuseMissingOrUnknownValues() throws Exception {
        // The method name is case sensitive: MySQL is refused while lowercase mysql loads.
        assertRefused(new StorageConfigSection(yaml("storage: {}")), "storage:StorageMethod was not found in config.");
        assertRefused(new StorageConfigSection(yaml("storage: {StorageMethod: MySQL}")),
                "storage:StorageMethod was set to an unknown value: MySQL");
        new StorageConfigSection(yaml("storage: {StorageMethod: mysql}")).load();

        // A complete mysql section; each refusal below removes one key, and an empty Database
        // counts as not found.
        final String mysql = "storage: {mysql: {Url: 'jdbc:mysql://127.0.0.1:3306/', Database: db, Username: user, Password: ''}}";
        assertRefused(new StorageMySqlConfigSection(yaml(mysql.replace("Username: user, ", "")), null),
                "storage:mysql:Username was not found in config.");
        assertRefused(new StorageMySqlConfigSection(yaml(mysql.replace(", Password: ''", "")), null),
                "storage:mysql:Password was not found in config.");
        assertRefused(new StorageMySqlConfigSection(yaml(mysql.replace("Database: db", "Database: ''")), null),
                "storage:mysql:Database was not found in config.");
        assertRefused(new StorageMySqlConfigSection(yaml(mysql.replace("Url: 'jdbc:mysql://127.0.0.1:3306/', ", "")), null),
                "storage:mysql:Url was not found in config.");
    }

    @Test
    public void forumAndUserManagementSectionsNeedTheirSwitchesAndTheLinksNames() throws Exception {
        // The quoted 'yes' reaches the check as text, and it is not an accepted boolean spelling.
        assertRefused(new ForumConfigSection(yaml("forum: {UserlinkEnabled: 'yes'}"), logger),
                "forum:UserlinkEnabled was not found or invalid in config.");
        // With the link on, the table name and both column names are needed, and the absent
        // username column is the one reported.
        assertRefused(new ForumConfigSection(yaml("forum: {UserlinkEnabled: 1, UsertableName: users, UsertableColumnUserid: id}"),
                logger), "forum:UsertableColumnUsername was not found in config.");
        // 'n' reads as false; with the link off no table keys are needed and the table name stays
        // null.
        final ForumConfigSection off = new ForumConfigSection(yaml("forum: {UserlinkEnabled: 'n'}"), logger);
        off.load();
        assertFalse(off.isForumUsertableLinkEnabled());
        assertNull(off.getForumUserTableName());

        assertRefused(new UserManagementConfigSection(yaml("usermanagement: {}")), "usermanagement:Enabled was not found in config.");
        assertRefused(new UserManagementConfigSection(yaml("usermanagement: {Enabled: 'on'}")),
                "usermanagement:Enabled must be a boolean value.");
    }

    @Test
    public void guildsSectionChecksThePlaceAndSkipsBadAwardLines() throws Exception {
        // TestServer takes pairs of texts, each found in the default config and replaced by the
        // next. Here the Obsidian award gets an amount that is not a number, and the Glowstone
        // line gains one line with item 99999 and one with only two fields.
        final TestServer server = new TestServer("      - Obsidian,49,8,50", "      - Obsidian,49,eight,50",
                "      - Glowstone,89,16,20", "      - Glowstone,89,16,20\n      - Nothing,99999,1,1\n      - Two,items").start();
        try {
            final String list = server.run("join Alice", "cmd Alice awards miner");
            // The three bad lines are skipped without stopping the plugin, and ids are counted
            // over the lines kept, so Diamond pickaxe moves up to 2.
            assertTrue(list, list.contains("[Alice] 1, Glowstone, 20\n[Alice] 2, Diamond pickaxe, 100\n[Alice] ---"));
        } finally {
            server.stop();
        }
        // Each row holds the default text, its bad replacement and the reason the log must show
        // before the plugin disables itself.
        for (final String[] invalid : new String[][] {{"Radius: 10", "Radius: 0", "guilds:miner:Radius must be 1 or greater."},
            {"Coordinates: 0,64,0", "Coordinates: 0,64", "Invalid configuration value for guilds:miner:Coordinates"},
            {"HourlyLoss: 5", "HourlyLoss: some", "guilds:miner:HourlyLoss is not a floatingpoint value."}}) {
            final TestServer refused = new TestServer(invalid[0], invalid[1]).start();
            refused.stop();
            // The reason must sit directly before the disabling line, and disabling must run
            // without an error.
            assertTrue(refused.log(), refused.log().contains(invalid[2] + "\n[GuildAwards] - Cannot go on. Disabling plugin."));
            assertFalse(refused.log().contains("Error occurred while disabling"));
            assertFalse(refused.plugin.isEnabled());
        }
    }

    @Test
    public void booleanTextsAreExactSpellings() {
        // Spelling must match exactly: mixed case, "yes", a trailing space and the empty string
        // are refused, and toBoolean throws IllegalArgumentException for them.
        for (final String text : new String[] {"1", "TRUE", "True", "true", "Y", "y"}) {
            assertTrue(text, TextUtil.isBoolean(text) && TextUtil.toBoolean(text));
        }
        for (final String text : new String[] {"0", "FALSE", "False", "false", "N", "n"}) {
            assertTrue(text, TextUtil.isBoolean(text) && !TextUtil.toBoolean(text));
        }
        for (final String text : new String[] {"yes", "tRuE", "true ", ""}) {
            assertFalse(text, TextUtil.isBoolean(text));
            try {
                TextUtil.toBoolean(text);
                fail(text);
            } catch (final IllegalArgumentException ex) {
                assertTrue(ex.getMessage().contains("can not be interpreted as a boolean"));
            }
        }
    }

    @Test
    public void roleNumbersMapToRolesAndOthersToPlayers() {
        // 30 and 50 map to their roles, and the other numbers tried here, 0 and 40, fall back to
        // NORMAL; isAtLeast ranks ADMIN above MODERATOR above NORMAL.
        assertEquals(Role.MODERATOR, Role.valueOf(30));
        assertEquals(Role.ADMIN, Role.valueOf(50));
        assertEquals(Role.NORMAL, Role.valueOf(0));
        assertEquals(Role.NORMAL, Role.valueOf(40));
        assertTrue(Role.MODERATOR.isAtLeast(Role.NORMAL) && !Role.MODERATOR.isAtLeast(Role.ADMIN));
    }
}
