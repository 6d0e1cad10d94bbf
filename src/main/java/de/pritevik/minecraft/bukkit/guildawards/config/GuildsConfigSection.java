/*
 * Builds one Guild object per GuildType from the "guilds.<type>.<Key>" entries of the main
 * configuration. The constructor copies raw values into this class's own string-keyed map, using
 * the lower-cased type name joined to the key name (for a type named Hunter the radius key is
 * "hunterRadius"). The Awards entry is stored as the list the configuration returns. load() then
 * parses coordinates, radius, message, decay values and award lines for each guild and stores the
 * result for getGuild. A bad required setting aborts load() at once, while a bad award line is
 * only logged and skipped.
 */
package de.pritevik.minecraft.bukkit.guildawards.config;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwards;
import de.pritevik.minecraft.bukkit.guildawards.data.Award;
import de.pritevik.minecraft.bukkit.guildawards.data.Guild;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildLocation;
import de.pritevik.minecraft.bukkit.guildawards.data.GuildType;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

public final class GuildsConfigSection extends AbstractConfigSection<GuildsConfigSection.Keys> {
    /**
     * Separate from the superclass's private enum map, which this class never fills. It holds
     * strings, or for Awards a list, under the combined keys.
     */
    private final transient Map<String, Object> configs;
    private final transient GuildAwards guildAwards;
    private final transient Map<GuildType, Guild> guilds;

    public GuildsConfigSection(final FileConfiguration configuration, final GuildAwards guildAwards) {
        super(Keys.class);
        this.guildAwards = guildAwards;
        this.guilds = new HashMap<GuildType, Guild>(10);
        this.configs = new HashMap<String, Object>(100);
        for (final GuildType guildType : GuildType.values()) {
            final String guildTypeName = String.valueOf(guildType).toLowerCase();
            for (final GuildsConfigSection.Keys key : GuildsConfigSection.Keys.values()) {
                if (key == GuildsConfigSection.Keys.Awards) {
                    // Yamls list approach.
                    final List awards = configuration.getList(String.format("guilds.%s.%s", guildTypeName, Keys.Awards));
                    put(guildTypeName + key.toString(), awards);
                } else {
                    // For a type named Hunter and key Radius the path read is
                    // "guilds.hunter.Radius".
                    put(guildTypeName + key.toString(), configuration.getString(String.format("guilds.%s.%s", guildTypeName, key)));
                }
            }
        }
    }

