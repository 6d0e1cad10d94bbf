package de.pritevik.minecraft.bukkit.guildawards.util;

import de.pritevik.minecraft.bukkit.guildawards.config.Conf;

import java.util.List;

/**
 * A collection of utils revolving around String manipulation.
 */
public final class TextUtil {

	/**
	 * Used with String.matches, which must match the whole text. So "yes", "TRUE " or "tRuE" match
	 * neither pattern.
	 */
	public static final String REGEX_BOOLEAN_TRUE = "1|TRUE|True|true|Y|y";

	public static final String REGEX_BOOLEAN_FALSE = "0|FALSE|False|false|N|n";

	/**
	 * Private constructor to avoid instances of this utility class.
	 */
	private TextUtil() {
	}

	/**
	 * Returns a string of all passed <code>parts</code> where every part is
	 * separated by <code>separator</code>.
	 *
	 * @param parts
	 *            the parts to implode
	 * @param separator
	 *            the separator between the parts
	 * @return the string
	 */
	public static String implode(List<String> parts, String separator) {
		final StringBuilder stringBuilder = new StringBuilder();
		// No separator goes before the first part. An empty list gives "", and a single part comes
		// back unchanged. Example: ["a", "b", "c"] with ", " gives "a, b, c".
		for (int index = 0; index < parts.size(); index++) {
			if (index != 0) {
				stringBuilder.append(separator);
			}

			stringBuilder.append(parts.get(index));
		}

		return stringBuilder.toString();
	}

	/**
	 * Returns a string of all passed <code>parts</code> where every part is
	 * separated by one space.
	 *
	 * @param parts
	 *            the parts to implode
	 * @return the string
	 * @see TextUtil#implode(List, String)
	 */
	public static String implode(List<String> parts) {
		return implode(parts, " ");
	}

	/**
	 * Generates a string of the specified length.<br/>
	 * If the passed {@link String} is larger, it will be truncated.<br/>
	 * Otherwise, it will be filled with white spaces.
	 *
	 * @param string
	 *            the string to format
	 * @param length
	 *            the length of the string after formatting (must not be
	 *            negative)
	 * @return the string with the specified <code>length</code>
	 * @throws IndexOutOfBoundsException
	 *             if <code>length</code> is less than 0
	 */
	public static String col(String string, int length) {
		// Example: col("abc", 5) gives "abc  " and col("abcdef", 4) gives "abcd". With a negative
		// length this branch is always taken, and substring throws
		// StringIndexOutOfBoundsException. A null string throws NullPointerException.
		if (string.length() > length)
			return string.substring(0, length);

		final StringBuilder builder = new StringBuilder(string);
		for (int index = 0; index < length - string.length(); index++) {
			builder.append(' ');
		}

		return builder.toString();
	}

	/**
	 * Generates a default answer for a passed <code>key</code> and
	 * <code>value</code>.
	 *
	 * @param key
	 *            the key of the pair
	 * @param value
	 *            the value of the pair
	 * @return the generated answer
	 */
	public static String keyValue(String key, String value) {
		return String.format("%sSetze %s%s%s als %s%s%s.", Conf.COLOR_SYSTEM, Conf.COLOR_KEY, key, Conf.COLOR_SYSTEM,
		        Conf.COLOR_VALUE, value, Conf.COLOR_SYSTEM);
	}

	/**
	 * Validates that a {@link String} passed as parameter contains anything or is
	 * <code>null</code>.
	 *
	 * @param text
	 *            the string
	 * @return <code>true</code> if the passed string is null or empty,
	 *         <code>false</code> otherwise
	 */
	public static boolean isNullOrEmpty(String text) {
		// The null test comes first so isEmpty is never called on null. Whitespace-only text
		// counts as not empty.
		return (text == null) || text.isEmpty();
	}

	/**
	 * Checks if the given text is a boolean value.
	 *
	 * @param text
	 *            the text
	 * @return <code>True</code>, if the text is a boolean, <code>false</code>
	 *         otherwise
	 */
	public static boolean isBoolean(String text) {
		// A null text throws NullPointerException. Only the exact spellings in the two patterns
		// count.
		return text.matches(REGEX_BOOLEAN_TRUE) || text.matches(REGEX_BOOLEAN_FALSE);
	}

	/**
	 * Converts a string to a boolean value. The passed string must be
	 * 1|TRUE|True|true|Y|y for <code>true</code> or 0|FALSE|False|false|N|n for
	 * <code>false</code>.
	 *
	 * @param text
	 *            the string to convert to a boolean value
	 * @return <code>true</code> if the passed string is
	 *         1|TRUE|True|true|Y|y, <code>false</code> if 0|FALSE|False|false|N|n.
	 * @throws IllegalArgumentException
	 *             on invalid parameter
	 */
	public static boolean toBoolean(String text) throws IllegalArgumentException {
		// The two patterns share no spelling, so the order of these checks never changes the
		// result.
		if (text.matches(REGEX_BOOLEAN_FALSE))
			return false;

		if (text.matches(REGEX_BOOLEAN_TRUE))
			return true;

		throw new IllegalArgumentException(String.format("The passed value %s can not be interpreted as a boolean value",
		        text));
	}
}
