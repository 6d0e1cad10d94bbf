/*
 * Reads the forum user-table settings from the main configuration. The constructor copies the raw
 * string found under "forum.<key name>" for each key into the inherited enum map, and load() then
 * parses and checks those strings into typed fields that the getters return. The getters only give
 * loaded values after load() has run; before that the flag is false and the three names are null.
 * When the link flag is false, the table and column names are neither read nor checked, so they
 * stay null.
 */
package de.pritevik.minecraft.bukkit.guildawards.config;

import de.pritevik.minecraft.bukkit.guildawards.GuildAwardsLogger;
import de.pritevik.minecraft.bukkit.guildawards.util.TextUtil;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

public final class ForumConfigSection extends
    AbstractConfigSection<ForumConfigSection.Keys> {
    /**
     * Used only to log that the forum link is enabled.
     */
    private final transient GuildAwardsLogger logger;

    // Config
   private transient boolean forumLinkEnabled;
   private transient String forumUsertablename;
   private transient String forumUsertableColumnUserId;
   private transient String forumUsertableColumnUsername;

    public enum Keys {
        UserlinkEnabled,
        UsertableName,
        UsertableColumnUserid,
        UsertableColumnUsername
    }

    public ForumConfigSection(final FileConfiguration configuration,
        final GuildAwardsLogger logger) {
        super(ForumConfigSection.Keys.class);
        this.logger = logger;
        // The path uses the enum constant's name, e.g. "forum.UsertableName"; values are stored
        // unparsed and all checking is left to load().
        for (final ForumConfigSection.Keys key : ForumConfigSection.Keys
            .values()) {
            put(key, configuration.getString("forum." + key));
        }
    }

    @Override
    public void load() throws InvalidConfigurationException {
        try {
            // An unreadable flag surfaces from TextUtil.toBoolean as IllegalArgumentException and
            // is rewrapped with its cause, so the caller's single catch of
            // InvalidConfigurationException also handles it.
            forumLinkEnabled = TextUtil.toBoolean(this.get(Keys.UserlinkEnabled));
        } catch (final IllegalArgumentException ex) {
            throw new InvalidConfigurationException("forum:UserlinkEnabled was not found or invalid in config.", ex);
        }

      // The three names are checked in order and the first missing one is reported; names read
      // before that failure keep their values.
      if (this.isForumUsertableLinkEnabled()) {
          logger.logInfo("forum:UserlinkEnabled was set to 'true': Forum user link is enabled.");
          forumUsertablename = this.get(ForumConfigSection.Keys.UsertableName);
          if (TextUtil.isNullOrEmpty(forumUsertablename)) {
              throw new InvalidConfigurationException("forum:UsertableName was not found in config.");
          }
          forumUsertableColumnUserId = this.get(ForumConfigSection.Keys.UsertableColumnUserid);
          if (TextUtil.isNullOrEmpty(forumUsertableColumnUserId)) {
              throw new InvalidConfigurationException("forum:UsertableColumnUserid was not found in config.");
          }
          forumUsertableColumnUsername = this.get(ForumConfigSection.Keys.UsertableColumnUsername);
          if (TextUtil.isNullOrEmpty(forumUsertableColumnUsername)) {
              throw new InvalidConfigurationException("forum:UsertableColumnUsername was not found in config.");
          }
      }
    }

    /**
     * Whether a forum usertable link is enabled or not
     * (setting UserlinkEnabled).
     * @return Yes or no (true/false)
     */
    public boolean isForumUsertableLinkEnabled() {
        return forumLinkEnabled;
    }

    /**
     * Name of the forum user table (USERS).
     * @return UserTable
     */
    public final String getForumUserTableName() {
        return forumUsertablename;
    }

    /**
     * Column name of the user id field.
     * @return The name of the user id field.
     */
    public final String getForumUserTableColumnUserId() {
        return forumUsertableColumnUserId;
    }

    /**
     * Member name field of the usertable.
     * @return Column name
     */
    public final String getForumUserTableColumnUsername() {
        return forumUsertableColumnUsername;
    }
}
