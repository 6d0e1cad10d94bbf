/*
 * String constants naming localization keys, so callers refer to texts through checked names
 * instead of raw literals. Each value is the constant's name in lower case with hyphens for
 * underscores, e.g. LOC_AWARDS_TBL_ID becomes "loc-awards-tbl-id", and a new key should keep that
 * pattern. User.getFormattedTime passes the four time-unit keys to guildAwards.localize to label
 * elapsed times. The keys are grouped by prefix: awards, join and leave, kick and quit, monster
 * kills, chief updates and signs.
 */
package de.pritevik.minecraft.bukkit.guildawards.data;

/**
 * Contains all localizations used by the program.<br>
 * It's easier to choose the correct keyword when using autocompletition.
 */
public final class Localizations {

    /**
     * Private so the class is never instantiated; it only serves its static fields.
     */
    private Localizations() {
    }

	public static final String LOC_AWARDS_TBL_ID                = "loc-awards-tbl-id";
	public static final String LOC_AWARDS_TBL_AWARD             = "loc-awards-tbl-award";
	public static final String LOC_AWARDS_TBL_REPUTATION        = "loc-awards-tbl-reputation";

	/**
	 * Guild-bound messages here and in the chief and sign groups below come in pairs, one for each
	 * GuildType value, MINER and HUNTER.
	 */
	public static final String LOC_AWARDS_MSG_YOURREPMINER      = "loc-awards-msg-yourrepminer";
	public static final String LOC_AWARDS_MSG_YOURREPHUNTER     = "loc-awards-msg-yourrephunter";
	public static final String LOC_AWARDS_MSG_NOEMPTYSPACE      = "loc-awards-msg-noemptyspace";
	public static final String LOC_AWARDS_MSG_AWARDRECEIVED     = "loc-awards-msg-awardreceived";
	public static final String LOC_AWARDS_MSG_AWARDRECEIVEDMINEROTHER     = "loc-awards-msg-awardreceivedminerother";
	public static final String LOC_AWARDS_MSG_AWARDRECEIVEDHUNTEROTHER     = "loc-awards-msg-awardreceivedhunterother";
	public static final String LOC_AWARDS_MSG_NOTENOUGHREPMINER = "loc-awards-msg-notenoughrepminer";
	public static final String LOC_AWARDS_MSG_NOTENOUGHREPHUNTER = "loc-awards-msg-notenoughrephunter";
	public static final String LOC_AWARDS_MSG_NOAWARDEXISTFORID = "loc-awards-msg-noawardexistforid";

	public static final String LOC_JOINLEAVE_MSG_HELLOAKA       = "loc-joinleave-msg-helloaka";
	public static final String LOC_JOINLEAVE_MSG_HELLOSAME      = "loc-joinleave-msg-hellosame";
	public static final String LOC_JOINLEAVE_MSG_HELLOUNKNOWN   = "loc-joinleave-msg-hellounknown";
	public static final String LOC_JOINLEAVE_MSG_WELCOMEBACK    = "loc-joinleave-msg-welcomeback";
	public static final String LOC_JOINLEAVE_MSG_WELCOMEFIRST   = "loc-joinleave-msg-welcomefirst";

	/**
	 * User.getFormattedTime picks one of these four by the largest whole unit reached: 90000 ms is
	 * at least 60000 but under 3600000, so it yields 1 with the LOC_MINUTES text, while 90000000
	 * ms yields 1 with the LOC_DAYS text.
	 */
	public static final String LOC_DAYS                         = "loc-days";
	public static final String LOC_HOURS                        = "loc-hours";
	public static final String LOC_MINUTES                      = "loc-minutes";
	public static final String LOC_SECONDS                      = "loc-seconds";

	public static final String LOC_JOINLEAVE_MSG_JOIN           = "loc-joinleave-msg-join";
	public static final String LOC_JOINLEAVE_MSG_JOINBACK       = "loc-joinleave-msg-joinback";
	public static final String LOC_JOINLEAVE_MSG_JOINAKA        = "loc-joinleave-msg-joinaka";
	public static final String LOC_JOINLEAVE_MSG_JOINAKABACK    = "loc-joinleave-msg-joinakaback";

	public static final String LOC_KICK_MSG                      = "loc-kick-msg";
	public static final String LOC_KICK_MSG_OTHER                      = "loc-kick-msg-other";
	public static final String LOC_QUIT_MSG_QUIT                = "loc-quit-msg-quit";
	public static final String LOC_QUIT_MSG_KICK                = "loc-quit-msg-kick";

	public static final String LOC_QUIT_MSG_KICK_OTHERS         = "loc-quit-msg-kick-others";

	public static final String LOC_MONSTERKILL_LASTHUNT         = "loc-monsterkill-lasthunt";
	public static final String LOC_MONSTERKILL_BUGWIPE			= "loc-monsterkill-bugwipe";
	public static final String LOC_MONSTERKILL_BUGWIPEAKA			= "loc-monsterkill-bugwipeaka";

	/**
	 * For each guild type there are three forms for a new chief (plain, AKA and DISP) and two for
	 * an unchanged one (plain and AKA).
	 */
	public static final String LOC_INFOUPDATE_MSG_NEWMINERCHIEF         = "loc-infoupdate-msg-newminerchief";
	public static final String LOC_INFOUPDATE_MSG_NEWMINERCHIEFAKADISP  = "loc-infoupdate-msg-newminerchiefakadisp";
	public static final String LOC_INFOUPDATE_MSG_NEWMINERCHIEFDISP     = "loc-infoupdate-msg-newminerchiefdisp";

	public static final String LOC_INFOUPDATE_MSG_NEWHUNTERCHIEF        = "loc-infoupdate-msg-newhunterchief";
	public static final String LOC_INFOUPDATE_MSG_NEWHUNTERCHIEFAKADISP = "loc-infoupdate-msg-newhunterchiefakadisp";
	public static final String LOC_INFOUPDATE_MSG_NEWHUNTERCHIEFDISP    = "loc-infoupdate-msg-newhunterchiefdisp";

	public static final String LOC_INFOUPDATE_MSG_STILLMINERCHIEF       = "loc-infoupdate-msg-stillminerchief";
	public static final String LOC_INFOUPDATE_MSG_STILLMINERCHIEFAKA    = "loc-infoupdate-msg-stillminerchiefaka";
	public static final String LOC_INFOUPDATE_MSG_STILLHUNTERCHIEF      = "loc-infoupdate-msg-stillhunterchief";
	public static final String LOC_INFOUPDATE_MSG_STILLHUNTERCHIEFAKA   = "loc-infoupdate-msg-stillhunterchiefaka";

	/**
	 * Sign labels, one per GuildType value.
	 */
	public static final String LOC_SIGN_CHIEF_HUNTER            = "loc-sign-chief-hunter";
	public static final String LOC_SIGN_CHIEF_MINER             = "loc-sign-chief-miner";
}
