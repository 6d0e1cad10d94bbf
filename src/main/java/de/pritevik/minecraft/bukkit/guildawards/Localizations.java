/*
 * Holds the string keys under which localized messages are looked up, for example when User labels
 * an elapsed time with a unit name or when InfoUpdateThread announces guild chiefs.
 */
package de.pritevik.minecraft.bukkit.guildawards;

/**
 * Localization keys.
 */
public final class Localizations {

  public static final String LOC_AWARDS_TBL_ID = "loc-awards-tbl-id";
  public static final String LOC_AWARDS_TBL_AWARD = "loc-awards-tbl-award";
  public static final String LOC_AWARDS_TBL_REPUTATION = "loc-awards-tbl-reputation";
  public static final String LOC_AWARDS_MSG_YOURREPMINER = "loc-awards-msg-yourrepminer";
  public static final String LOC_AWARDS_MSG_YOURREPHUNTER = "loc-awards-msg-yourrephunter";
  public static final String LOC_AWARDS_MSG_NOEMPTYSPACE = "loc-awards-msg-noemptyspace";
  public static final String LOC_AWARDS_MSG_AWARDRECEIVED = "loc-awards-msg-awardreceived";
  public static final String LOC_AWARDS_MSG_AWARDRECEIVEDMINEROTHER = "loc-awards-msg-awardreceivedminerother";
  public static final String LOC_AWARDS_MSG_AWARDRECEIVEDHUNTEROTHER = "loc-awards-msg-awardreceivedhunterother";
  public static final String LOC_AWARDS_MSG_NOTENOUGHREPMINER = "loc-awards-msg-notenoughrepminer";
  public static final String LOC_AWARDS_MSG_NOTENOUGHREPHUNTER = "loc-awards-msg-notenoughrephunter";
  public static final String LOC_AWARDS_MSG_NOAWARDEXISTFORID = "loc-awards-msg-noawardexistforid";
  public static final String LOC_JOINLEAVE_MSG_HELLOAKA = "loc-joinleave-msg-helloaka";
  public static final String LOC_JOINLEAVE_MSG_HELLOSAME = "loc-joinleave-msg-hellosame";
  public static final String LOC_JOINLEAVE_MSG_HELLOUNKNOWN = "loc-joinleave-msg-hellounknown";
  public static final String LOC_JOINLEAVE_MSG_WELCOMEBACK = "loc-joinleave-msg-welcomeback";
  public static final String LOC_JOINLEAVE_MSG_WELCOMEFIRST = "loc-joinleave-msg-welcomefirst";
  /**
   * User.getFormattedTime picks one of these four unit keys for the largest whole unit the time
   * reaches and divides with integer arithmetic; for example 90,000 ms is at least a minute but
   * under an hour, so it yields 1 with the minutes label.
   */
  public static final String LOC_DAYS = "loc-days";
  public static final String LOC_HOURS = "loc-hours";
  public static final String LOC_MINUTES = "loc-minutes";
  public static final String LOC_SECONDS = "loc-seconds";
  public static final String LOC_JOINLEAVE_MSG_JOIN = "loc-joinleave-msg-join";
  public static final String LOC_JOINLEAVE_MSG_JOINBACK = "loc-joinleave-msg-joinback";
  public static final String LOC_JOINLEAVE_MSG_JOINAKA = "loc-joinleave-msg-joinaka";
  public static final String LOC_JOINLEAVE_MSG_JOINAKABACK = "loc-joinleave-msg-joinakaback";
  public static final String LOC_KICK_MSG = "loc-kick-msg";
  public static final String LOC_KICK_MSG_OTHER = "loc-kick-msg-other";
  public static final String LOC_QUIT_MSG_QUIT = "loc-quit-msg-quit";
  public static final String LOC_QUIT_MSG_KICK = "loc-quit-msg-kick";
  public static final String LOC_QUIT_MSG_KICK_OTHERS = "loc-quit-msg-kick-others";
  public static final String LOC_MONSTERKILL_LASTHUNT = "loc-monsterkill-lasthunt";
  public static final String LOC_MONSTERKILL_BUGWIPE = "loc-monsterkill-bugwipe";
  public static final String LOC_MONSTERKILL_BUGWIPEAKA = "loc-monsterkill-bugwipeaka";
  /**
   * InfoUpdateThread passes these miner keys and the hunter keys below as literal strings, so a
   * changed value here must also change there. The base key is used when there was no previous
   * chief and gets 3 arguments. The DISP key is used when the new chief has no forum username and
   * gets 6. The AKADISP key is used otherwise and gets 9, with the old chief's name last.
   */
  public static final String LOC_INFOUPDATE_MSG_NEWMINERCHIEF = "loc-infoupdate-msg-newminerchief";
  public static final String LOC_INFOUPDATE_MSG_NEWMINERCHIEFAKADISP = "loc-infoupdate-msg-newminerchiefakadisp";
  public static final String LOC_INFOUPDATE_MSG_NEWMINERCHIEFDISP = "loc-infoupdate-msg-newminerchiefdisp";
  public static final String LOC_INFOUPDATE_MSG_NEWHUNTERCHIEF = "loc-infoupdate-msg-newhunterchief";
  public static final String LOC_INFOUPDATE_MSG_NEWHUNTERCHIEFAKADISP = "loc-infoupdate-msg-newhunterchiefakadisp";
  public static final String LOC_INFOUPDATE_MSG_NEWHUNTERCHIEFDISP = "loc-infoupdate-msg-newhunterchiefdisp";
  /**
   * The plain STILL key gets 7 arguments ending in the rounded stat count; the AKA key, used when
   * the chief has a forum username, gets 10, with that name inserted before the count.
   */
  public static final String LOC_INFOUPDATE_MSG_STILLMINERCHIEF = "loc-infoupdate-msg-stillminerchief";
  public static final String LOC_INFOUPDATE_MSG_STILLMINERCHIEFAKA = "loc-infoupdate-msg-stillminerchiefaka";
  public static final String LOC_INFOUPDATE_MSG_STILLHUNTERCHIEF = "loc-infoupdate-msg-stillhunterchief";
  public static final String LOC_INFOUPDATE_MSG_STILLHUNTERCHIEFAKA = "loc-infoupdate-msg-stillhunterchiefaka";
  public static final String LOC_SIGN_CHIEF_HUNTER = "loc-sign-chief-hunter";
  public static final String LOC_SIGN_CHIEF_MINER = "loc-sign-chief-miner";
  
  /**
   * Private Constructor.
   */
  private Localizations() {
  }
}