    @Override
    public void load() throws InvalidConfigurationException {
        for (final GuildType guildType : GuildType.values()) {
            final String guildTypeName = String.valueOf(guildType).toLowerCase();

            //
            // Setting: guilds:$guildtype:Coordinates
            //
            final String coordinatesString = get(guildTypeName + Keys.Coordinates);
            // get returns null for an absent key, so missing and empty coordinates share this
            // message.
            if (TextUtil.isNullOrEmpty(coordinatesString)) {
                throw new InvalidConfigurationException(String.format("guilds:%s:Coordinates was not found in config.", guildTypeName));
            }

            final double x; // X of guild location
            final double y; // Y of guild location
            final double z; // Z of guild location
            Location location = null;
            // "100,64,-20" gives three parts. Double.parseDouble ignores surrounding spaces, so
            // "100, 64, -20" also works, but "100,64" is rejected below.
            final String[] coords = coordinatesString.split(",");
            // This check is inside the loop, and every guild is placed in the first world the
            // server lists.
            if (guildAwards.getServerWorlds().size() <= 0) {
                throw new InvalidConfigurationException("GuildAwardsConfigSection.load, Setting miner awards location: "
                                                        + "The server did not return a world.");
            }
            final World world = guildAwards.getServerWorlds().get(0);
            try {
                // A wrong part count is turned into NumberFormatException so that the single catch
                // below reports it the same way as an unparsable number.
                if (coords == null || coords.length != 3) {
                    throw new NumberFormatException(String.format("guilds:%s:Coordinates", guildTypeName));
                }
                x = Double.parseDouble(coords[0]);
                y = Double.parseDouble(coords[1]);
                z = Double.parseDouble(coords[2]);
                location = new Location(world, x, y, z);
            } catch (final NumberFormatException ex) {
                throw new InvalidConfigurationException(String.format(
                    "Invalid configuration value for guilds:%s:Coordinates", guildTypeName), ex);
            }

            //
            // Setting: guilds:$guildtype:Radius
            //
            final int radius;
            try {
                // A missing value reaches Integer.valueOf as null, which also throws
                // NumberFormatException, so an absent radius and a non-integer radius get the same
                // message.
                radius = Integer.valueOf(get(guildTypeName + Keys.Radius));
            } catch (final NumberFormatException ex) {
                throw new InvalidConfigurationException(
                    String.format(
                        "guilds:%s:Radius does not exist in config or is not an integer value.",
                        guildTypeName), ex);
            }
            // A radius of 0 or -5 parses fine but is rejected here.
            if (radius < 1) {
                throw new InvalidConfigurationException(String.format("guilds:%s:Radius must be 1 or greater.", guildTypeName));
            }

            //
            // Setting: guilds:$guildtype:Message
            //
            final String enterMessage = get(guildTypeName + Keys.Message);
            if (TextUtil.isNullOrEmpty(enterMessage)) {
                throw new InvalidConfigurationException(String.format("guilds:%s:Message was not found or is empty.",guildTypeName));
            }

            final GuildLocation guildLocation = new GuildLocation(location, radius, enterMessage);

            //
            // Setting: guilds:$guildtype:HourlyLoss
            //
            final double hourlyDecay;
            final String hourlyDecayString = get(guildTypeName + Keys.HourlyLoss);
            if (TextUtil.isNullOrEmpty(hourlyDecayString)) {
                throw new InvalidConfigurationException(String.format("guilds:%s:HourlyLoss was not found or is empty.", guildTypeName));
            } else {
                try {
                    // Any parsable double is accepted, including negative values, "NaN" and
                    // "Infinity"; no range is checked here.
                    hourlyDecay = Double.valueOf(hourlyDecayString);
                } catch (final NumberFormatException ex) {
                    throw new InvalidConfigurationException(String.format("guilds:%s:HourlyLoss is not a floatingpoint value.", guildTypeName), ex);
                }
            }

            //
            // Setting: guilds:$guildtype:LossDivisor
            //
            final double lossDivisor;
            final String lossDivisorString = get(guildTypeName + Keys.LossDivisor);
            if (TextUtil.isNullOrEmpty(lossDivisorString)) {
                throw new InvalidConfigurationException(String.format("guilds:%s:LossDivisor was not found or is empty.", guildTypeName));
            } else {
                try {
                    // Parsed and checked the same way as HourlyLoss, with no range check.
                    lossDivisor = Double.valueOf(lossDivisorString);
                } catch (final NumberFormatException ex) {
                    throw new InvalidConfigurationException(String.format("guilds:%s:LossDivisor is not a floatingpoint value.", guildTypeName), ex);
                }
            }

            // Inner method creating the awards object.
            final List<Award> awards = createAwardsList(getAwardStrings(guildType));

            // Replaces any guild stored by an earlier load() call for the same type. If a later
            // guild fails, the guilds already stored in this run stay in the map.
            guilds.put(guildType, new Guild(guildType, guildLocation, awards, hourlyDecay, lossDivisor));
        }
   }

    public enum Keys {
        Coordinates,
        Radius,
        Message,
        HourlyLoss,
        LossDivisor,
        Awards
    }

    /**
     * An overload of the inherited put taking a String key and any value. The constructor's calls
     * resolve here because their keys are strings.
     */
    public void put(final String key, final Object object) {
      configs.put(key, object);
    }

    /**
     * Gets a raw config value by its combined key (guild type name plus key).
     * @param key The fields identifier
     * @return The requested value, or null if it is not configured
     */
    public String get(final String key) {
        final Object value = configs.get(key);
        // For the Awards key this returns the list's text form, so award lines are read through
        // getAwardStrings instead.
        return value == null ? null : value.toString();
    }

