/*
 * Pins down, by example, how the StringUtils helpers treat null, empty and whitespace input,
 * collapse and capitalise names, find search matches as index ranges, and encode the parts of an
 * address.
 */
package com.lorrero.myic.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The string rules the searches, name display and REST addresses rest on. */
public class StringUtilsTest {

    @Test
    public void emptyAndBlankDiffer() {
        // isEmpty accepts only null and the zero-length string, so a single space is not empty;
        // isBlank also accepts text made only of whitespace.
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" \t"));
        assertTrue(StringUtils.isMissing(null));
        assertFalse(StringUtils.isValid("  "));
        // areEqual treats two nulls as equal, but null and the empty string as different.
        assertTrue(StringUtils.areEqual(null, null));
        assertFalse(StringUtils.areEqual(null, ""));
    }

    @Test
    public void namesAreNormalisedAndCapitalised() {
        assertEquals("Ann Marie", StringUtils.normalize("  Ann \t Marie "));
        assertEquals("", StringUtils.normalize(null));
        assertEquals("Jean-Pierre De La FONTAINE", StringUtils.capitalizeWords("jean-pierre de la FONTAINE"));
    }

    @Test
    public void matchRangesForHighlighting() {
        // Each range is a start and an end index, with the end just past the match: "ab" occurs at
        // 0 and at 3 in "abcab", giving {0,2} and {3,5}.
        List<Integer[]> ranges = StringUtils.findRanges("abcab", "ab");
        assertEquals(2, ranges.size());
        assertArrayEquals(new Integer[] {0, 2}, ranges.get(0));
        assertArrayEquals(new Integer[] {3, 5}, ranges.get(1));
        // With the flag true, case is ignored, so "SMI" is found at 5 to 8 in "John Smith".
        assertArrayEquals(new Integer[] {5, 8}, StringUtils.findMatchRanges("John Smith", "SMI", true).get(0));
        // Each space-separated word of the query is tried, and only the words present in the text
        // come back.
        assertEquals(Arrays.asList("jo"), StringUtils.findMatches("John Smith", "jo xy"));
        // The query is lower-cased and split on runs of whitespace, and the outer spaces are
        // dropped.
        assertArrayEquals(new String[] {"j", "smi"}, StringUtils.prepareSearchText(" J  Smi "));
    }

    @Test
    public void addressPartsAreEncoded() {
        // A path segment escapes the slash and writes a space as %20; form encoding writes a space
        // as + and escapes & and =.
        assertEquals("a%20b%2Fc", StringUtils.encodePathSegment("a b/c"));
        assertEquals("a+b%26c%3D", StringUtils.urlEncode("a b&c="));
    }
}
