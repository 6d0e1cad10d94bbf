// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit;

/**
 * Chat colours; each one prints as the section sign followed by its colour code.
 */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), DARK_GRAY('8'),
    GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(final char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /**
     * Returns the text without its colour codes, as a console prints it.
     */
    public static String strip(final String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
