package com.lorrero.myic.util;

import org.kxml2.kdom.Node;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class XmlUtil {
    private XmlUtil() {
        // Private constructor to prevent instantiation
    }

    public static String escapeXml(final String input) {
        // "&" must be replaced first, or the ampersands of the entities added below would be
        // escaped again. input must not be null.
        final String escaped = input.replace("&", "&#38;");
        return escaped
                .replace("<", "&#60;")
                .replace(">", "&#62;")
                .replace("\"", "&#34;");
    }

    /**
     * Read a child of the node passed into this method and return the value as a Boolean
     * @param node the parent holding the target node
     * @return the boolean value
     */
    public static boolean readBoolean(final Node node) {
        // Do nothing if no children
        if (node.getChildCount() == 0) return false;
        try {
            // Boolean.valueOf is true only for "true", ignoring case; any other text, or null,
            // gives false.
            return Boolean.valueOf(readText(node));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The pattern carries no zone, so readDate sets GMT before parsing.
     */
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        /**
     * Read a child of the node passed into this method and return the value as a Date
     * @param node the parent holding the target node
     * @return the Date value
     */
    public static Date readDate(final Node node) {
        // Do nothing if no children
        if (node.getChildCount() == 0) return null;
        try {
            // A copy per call: SimpleDateFormat is not safe to share between threads.
            final DateFormat format = (DateFormat) isoDateFormat.clone();
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Only the first child's text is parsed, unlike readText, which joins all children.
            // Unparseable text gives null.
            return format.parse(node.getText(0));
        } catch (final ParseException e) {
            return null;
        }
    }

    /**
     * Read a child of the node passed into this method and return the value as a String
     * @param node the parent holding the target node
     * @return the String value
     */
    public static String readText(final Node node) {
        // Do nothing if no children
        if (node.getChildCount() == 0) return null;

        // Joins the text of every child in order; a node with no children gives null rather than
        // "".
        final StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < node.getChildCount(); ++i)
            sb.append(node.getText(i));
        return sb.toString();
    }
}
