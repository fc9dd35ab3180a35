/*
 * Turns a conference settings XML response into a ConferenceInfoData, which it returns as
 * ConfSettings. parse builds a kXML DOM from the stream and walks it from the top down: the
 * edial_vcs root, its settings children, each global element, and then the domain, site, time,
 * timezones and the two password-rule blocks, each handed to its own helper. Every helper gets the
 * same ConferenceInfoData and writes into it through its setters and add methods. Unknown elements
 * are skipped at every level. XML and I/O exceptions are logged, not thrown, and whatever was
 * filled before the failure is still returned.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import com.lorrero.myic.util.XmlUtil;
import app.logging.LoggerHolder;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Xml parser for ACS conference settings responses.
 */
public class ConfSettingsParser {

    private static final String TAG = "ACSSettingsParser";

    /**
     * Reads min_length element for audio
     */
    private void parseAudioRules(ConferenceInfoData settings, final Element parent) {

        // getChildCount counts every child node, text included, so the index also runs over
        // whitespace between elements.
        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            // kXML's getElement returns null for a child that is not an element, which is why
            // every loop here checks for null before reading the name.
            if (child != null)
                if ("min_length".equals(child.getName())) {
                    // A min_length with no child nodes sets a limit of 0. Text that
                    // Integer.valueOf rejects, such as "abc" or " 8" with a space, also ends in 0
                    // through the catch.
                    if (child.getChildCount() == 0) {
                        settings.setLimit(0);
                    } else
                        try {
                            settings.setLimit(Integer.valueOf(XmlUtil.readText(child)));
                        } catch (Exception e) {
                            // Unknown
                            settings.setLimit(0);
                        }
                }
        }
    }

    /**
     * Read all elements for web rules
     */
    private void parseWebRules(ConferenceInfoData settings, final Element parent) {

        // Applies the same min_length rule as the audio rules, but through setCount. The four flag
        // elements each feed one setter, pairing uppercase with setLocked, lowercase with
        // setRecorded, digit with setStarted and special with setReserved, so renaming an element
        // means changing its branch here.
        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            if (child != null) {
                if ("min_length".equals(child.getName())) {
                    if (child.getChildCount() == 0) {
                        settings.setCount(0);
                    } else
                        try {
                            settings.setCount(Integer.valueOf(XmlUtil.readText(child)));
                        } catch (Exception e) {
                            settings.setCount(0);
                        }
                } else if ("uppercase".equals(child.getName())) {
                    settings.setLocked(XmlUtil.readBoolean(child));
                } else if ("lowercase".equals(child.getName())) {
                    settings.setRecorded(XmlUtil.readBoolean(child));
                } else if ("digit".equals(child.getName())) {
                    settings.setStarted(XmlUtil.readBoolean(child));
                } else if ("special".equals(child.getName())) {
                    settings.setReserved(XmlUtil.readBoolean(child));
                }
            }
        }
    }

    /**
     * Reads the root element: version attribute and settings
     */
    private void parseRoot(final Element parent, ConferenceInfoData settings) {
        // The root's version attribute goes to setTitle. A null namespace matches the attribute in
        // any namespace, and the value is null when the attribute is absent.
        settings.setTitle(parent.getAttributeValue(null, "version"));

        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element elt = parent.getElement(i);
            if (elt != null)
                if ("settings".equals(elt.getName()))
                    parseSettings(elt, settings);
        }
    }

    /**
     * Dispatches each recognised child of a global element to its helper. All helpers write into
     * the same settings object, in document order.
     */
    private void parseGlobal(ConferenceInfoData settings, final Element parent) {

        LoggerHolder.getLogger().debug(TAG, ">parseGlobalSettings");

        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            if (child != null) {
                // The domain text is stored through setSubtitle.
                if ("domain".equals(child.getName())) {
                    settings.setSubtitle(XmlUtil.readText(child));
                } else if ("site".equals(child.getName())) {
                    parsePhones(settings, child);
                } else if ("time".equals(child.getName())) {
                    parseTimes(settings, child);
                } else if ("timezones".equals(child.getName())) {
                    parseTimezones(settings, child);
                } else if ("conf_web_password_rules".equals(child.getName())) {
                    parseWebRules(settings, child);
                } else if ("conf_audio_password_rules".equals(child.getName())) {
                    parseAudioRules(settings, child);
                }
            }
        }
    }

    /**
     * Reads settings/global element
     */
    private void parseSettings(final Element parent, ConferenceInfoData settings) {
        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            if (child != null)
                if ("global".equals(child.getName())) {
                    parseGlobal(settings, child);
                }
        }
    }

    /**
     * Reads site/phone element for dial info
     */
    private void parsePhones(ConferenceInfoData settings, final Element parent) {

        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            if (child != null)
                if ("phone".equals(child.getName())) {
                    // Missing attributes come back as null. All five values are passed on as raw
                    // strings, so any conversion, such as of toll_free, happens inside addEntry.
                    String type = child.getAttributeValue(null, "type");
                    String promptset = child.getAttributeValue(null, "promptset");
                    String tollfree = child.getAttributeValue(null, "toll_free");
                    String invitations = child.getAttributeValue(null, "in_invitations");
                    String value = XmlUtil.readText(child);
                    settings.addEntry(type, promptset, tollfree, invitations, value);
                }
        }
    }

    /**
     * Reads time/timezone element for time rules
     */
    private void parseTimes(ConferenceInfoData settings, final Element parent) {

        // Under time, a timezone element carries plain text. Each one found is passed to
        // setDescription in document order.
        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            if (child != null)
                if ("timezone".equals(child.getName())) {
                    settings.setDescription(XmlUtil.readText(child));
                }
        }

    }

    /**
     * Under timezones, each timezone element holds name children, and every name's text is added
     * through addTag.
     */
    private void parseTimezoneName(ConferenceInfoData settings, final Element parent) {
        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            if (child != null)
                if ("name".equals(child.getName())) {
                    settings.addTag(XmlUtil.readText(child));
                }
        }
    }

    /**
     * Only timezone children are used here; their nested names are read by parseTimezoneName.
     */
    private void parseTimezones(ConferenceInfoData settings, final Element parent) {

        final int cc = parent.getChildCount();
        for (int i = 0; i < cc; i++) {
            final Element child = parent.getElement(i);
            if (child != null)
                if ("timezone".equals(child.getName())) {
                    parseTimezoneName(settings, child);
                }
        }

    }

    /**
     * Main parsing method
     *
     * @param stream The input stream
     * @throws IOException
     */
    public ConfSettings parse(final InputStream stream) throws IOException {

        // A null stream fails at once with an unchecked IllegalArgumentException, not with the
        // declared IOException.
        if (stream == null

        ) {
            throw new IllegalArgumentException("InputStream can't be null");
        }

        // The result is created before the try, so a failure part-way still returns the values set
        // up to that point.
        ConferenceInfoData settings = new ConferenceInfoData();

        try {

            final KXmlParser parser = new KXmlParser();
            parser.setInput(stream, null);

            // nextTag skips the prolog and whitespace to the first start tag. require throws when
            // the root is not edial_vcs, and the catch below then returns empty settings.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "edial_vcs");
            // The parser sits on the root's start tag, so Node.parse adds the root itself as a
            // child element, and the loop below finds it by name.
            final Node result = new Node();
            result.parse(parser);
            final int cc = result.getChildCount();
            for (int i = 0; i < cc; i++) {
                final Element elt = result.getElement(i);
                if (elt != null)
                    if ("edial_vcs".equals(elt.getName())) {
                        parseRoot(elt, settings);
                    }
            }

        } catch (XmlPullParserException e) {
            // Parse and read errors are only logged; the caller gets the settings object either
            // way and cannot tell a failure from an empty response.
            LoggerHolder.getLogger().warn(TAG, " SETTING CONF Parsing Exception;" + e);
        } catch (IOException e) {
            LoggerHolder.getLogger().warn(TAG, " SETTING CONF Parsing Exception;" + e);
        }

        return settings;
    }

}
