package com.lorrero.ics_frk.contact;

import com.lorrero.myic.util.StringUtils;

/**
 * Static helpers that upper-case the first letter of each word and keep the rest of each word as
 * given.
 */
public final class ContactNameFormatter {

    /**
     * Utility class methods, forbidden construction.
     */
    private ContactNameFormatter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Generic join splits the string by given separator, formats the words
     * and then re joins them.
     *
     * @param input     to be joined.
     * @param separator to be used.
     *
     * @return a String rejoined with the separators
     */
    private static String capitalizeJoin(final String input, final String separator) {

        final StringBuilder ret = new StringBuilder();

        // split takes a regex; "-" and " " are plain characters in it. Empty pieces are dropped,
        // so "-ann--marie-" becomes "Ann-Marie".
        for (String subStr : input.split(separator)) {
            if (subStr.length() != 0) {
                appendSeparator(separator, ret);
                ret.append(capitalizeWord(subStr));
            }
        }

        return ret.toString();
    }
    
    /**
     * Append the separator to the StringBuilder if it is not empty.
     *
     * @param separator
     * @param ret
     */
    private static void appendSeparator(String separator, final StringBuilder ret) {
    	// Puts the separator only between words, never before the first one.
    	if (ret.length() != 0) {
            ret.append(separator);
        }	
	}

	/**
     * Format the input string splitting at dashes and
     * capitalizing all the words.
     *
     * @param input the string to be formatted.
     *
     * @return the formatted string.
     */
    static String formatDashed(final String input) {
        return capitalizeJoin(input, "-");
    }

    /**
     * Simply capitalize a word, i.e. upper-case its first character.
     *
     * @param string to be formatted.
     *
     * @return the formatted string.
     */
	private static StringBuilder capitalizeWord(String string) {
		final StringBuilder separators = new StringBuilder(string);
        if (separators.length() > 0) {
            separators.setCharAt(0, Character.toUpperCase(string.charAt(0)));
        }
		return separators;
	}
	
    /**
     * Format the input string splitting at spaces and
     * capitalizing all the words.
     *
     * @param input the string to be formatted.
     *
     * @return the formatted string.
     */
    static String formatSpaced(final String input) {
        return capitalizeJoin(input, " ");
    }

    /**
     * Format the input string as a name.
     *
     * @param input the string to be formatted.
     *
     * @return the formatted string.
     */
    public static String formatName(final String input) {
        return StringUtils.capitalizeWords(input);
    }

    /**
     * Format the input string as a label.
     *
     * @param input the string to be formatted.
     *
     * @return the formatted string.
     */
    public static String formatLabel(final String input) {
        return StringUtils.capitalizeWords(input);
    }
}
