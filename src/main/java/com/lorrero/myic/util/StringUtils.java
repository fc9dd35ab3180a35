package com.lorrero.myic.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string helpers: emptiness checks, trimming, name normalisation, URL encoding and the
 * word matching used by the contact searches.
 */
public final class StringUtils {

    private static final String[] NO_WORDS = new String[0];

    private StringUtils() {
        throw new UnsupportedOperationException();
    }

    /** True for null or "". */
    public static boolean isEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    /** True for null or "". */
    public static boolean isNullOrEmpty(final String value) {
        return isEmpty(value);
    }

    /** True for a value with some characters. */
    public static boolean isNotEmpty(final String value) {
        return !isEmpty(value);
    }

    /** True for null, "" or white space only. */
    public static boolean isBlank(final String value) {
        return value == null || value.trim().length() == 0;
    }

    /** True for null, "" or white space only. */
    public static boolean isNullOrBlank(final String value) {
        return isBlank(value);
    }

    /** True when no usable value is there: null, "" or white space only. */
    public static boolean isMissing(final String value) {
        return isBlank(value);
    }

    /** True only for null. */
    public static boolean isNull(final String value) {
        return value == null;
    }

    /** True for a value holding something other than white space. */
    public static boolean isValid(final String value) {
        return !isBlank(value);
    }

    /** Equality where two nulls are equal. */
    public static boolean areEqual(final String first, final String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The value without leading and trailing white space; null stays null. */
    public static String trim(final String value) {
        return value == null ? null : value.trim();
    }

    /** The value without leading and trailing white space; null gives "". */
    public static String trimToEmpty(final String value) {
        return value == null ? "" : value.trim();
    }

    /** Trims and collapses each run of white space to one space; null gives "". */
    public static String normalize(final String value) {
        if (value == null) {
            return "";
        }
        return value.trim().replaceAll("\\s+", " ");
    }

    /**
     * Upper-cases the first letter of each word (a word starts after white space or a dash) and
     * keeps the rest as given; null gives "".
     */
    public static String capitalizeWords(final String value) {
        if (value == null) {
            return "";
        }
        final StringBuilder result = new StringBuilder(value);
        boolean wordStart = true;
        for (int i = 0; i < result.length(); i++) {
            final char c = result.charAt(i);
            if (Character.isWhitespace(c) || c == '-') {
                wordStart = true;
            } else if (wordStart) {
                result.setCharAt(i, Character.toUpperCase(c));
                wordStart = false;
            }
        }
        return result.toString();
    }

    /** Encodes the value for a query parameter (UTF-8, form encoding). */
    public static String urlEncode(final String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encodes the value as one segment of a URL path: nothing in it is left raw but unreserved characters. */
    public static String encodePathSegment(final String value) {
        return urlEncode(value).replace("+", "%20").replace("%7E", "~");
    }

    /** Encodes the value for use inside a URL path. */
    public static String encode(final String value) {
        return encodePathSegment(value);
    }

    /** The words of the text, split at white space, with no empty ones. */
    public static String[] splitWords(final String text) {
        if (isBlank(text)) {
            return NO_WORDS;
        }
        return text.trim().split("\\s+");
    }

    /** The parts of a name query, e.g. "j smi" gives {"j", "smi"}. */
    public static String[] splitInitials(final String text) {
        return splitWords(text);
    }

    /** The words of a search query, lower-cased, as the contact caches expect them. */
    public static String[] prepareSearchText(final String text) {
        return splitWords(text == null ? null : text.toLowerCase(Locale.getDefault()));
    }

    /**
     * The words of the query that the text contains (ignoring case), one entry per matching query
     * word.
     */
    public static List<String> findMatches(final String text, final String query) {
        final List<String> matches = new ArrayList<>();
        if (text == null) {
            return matches;
        }
        final String lowerText = text.toLowerCase(Locale.getDefault());
        for (String word : splitWords(query)) {
            if (lowerText.contains(word.toLowerCase(Locale.getDefault()))) {
                matches.add(word);
            }
        }
        return matches;
    }

    /** The {start, end} ranges of every occurrence of the pattern in the source, not overlapping. */
    public static List<Integer[]> findRanges(final String source, final String pattern) {
        final List<Integer[]> ranges = new ArrayList<>();
        if (source == null || isEmpty(pattern)) {
            return ranges;
        }
        int start = source.indexOf(pattern);
        while (start >= 0) {
            ranges.add(new Integer[] {start, start + pattern.length()});
            start = source.indexOf(pattern, start + pattern.length());
        }
        return ranges;
    }

    /**
     * The {start, end} ranges of the data that match the words of the query, optionally ignoring
     * case.
     */
    public static List<Integer[]> findMatchRanges(final String data, final String query, final boolean ignoreCase) {
        final List<Integer[]> ranges = new ArrayList<>();
        if (data == null) {
            return ranges;
        }
        final String source = ignoreCase ? data.toLowerCase(Locale.getDefault()) : data;
        for (String word : splitWords(query)) {
            ranges.addAll(findRanges(source, ignoreCase ? word.toLowerCase(Locale.getDefault()) : word));
        }
        return ranges;
    }
}
