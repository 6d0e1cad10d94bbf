package de.pritevik.minecraft.bukkit.guildawards.data;

import java.util.List;

/**
 * This class represents a guild.
 */
public class Guild {

    private final transient GuildType  type;
    private final transient GuildLocation location;
    private final transient List<Award> awards;
    private final transient double     awardLossHourly;
    private final transient double     awardLossDivisor;

    // The chief may be read and changed from several threads, so access is guarded by chiefLock
    private transient User             chief;
    /**
     * A private lock object rather than this, so code outside that synchronizes on the Guild
     * cannot block getChief or setChief.
     */
    private final transient Object     chiefLock;


    /**
     * Constructor for the guild object.
     * @param type the type of the guild
     * @param location the location of the guild
     * @param awards a list of awards
     * @param awardLossHourly the award loss per hour
     * @param awardLossDivisor the divisor
     */
    public Guild(GuildType type, GuildLocation location, List<Award> awards, double awardLossHourly, double awardLossDivisor) {
        this.type = type;
        this.location = location;
        // The list is stored as passed in, and getAwards returns this same instance, so changes
        // made through either reference show in the guild.
        this.awards = awards;
        this.awardLossHourly = awardLossHourly;
        this.awardLossDivisor = awardLossDivisor;
        // The lock is created here so it can be final, and every thread sees the same monitor. The
        // chief stays null until setChief is called.
        chiefLock = new Object();
    }

    /**
     * Returns the guild type.
     * @return the guild type
     */
    public final GuildType getType() {
        return type;
    }

    /**
     * Returns the guild location.
     * @return the location
     */
    public final GuildLocation getLocation() {
        return location;
    }

    /**
     * Returns a list of available awards in this guild.
     * @return awards
     */
    public final List<Award> getAwards() {
        return awards;
    }

    /**
     * Returns the awardLossHourly value.
     * @return the award loss per hour
     */
    public final double getAwardLossHourly() {
        return awardLossHourly;
    }

    /**
     * Returns the awardLossDivisor value.
     * @return the divisor
     */
    public final double getAwardLossDivisor() {
        return awardLossDivisor;
    }

    /**
     * Returns the guild chief.
     * @return the guild chief
     */
    public User getChief() {
        synchronized (chiefLock) {
            return chief;
        }
    }

    /**
     * Sets the current guild leader
     * @param chief new guild chief
     */
    public void setChief(User chief) {
        synchronized (chiefLock) {
            this.chief = chief;
        }
    }

}
