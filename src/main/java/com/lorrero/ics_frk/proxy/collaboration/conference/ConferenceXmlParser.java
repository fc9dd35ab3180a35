/*
 * Turns conference XML from the collaboration server into ScheduledConference objects and status
 * results, using the kxml2 pull parser and its kDOM tree. The public entry points
 * parseSettingResult, parseInviteString and parseOwnConferences each read a stream or string into
 * a Node tree, find the relevant element, and then either check message codes or pass each
 * conference element to parseConference. parseConference sends each child, by name, to the helpers
 * for options, time, access and recurrence, and they all write into the same ScheduledConference.
 * A duration is derived from the start and end times only after every child has been read, so
 * child order does not matter for that step.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myic.util.XmlUtil;

import app.logging.LoggerHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConferenceXmlParser
{

    /**
     * Log tag passed to every logger call in this class.
     */
    private final static String TAG = "ACSConferenceParser";
    
    /**
     * Sets the duration from DateUtil.secondsBetween on the end and start times, but only when
     * both are present. parseConference calls it only while the duration is still 0, so a duration
     * read from a recurrence element takes precedence.
     */
    private void computeDuration(ScheduledConference conference)
    {
        if(conference.getStartTime() != null && conference.getEndTime() != null)
        {
            conference.setDuration(DateUtil.secondsBetween(conference.getEndTime(), conference.getStartTime()));
        }
    }

    /**
     * Scans only the direct children of the given node and skips non-element children. It returns
     * the first child whose name equals elementName, or null when none matches. Nested elements
     * are not searched, so callers must pass the node that directly contains the target.
     */
    private Element findChild(String elementName, Node documentElement)
    {
        Element element;
        Element foundElement = null;
        int nbChilds = documentElement.getChildCount();
        LoggerHolder.getLogger().verbose(TAG, "elements ; count=" + nbChilds);
        for (int i = 0; i < nbChilds; i++)
        {
            element = documentElement.getElement(i);
            if (element != null && elementName.equals(element.getName()))
            {
                foundElement = element;
                break;
            }
        }

        return foundElement;
    }

    /**
     * Reads the children of the options element: the roster text, three boolean flags that each
     * select a profile, and two plain text values. The flags share one setter, so when several are
     * true the one that appears last wins. A false flag leaves the profile as it was, and unknown
     * children are ignored.
     */
    private void parseOptions(ScheduledConference conference, Element rootNode) {
        Element childNode;
        int nbChilds = rootNode.getChildCount();
        for (int i = 0; i < nbChilds; i++) {
            childNode = rootNode.getElement(i);
            if (childNode != null) {

                if ("roster".equals(childNode.getName())) {
                    String val = XmlUtil.readText(childNode);
                    LoggerHolder.getLogger().debug(TAG, "roster ; " + val);

                    // Example: roster text a;b adds participants a and b. A trailing ';' adds no
                    // empty entry, because String.split drops trailing empty strings.
                    conference.addParticipants(val.split(";"));
                } else if ("webinar_mode".equals(childNode.getName())) {
                    Boolean isWebinar = XmlUtil.readBoolean(childNode);
                    if(isWebinar) {
                        conference.setProfile(ScheduleConfProfile.WEBINAR);
                    }
                } else if ("owner_starts_presentation".equals(childNode.getName())) {
                    Boolean isTraining = XmlUtil.readBoolean(childNode);
                    if(isTraining) {
                        conference.setProfile(ScheduleConfProfile.TRAINING);
                    }
                } else if ("audio_only".equals(childNode.getName())) {
                    Boolean isAudioEnabled = XmlUtil.readBoolean(childNode);
                    if(isAudioEnabled) {
                        conference.setProfile(ScheduleConfProfile.AUDIO_ONLY);
                    }
                } else if ("notify_address".equals(childNode.getName())) {
                    conference.setNotifyAddress(XmlUtil.readText(childNode));
                } else if ("schedule_context".equals(childNode.getName())) {
                    conference.setScheduleContext(XmlUtil.readText(childNode));
                }
            }
        }
    }

    /**
     * Passes the pattern attribute to the conference's recurrence object, so getRecurrence must
     * not return null. It then reads an optional duration child as a whole number; non-numeric
     * text makes Integer.valueOf throw NumberFormatException. A nonzero duration set here stops
     * parseConference from deriving one.
     */
    private void parseRecurrence(ScheduledConference conference, Element rootNode)
    {
        Element childNode;
        int nbChilds = rootNode.getChildCount();

        conference.getRecurrence().parsePattern(rootNode.getAttributeValue(null, "pattern"));

        for (int i = 0; i < nbChilds; i++)
        {
            childNode = rootNode.getElement(i);
            if (childNode != null)
            {
                if ("duration".equals(childNode.getName()))
                {
                	Integer duration= Integer.valueOf(XmlUtil.readText(childNode));
                    conference.setDuration(duration);
                }
            }
        }
    }
    
    /**
     * Drains the stream into the verbose log in chunks of at most bufferSize-1 bytes and decodes
     * each chunk with the platform default charset. For example, bufferSize 1024 logs chunks of up
     * to 1023 bytes. The loop ends when read returns 0 or -1, and the bytes it logs are consumed
     * from the stream.
     */
    protected void logStream(InputStream inputStream, int bufferSize, String message) throws IOException
    {
        byte[] buffer = new byte[bufferSize];
        int read = 0;
        while((read = inputStream.read(buffer,0,bufferSize-1)) > 0)
        {
            LoggerHolder.getLogger().verbose(TAG,String.format("read = %d",read));
            LoggerHolder.getLogger().verbose(TAG,"Stream Data = " + new String(buffer,0,read));
        }
    }

    /**
     * Builds a ScheduledConference from one conference element: type and id come from its
     * attributes, then each known child name goes to a setter or helper. Children with other names
     * are logged at info level and skipped.
     */
    public Conference parseConference(Element confElement) throws XmlPullParserException, IOException, IllegalArgumentException {
        Element childNode;

        // <conference type="audio" id="c101">
        // <subject><![CDATA[Duis iure dolor]]></subject>
        // <owner><![CDATA[admin]]></owner>

        ScheduledConference conference = new ScheduledConference();
        conference.setType(confElement.getAttributeValue(null, "type"));
        conference.setConferenceId(confElement.getAttributeValue(null, "id"));

        int nbChilds = confElement.getChildCount();

        for (int i = 0; i < nbChilds; i++) {
            String nodeName;

            childNode = confElement.getElement(i);
            if (childNode == null) {
                continue;
            }

            LoggerHolder.getLogger().verbose(TAG, "Conference Element NAME ; " + childNode.getName());

            nodeName = childNode.getName();
            if ("subject".equals(nodeName)) {

                String subject = XmlUtil.readText(childNode);
                if (subject != null) {
                    // Undoes backslash escaping of single quotes, so a subject read as Bob\'s call
                    // is stored as Bob's call.
                    subject = subject.replace("\\'", "\'");
                }

                LoggerHolder.getLogger().verbose(TAG, "New Conference parsed ; " + subject);

                conference.setSubject(subject);
            } else if ("owner".equals(nodeName)) {
                conference.setOwner(XmlUtil.readText(childNode));
            } else if ("options".equals(nodeName)) {
                // roster & profile

                parseOptions(conference, childNode);

            } else if ("time".equals(nodeName)) {
                // <time name="start" utc="1391434800">
                // <timezone>...</timezone>
                parseTime(conference, childNode);
            } else if ("access".equals(nodeName)) {
                // presenter code and participants code
                // <access type="leader"><code>6619</code></access>
                parseAccess(conference, childNode);
            } else if ("recurrence".equals(nodeName)) {
                parseRecurrence(conference, childNode);
            } else if ("web_password".equals(nodeName)) {
                // mettre le mot de passe dans le conf
                conference.setWebPassword(XmlUtil.readText(childNode));
            } else if ("audio_password".equals(nodeName)) {
                // mettre le mot de passe dans le conf
                conference.setAudioPassword(XmlUtil.readText(childNode));
            } else if ("join_url_root".equals(nodeName)) {
                conference.setJoinUrlRoot(XmlUtil.readText(childNode));
            } else if ("server".equals(nodeName)) {
                conference.setHostName(XmlUtil.readText(childNode));
            } else {
                LoggerHolder.getLogger().info(TAG, "Not supported node type : " + nodeName);
            }

        }

        // A duration of 0 means no recurrence element supplied one, so the parsed start and end
        // times are used instead, if both exist.
        if(conference.getDuration() ==0) {
            computeDuration(conference);
        }

        return conference;

    }

    /**
     * Reads the utc attribute as seconds since the epoch and multiplies it by 1000 to get
     * milliseconds: utc="1391434800" gives 1391434800000 ms. A missing or non-numeric utc makes
     * Long.parseLong throw NumberFormatException. Only the name value start sets the start
     * calendar; any other name, or none, sets the end calendar.
     */
    public void parseTime(ScheduledConference conference, Element rootNode)
    {
        Calendar cal =  Calendar.getInstance(Locale.getDefault());
        boolean isStart = "start".equals(rootNode.getAttributeValue(null, "name"));
        cal.setTimeInMillis(Long.parseLong(rootNode.getAttributeValue(null, "utc"))*1000);
        int nb = rootNode.getChildCount();
        Element childNode;
        for (int i = 0; i < nb; i++)
        {
            childNode = rootNode.getElement(i);
            if (childNode != null)
            {
                if ("timezone".equals(childNode.getName()))
                {
                    String timezone = XmlUtil.readText(childNode);
                    // Changing the zone keeps the same instant and only changes how fields such as
                    // the hour are read. TimeZone.getTimeZone gives GMT for an unrecognised id.
                    // When there are several timezone children, the last one wins.
                    cal.setTimeZone(TimeZone.getTimeZone(timezone));
                    conference.setTimezone(timezone);
                }
            }
        }
        if (isStart)
        {
            conference.setStartCalendar(cal);
        }
        else
        {
            conference.setEndCalendar(cal);
        }
    }

    /**
     * Codes under a leader access set the leader vanity, all others the participant vanity. With
     * several code children the last one wins.
     */
    public void parseAccess(ScheduledConference conference, Element rootNode)
    {
        Element childNode;
        int nbChilds = rootNode.getChildCount();

        boolean isLeader = "leader".equals(rootNode.getAttributeValue(null, "type"));
        for (int i = 0; i < nbChilds; i++)
        {
            childNode = rootNode.getElement(i);
            if (childNode == null)
            {
                continue;
            }

            if ("code".equals(childNode.getName()))
            {
                // <code>6619</code>
                String code = String.valueOf(XmlUtil.readText(childNode));
                // String.valueOf turns a null text into the string null, so the vanity setters get
                // a non-null value.
                if (isLeader)
                {
                    conference.setLeaderVanity(code);
                }
                else
                {
                    conference.setParticipantVanity(code);
                }

            }
        }
    }

    /**
     * Returns true only when the edial_vcs root holds a message child whose code attribute is
     * exactly 20001. It returns false when no such message exists, when the root is missing, or
     * when an XML or I/O error is logged. A null stream is rejected before parsing starts.
     */
    public Boolean parseSettingResult(InputStream stream)
    {
        if(stream == null)
        {
            throw new IllegalArgumentException("InputStream can't be null");
        }

        try
        {
            KXmlParser parser = new KXmlParser();
            parser.setInput(stream, null);

            parser.nextTag();

            // Throws XmlPullParserException, caught below, when the first tag is not edial_vcs, so
            // such a document yields false.
            parser.require(XmlPullParser.START_TAG, null, "edial_vcs");

            Node documentElement = new Node();
            // The parser still sits on the edial_vcs start tag, so the node gets edial_vcs itself
            // as a child, which findChild then finds one level down.
            documentElement.parse(parser);
            Element elementGlobal = findChild("edial_vcs", documentElement);
            if(elementGlobal == null)
            {
                LoggerHolder.getLogger().warn(TAG, " no Global child found edial_vcs");
                return false;
            }

            String elementName;
            int nbChilds = elementGlobal.getChildCount();
            for(int i=0; i<nbChilds;++i)
            {
                Element childNode = elementGlobal.getElement(i);

                if(childNode == null)
                {
                    continue;
                }
                elementName = childNode.getName();
                if("message".equals(elementName))
                {
                    String codeString = childNode.getAttributeValue(null, "code");
                    if(StringUtils.isEmpty(codeString))
                    {
                        // A message with a missing or empty code is skipped and the scan
                        // continues.
                        continue;
                    }

                    if(codeString.equals("20001"))
                    {
                        return true;
                    }
                }
            }
        }
        catch(XmlPullParserException xmlPullParserE)
        {
            LoggerHolder.getLogger().warn(TAG, " SETTING CONF Parsing Exception;" + xmlPullParserE);
        }
        catch (IOException ioE)
        {
            LoggerHolder.getLogger().warn(TAG, " SETTING CONF Parsing Exception;" + ioE);
        }

        return false;
    }

    /**
     * Extracts conference XML that is embedded as a quoted, backslash-escaped literal ending in
     * "); and passes it to parseConference. Example: x("<conference id=\"c1\"/>"); is cut to
     * <conference id=\"c1\"/> and then unescaped to <conference id="c1"/>. Returns null for null
     * input, for input missing either marker, or when no conference element is found.
     */
    public Conference parseInviteString(String settings)
        {
            if(settings == null)
            {
                LoggerHolder.getLogger().warn(TAG, "InputString can't be null");
                return null;
            }

            // The extraction below cuts at the first occurrence of each marker and starts one
            // character after the opening quote.
            if(settings.indexOf("\"<conference")<0 || settings.indexOf("\");")<0)
            {
                LoggerHolder.getLogger().warn(TAG, "InputString doesn't contain conference XML data");            
                return null;
            }
            
            // Extraction of the XML 
            String confData= settings.substring(settings.indexOf("\"<conference")+1, settings.indexOf("\");"));
            
            // Clean up the character escaping of the string
            confData = confData.replace("\\\"", "\"" );
            
            try
            {
                KXmlParser parser = new KXmlParser();
                parser.setInput(new StringReader(confData));

                // Moves to the first start tag, so Node.parse takes the conference element as a
                // direct child of documentElement, which is where findChild looks.
                parser.nextTag();
                
                Node documentElement = new Node();
                documentElement.parse(parser);
                
                Element conferenceElement = findChild("conference", documentElement);
                if(conferenceElement == null)
                {
                    LoggerHolder.getLogger().warn(TAG, " no Global child found under Setting conf");
                    return null;
                }
                return parseConference(conferenceElement);
            }
            catch(XmlPullParserException xmlPullParserE)
            {
                LoggerHolder.getLogger().warn(TAG, " INVITE CONF Parsing Exception;" + xmlPullParserE);
            }
            catch (IOException ioE)
            {
                LoggerHolder.getLogger().warn(TAG, " INVITE CONF Parsing Exception;" + ioE);
            }
            
    
            return null;
        }
    
    /**
     * Appends a Conference to the caller's list for each conference child, in document order. It
     * returns the code attribute of each message whose type is error and ignores other elements.
     * XML and I/O errors are logged and the codes gathered so far are returned, while a null
     * stream throws IllegalArgumentException.
     */
    public List<String> parseOwnConferences(InputStream stream, List<Conference> conferences)
    {
        if(stream == null)
        {
            throw new IllegalArgumentException("InputStream can't be null");
        }

        List<String> result = new ArrayList<String>();
        try
        {

            KXmlParser parser = new KXmlParser();
            parser.setInput(stream, null);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "edial_vcs");

            // Unlike parseSettingResult, this second nextTag steps inside edial_vcs, so
            // documentElement collects the root's children directly and the loop needs no
            // findChild.
            parser.nextTag();
            Node documentElement = new Node();
            documentElement.parse(parser);
            Element confElement;
            String nodeName;
            int nbChilds = documentElement.getChildCount();
            LoggerHolder.getLogger().verbose(TAG, "elements ; count=" + nbChilds);
            for (int i = 0; i < nbChilds; i++)
            {
                confElement = documentElement.getElement(i);
                if (confElement != null)
                {
                    nodeName = confElement.getName();
                    if ("conference".equals(nodeName))
                    {
                      Conference conference = parseConference(confElement);
                      conferences.add(conference);
                    }
                    else if("message".equals(nodeName))
                    {
                        String messageType = confElement.getAttributeValue(null, "type");

                        if("error".equals(messageType))
                        {
                            // An error message that has no code attribute adds null to the result.
                            result.add(confElement.getAttributeValue(null, "code"));
                        }
                    }
                }
            }
        }
        catch(XmlPullParserException xmlPullParserE)
        {
            LoggerHolder.getLogger().warn(TAG, " OWN CONF Parsing Exception;" + xmlPullParserE);
        }
        catch (IOException ioE)
        {
            LoggerHolder.getLogger().warn(TAG, " OWN CONF Parsing Exception;" + ioE);
        }
        
        return result;
    }

}