    /**
     * Gives Metadata for a guild, which has to be provided via readonly access.
     * @param type Type of the guild
     * @return Guild metadata
     */
    public final Guild getGuild(final GuildType type) {
        return guilds.get(type);
    }

    /**
     * Returns the raw award lines configured for a guild.
     * @param type Guild for which the raw strings will be given
     * @return Raw award lines
     */
    private List<String> getAwardStrings(final GuildType type) {
        final String configAwardsKey = String.format("%s%s", String.valueOf(type).toLowerCase(), Keys.Awards);
        // This is an unchecked cast. A non-string element causes a ClassCastException only when
        // the loop in createAwardsList assigns it to a String.
        return (List) configs.get(configAwardsKey);
    }

    private List<Award> createAwardsList(final List<String> awardStrings) {
        // A missing Awards entry yields an empty list rather than null.
        final List<Award> createdAwards = new ArrayList<Award>(awardStrings == null ? 0 : awardStrings.size());
        if (awardStrings != null) {
            for (final String line : awardStrings) {
                // The expected form is "identifier,materialId,receivals,reputation";
                // "Medal,5,1,300" gives identifier "Medal", material id 5, 1 receival and
                // reputation 300.
                final String[] items = line.split(",");
                // "Medal,5,1" has only 3 items and is logged. "Medal,5,1,300," still has 4,
                // because split drops trailing empty strings.
                if (items.length != 4) {
                    guildAwards.logWarn("Could not create award from line '" + line + "'. "
                        + "The line must have exactly 3 commas (4 items).");
                } else {
                    int reputation = -1;
                    int receivals = -1;
                    int materialId = -1;
                    String identifier = null;
                    boolean anyError = false;
                    // The loop continues after a non-numeric item, so each bad item in a line gets
                    // its own warning.
                    for (int i = 0; i <= 3; i++) {
                        if (i == 0) {
                            // First item, textual identifier
                            identifier = items[i];
                        } else {
                            try {
                                // parseInt does not trim, so " 300" with a leading space counts as
                                // not numeric.
                                final int itemInt = Integer.parseInt(items[i]);
                                switch (i) {
                                    case 1: materialId = itemInt; break;
                                    case 2: receivals = itemInt; break;
                                    case 3: reputation = itemInt; break;
                                    // This should never be possible. But have to implement a default case.
                                    default: guildAwards.logWarn("Strange thing with award config in line '" + line + "'. Did find 4 items before but now something seems to be wrong.");
                                }
                            } catch (final NumberFormatException ex) {
                                guildAwards.logWarn("Could not create award from line '" + line + "'. Item '" + items[i] + "' is not numeric.");
                                anyError = true;
                            }
                        }
                    }

                    if (!anyError) {
                        try {
                            final Material mat = convertToMaterial(materialId);
                            // Ids are 1-based positions among the awards created so far, so
                            // skipped lines leave no gap; if the second of three lines fails, the
                            // third gets id 2.
                            final Award award = new Award(createdAwards.size() + 1, identifier, mat, receivals, reputation);
                            createdAwards.add(award);
                        } catch (final InvalidParameterException ex) {
                            guildAwards.logWarn("Could not create award from line '" + line + "'. The given item id '"
                                + materialId + "' is not a known material in Minecraft. "
                                + "Please see minecraft wiki for the decimal material id.");
                        }
                    }
                }

            }
        }
        return createdAwards;
    }

    /**
     * Maps a decimal item id used in game to material object.
     * @param id Decimal item id
     * @return Material object
     * @throws InvalidParameterException Invalid item id was given - material does not hold this id
     */
    private Material convertToMaterial(final int id) throws InvalidParameterException {
        // Scans every constant and returns the first whose numeric id matches; an unmatched id
        // ends in the exception below.
        for (final Material material : Material.values()) {
            if (material.getId() == id) {
                return material;
            }
        }
        throw new InvalidParameterException("Number '" + id + "' was no member of enum 'Material'.");
    }
}
