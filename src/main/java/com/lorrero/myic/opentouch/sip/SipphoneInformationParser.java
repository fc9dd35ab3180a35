/*
 * Turns an XML sipphone information document into a SipphoneInformation by building a kXML DOM
 * tree. It walks the top-level info elements, then their origin, reason and certificate children.
 * Wire strings become enum values through the enums' case-insensitive valueOfBy lookups, which
 * return null when nothing matches. Parsing is best effort: any exception, including one from a
 * null input, is logged, and the object filled so far is returned.
 */
package com.lorrero.myic.opentouch.sip;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import app.logging.LoggerHolder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class SipphoneInformationParser
{
    private static final String logTag = "SipphoneInformationParser";

    /**
     * Unknown child elements are skipped. Repeated origin or reason elements overwrite earlier
     * values, so the last one wins.
     */
    private void parseInfoChildren(Element elem, SipphoneInformation sipInfo)
    {
        Element child;
        int children = elem.getChildCount();
        for (int index = 0; index < children; index++)
        {
            // getElement gives null for children that are not elements, such as text between tags,
            // and those are skipped.
            child = elem.getElement(index);
            if (child == null)
            {
                continue;
            }
            if ("origin".equals(child.getName()))
            {
                sipInfo.setOrigin(SipphoneInformationOrigin.valueOfByOrigin(child
                        .getAttributeValue(null, "value")));
                sipInfo.setState(SipphoneInformationState.valueOfByState(child
                        .getAttributeValue(null, "state")));
            }
            else if ("reason".equals(child.getName()))
            {
                sipInfo.setComment(child.getAttributeValue(null, "comment"));
                sipInfo.setReason(SipphoneInformationReason.valueOfByReason(child
                        .getAttributeValue(null, "value")));
            }
            else if ("certificate".equals(child.getName()))
            {
                SipCertificate sipCertificate = new SipCertificate();
                sipCertificate.setBeginDate(child.getAttributeValue(null, "begin-date"));
                sipCertificate.setExpiryDate(child.getAttributeValue(null, "expiry-date"));
                sipCertificate.setFingerprint(child.getAttributeValue(null, "fingerprint"));
                sipCertificate.setSubject(child.getAttributeValue(null, "subject"));
                sipInfo.setSipCertificate(sipCertificate);
            }
        }
    }

    /**
     * Parses the XML sipphone information into a SipphoneInformation object.
     *
     * @param info the XML content
     * @return the parsed information, possibly partially filled on error
     */
    public SipphoneInformation parseSipphoneInformation(String info)
    {
        SipphoneInformation sipInfo = new SipphoneInformation();
        InputStream in = null;
        try
        {
            in = new ByteArrayInputStream(info.getBytes());
            KXmlParser parser = new KXmlParser();
            parser.setInput(in, null);
            // With namespace processing off, element names are compared exactly as written,
            // including any prefix.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);

            // Reads the whole document into the tree; its direct children are the top-level
            // elements checked below.
            Node node = new Node();
            node.parse(parser);

            Element elem;
            int count = node.getChildCount();
            for (int index = 0; index < count; index++)
            {
                elem = node.getElement(index);
                if (elem == null)
                {
                    continue;
                }
                // Each info element sets the source and then its children, so with several info
                // elements the later ones overwrite earlier values.
                if ("info".equals(elem.getName()))
                {
                    sipInfo.setSource(SipphoneInformationSource.valueOfBySource(elem
                            .getAttributeValue(null, "source")));
                    parseInfoChildren(elem, sipInfo);
                }
            }

        }
        catch (Exception ex)
        {
            LoggerHolder.getLogger().error(logTag, "Error while parsing sip information : ", ex);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception ex)
                {
                    LoggerHolder.getLogger().error(logTag, "Error while closing input stream : ", ex);
                }
            }
        }
        return sipInfo;
    }
}
