/*
 * Turns raw messages from an event source into EvsEvent objects and publishes each one through the
 * publisher inherited from PublisherHolder. processMessage is the entry point. It takes a
 * multipart boundary from the Content-Type header and reads the media type of the part that
 * follows the boundary. JSON parts go to processJsonEvent; XML parts and messages without a
 * boundary go to processXmlEvent. XML is parsed into a DOM, and each element two levels below the
 * root is looked up by local name in the static eventHandlers table that registerHandlers fills,
 * whose contents depend on whether the configuration reports an OXO node. Once a header supplies
 * the boundary, the instance keeps it and never reads it again.
 */
package com.lorrero.ics_frk.evs;

import com.lorrero.ice_ws.handlers.icstelephony.CallRemoved;
import com.lorrero.ice_ws.handlers.icstelephony.DeviceCapabilitiesModified;
import com.lorrero.ice_ws.handlers.icstelephony.LegRemoved;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.internal.event.EvsEvent.EvsType;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingStateParser;
import com.lorrero.myic.util.StringUtils;
import events.PublisherHolder;
import app.logging.LoggerHolder;
import events.EventMessage;
import xmlmodel.XmlElementBase;
import app.services.JsonParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * publishes EVS events received as XML or JSON messages
 * 
 */
public class EvsEventPublisher extends PublisherHolder {
	
	private static final String logTag = "EvsEventPublisher";
	
	/** boundary key parameter */
	private static final String boundaryKey = "boundary";
	/**
	 * This literal is 13 characters long, which is why processMessage adds 13 to its index to
	 * reach the media type value.
	 */
	private static final String contentTypeHeader = "Content-Type:";
	private static final String jsonMediaType = "application/json"; 
	private static final String xmlMediaType = "application/xml";
	/**
	 * This is two characters long, so processMessage adds 2 to skip past a line break.
	 */
	private static final String lineBreak = "\r\n";

	/**
	 * Pairs an XML handler class with the EvsType to publish. parseEvents creates the handler
	 * reflectively, so each bound class needs an accessible no-argument constructor.
	 */
	private static class EventBinding {

		/** the corresponding handler class to map xml to an instance */
		private final Class<? extends XmlElementBase> handlerClass;
		private final EvsType eventType;
		
		EventBinding(Class<? extends XmlElementBase> gHandlerClazz, EvsType pEventType) {
			handlerClass = gHandlerClazz;
			eventType = pEventType;
		}
		
		EvsType getEventType() {
			return eventType;
		}
		
		Class<? extends XmlElementBase> getHandlerClass() {
			return handlerClass;
		}
	}

	/**
	 * Static, so it is shared by every instance and by the static parseEvents. Keys are
	 * case-sensitive XML local names beginning with lowercase "on", unlike the JSON event names.
	 */
	private static final Map<String, EventBinding> eventHandlers = new HashMap<String, EventBinding>();

	/**
	 * Clears and refills the shared table, so the instance built most recently decides the
	 * bindings for all instances. Until a constructor has run, the table is empty and parseEvents
	 * logs every tag as not found.
	 */
	private void registerHandlers() {
		eventHandlers.clear();
		eventHandlers.put("onCallCreated", new EventBinding(com.lorrero.ice_ws.handlers.icstelephony.CallCreated.class, EvsType.ON_CALL_CREATED));
		eventHandlers.put("onCallRemoved", new EventBinding(CallRemoved.class, EvsType.ON_CALL_REMOVED));
		eventHandlers.put("onCallModified", new EventBinding(com.lorrero.ice_ws.handlers.icstelephony.CallModified.class, EvsType.ON_CALL_MODIFIED));
		eventHandlers.put("onTelephonyRequestFailed", new EventBinding(com.lorrero.ice_ws.handlers.icstelephony.TelephonyRequestFailedEvent.class, EvsType.ON_TELEPHONY_REQUEST_FAILED));
		eventHandlers.put("onLegAdded", new EventBinding(com.lorrero.ice_ws.handlers.icstelephony.LegAdded.class, EvsType.ON_LEG_ADDED));
		eventHandlers.put("onLegRemoved", new EventBinding(LegRemoved.class, EvsType.ON_LEG_REMOVED));
		eventHandlers.put("onEventSummaryUpdated", new EventBinding(com.lorrero.ice_ws.handlers.icseventsummary.EventSummaryHandler.class, EvsType.ON_EVENT_SUMMARY_UPDATED));
		eventHandlers.put("onBasicRoutingStateChanged", new EventBinding(com.lorrero.ice_ws.handlers.icsbasicrouting.BasicRoutingStateHandler.class, EvsType.ON_BASIC_ROUTING_STATE_CHANGED));
		eventHandlers.put("onParticipantAdded", new EventBinding(com.lorrero.ice_ws.handlers.icstelephony.ParticipantAdded.class, EvsType.ON_PARTICIPANT_ADDED));
		eventHandlers.put("onParticipantModified", new EventBinding(com.lorrero.ice_ws.handlers.icstelephony.ParticipantModified.class, EvsType.ON_PARTICIPANT_MODIFIED));
		eventHandlers.put("onParticipantRemoved", new EventBinding(com.lorrero.ice_ws.handlers.icstelephony.ParticipantRemovedEvent.class, EvsType.ON_PARTICIPANT_REMOVED));
		eventHandlers.put("onMAFilteringLevelChanged", new EventBinding(com.lorrero.ice_ws.handlers.icsmanagerassistant.MAFilteringLevelChanged.class, EvsType.ON_MA_FILTERING_LEVEL_CHANGED));
		eventHandlers.put("onRoutingStateChanged", new EventBinding(com.lorrero.ice_ws.handlers.icsroutingmanagement.RoutingStateChanged.class, EvsType.ON_ROUTING_STATE_CHANGED));
		eventHandlers.put("onSupervisionGroupModified", new EventBinding(com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupModified.class, EvsType.ON_SUPERVISION_GROUP_MODIFIED));
		eventHandlers.put("onSupervisionGroupMemberInserted", new EventBinding(com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupMemberInserted.class, EvsType.ON_SUPERVISION_GROUP_MEMBER_INSERTED));
		eventHandlers.put("onSupervisionGroupDeleted", new EventBinding(com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupDeleted.class, EvsType.ON_SUPERVISION_GROUP_DELETED));
		eventHandlers.put("onDeviceCapabilitiesModified", new EventBinding(DeviceCapabilitiesModified .class, EvsType.ON_DEVICE_CAPABILITIES_MODIFIED ));
	
		// Reads the configuration at construction time, so MyIcContext must already be configured
		// before an instance is created.
		boolean oxoInstallation = MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode();
	
		// Both branches bind "onImReceived", but to different handler classes and event types. The
		// non-OXO branch adds seven instant-messaging tags and the OXO branch adds four.
		if (oxoInstallation == false) {

			eventHandlers.put("onImReceived", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImReceivedHandler.class, EvsType.ON_IM_MSG_RECEIVED));
			eventHandlers.put("onImParticipantTyping", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantTypingHandler.class, EvsType.ON_IM_PARTICIPANT_TYPING));
			eventHandlers.put("onUserUpdated", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.UserUpdated.class, EvsType.ON_USER_UPDATED));
			eventHandlers.put("onImParticipantAdded", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantAddedHandler.class, EvsType.ON_IM_PARTICIPANT_ADDED));
			eventHandlers.put("onImParticipantDropped", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantDroppedHandler.class, EvsType.ON_IM_PARTICIPANT_DROPPED));
			eventHandlers.put("onDeferredMessageCountersChanged", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.DeferredMessageCountersHandler.class, EvsType.ON_DEFERRED_MESSAGE_COUNTERS_CHANGED));
			eventHandlers.put("onImParticipantUpdated", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantUpdatedHandler.class, EvsType.ON_IM_PARTICIPANT_UPDATED));
			
		} else {
			
			eventHandlers.put("onImReceived", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImMessageReceivedHandler.class, EvsType.ON_OXO_IM_RECEIVED));
			eventHandlers.put("onImDeleted", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImDeletedHandler.class, EvsType.ON_OXO_IM_DELETED));
			eventHandlers.put("onImSent", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImSentHandler.class, EvsType.ON_OXO_IM_SENT));
			eventHandlers.put("onImUpdated", new EventBinding(com.lorrero.ice_ws.handlers.icsinstantmessaging.ImUpdatedHandler.class, EvsType.ON_OXO_IM_UPDATED));	
		}
	}

	/** the boundary string in case of multi-part transfer */
	private String boundary;
	/** the proxy for parsing raw json routing state messages */
	private final RoutingStateParser routingProxy = new RoutingStateParser();

	public EvsEventPublisher(final IQueue q) {
		super(q);
		registerHandlers();
	}
	
	/**
	 * Namespace awareness is needed because parseEvents matches on getLocalName, which a
	 * non-namespace-aware DOM leaves null. Coalescing folds CDATA into the surrounding text, and
	 * ignored comments do not show up as child nodes.
	 */
	private static Element parseXml(String evXml) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setCoalescing(true);
		try {
			// reject DOCTYPE declarations to rule out external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// the parser does not support this feature
		}

		InputSource is = new InputSource(new StringReader(evXml));
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(is);
		// Merges adjacent text nodes so handlers see each text value as a single node.
		document.normalize();
		return document.getDocumentElement();
	}

	/**
	 * Maps the top-level "eventName" string to an EvsType. Only OnRoutingStateChanged is parsed
	 * into a typed object, through routingProxy. Every other known name wraps the untouched JSON
	 * text in an EventMessage. Any exception, including one from the parser, is logged and
	 * swallowed, so nothing is published for that message.
	 */
	private void processJsonEvent(final String rawData) {
		LoggerHolder.getLogger().info(logTag, "processJsonEvent:" + rawData);
		try {
			// allocate a parser and map the event name to an EVS event
			com.lorrero.ice_ws.handlers.icsroutingmanagement.RoutingStateChanged routingEvent;

			final JsonParser parser = MyIcContext.getConfiguration().createJSONParser(rawData);
			EvsEvent evsEvent = null;
			// The comparisons are exact and case-sensitive, for example "OnMessage" but not
			// "onMessage". An unknown or missing name leaves evsEvent null.
			String eventName = parser.getString("eventName");
			if ("OnRoutingStateChanged".equals(eventName)) {
				routingEvent = routingProxy.parseRoutingStateResponse(parser);
				// fire a routing state changed
				evsEvent = new EvsEvent(
						EvsType.ON_ROUTING_STATE_CHANGED,
						routingEvent	);
			} else if ("OnPreferencesChanged".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_PREFERENCES_CHANGED, new EventMessage(rawData));
			} else if ("OnBlacklistEntryAdded".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_BLACKLIST_ENTRY_ADDED, new EventMessage(rawData));
			} else if ("OnBlacklistEntryRemoved".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_BLACKLIST_ENTRY_REMOVED, new EventMessage(rawData));
			} else if ("OnFollowerRequest".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_FOLLOWER_REQUEST, new EventMessage(rawData));
			} else if ("OnFollowerRemoved".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_FOLLOWER_REMOVED, new EventMessage(rawData));
			} else if ("OnMessage".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_MESSAGE, new EventMessage(rawData));
			} else if ("OnSessionReleaseRequest".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_SESSION_RELEASE_REQUEST, new EventMessage(rawData));
			} else if ("OnGreetingActivated".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_GREETING_ACTIVATED, new EventMessage(rawData));
			} else if ("OnGreetingDeleted".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_GREETING_DELETED, new EventMessage(rawData));
			} else if ("OnGreetingRecorded".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_GREETING_RECORDED, new EventMessage(rawData));
			} else if ("OnGroupCreated".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_GROUP_CREATED, new EventMessage(rawData));
			} else if ("OnGroupModified".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_GROUP_MODIFIED, new EventMessage(rawData));
			} else if ("OnGroupRemoved".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_GROUP_REMOVED, new EventMessage(rawData));
			} else if ("OnGroupLoggedFailed".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_GROUP_LOGGED_FAILED, new EventMessage(rawData));
			} else if ("OnDeviceMuteSuccess".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_DEVICE_MUTE_SUCCESS, new EventMessage(rawData));
			} else if ("OnDeviceMuteFailed".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_DEVICE_MUTE_FAILED, new EventMessage(rawData));
			} else if ("OnManagerAssistantStateChanged".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_MANAGER_ASSISTANT_STATE_CHANGED, new EventMessage(rawData));
			} else if ("OnUserInfoChanged".equals(eventName)) {
				evsEvent = new EvsEvent(EvsType.ON_USER_INFO_CHANGED, new EventMessage(rawData));
			}
			// Unrecognised event names reach this point with a null event and are dropped without
			// a log entry.
			if (evsEvent != null) {
				getPublisher().publish(evsEvent);
			}
		} catch (Exception e) {
			LoggerHolder.getLogger().error(logTag, "json event parse error, unable to process it", e);
		}
	}

	/**
	 * Drops everything before the first XML declaration. For example, "--abc\r\nContent-Type:
	 * application/xml\r\n\r\n<?xml version=..." becomes the text starting at "<?xml". Input
	 * without a declaration is passed on unchanged.
	 */
	private void processXmlEvent(final String currentEv) {
		// skip any extraneous data coming before the xml declaration
		final String proc;

		if (!currentEv.startsWith("<?xml version=")) {
			int begin = currentEv.indexOf("<?xml version=");
			if (begin != -1) {
				proc = currentEv.substring(begin);
			} else {
				proc = currentEv;
			}
		} else {
			proc = currentEv;
		}
		LoggerHolder.getLogger().info(logTag, "process an event " + proc);
		// Never null. If parsing stops partway, only the events parsed before the failure are
		// published.
		final List<EvsEvent> pubEvents = EvsEventPublisher.parseEvents(proc);
		for (EvsEvent ev: pubEvents) {
			getPublisher().publish( ev );
		}
	}

	/**
	 * Runs its body only while no boundary is known. For "multipart/form-data;
	 * boundary=abc;charset=UTF-8", splitting on ";" gives " boundary=abc", and splitting that on
	 * "=" gives [" boundary", "abc"], so boundary becomes "abc". A null header or value leaves
	 * boundary null.
	 */
	private void parseBoundary(org.apache.hc.core5.http.Header contentType) {
		if (boundary == null) {
			if (contentType == null) {
				return;
			}
			String contentTypeValue = contentType.getValue();
			if (contentTypeValue == null) {
				return;
			}
			// extract all token from multi-multipart/form-data;
			// boundary=876efd0d-0b17-4380-a787-9bc63c9db494;charset=UTF-8

			String[] tokens = contentTypeValue.split(";");
			for (String s: tokens) {
				// look for boundary keyword
				if (s.contains(boundaryKey)) {
					// The first token that yields a value wins, and later tokens containing the
					// key are skipped.
					if (boundary != null) {
						continue;
					} else {
						String[] vals = s.split("=");
						// A token with no "=" or with more than one "=" splits into some other
						// count and is ignored. The value is stored exactly as split, without
						// trimming.
						if (vals.length == 2) {
							boundary = vals[1];
						}
					}
				}
			}
		}
	}

	/**
	 * Expects events two levels below the root, as in
	 * <root><item><onCallCreated>…</onCallCreated></item></root>, where "onCallCreated" selects
	 * the binding. Only children with a non-blank local name are cast to Element. Text nodes at
	 * the grandchild level are filtered out this way, and text nodes at the child level contribute
	 * no children.
	 */
	public static List<EvsEvent> parseEvents(final String evXml) {
		List<EvsEvent> rs = new ArrayList<EvsEvent>();
		try {
			final Element e = parseXml(evXml);
			final NodeList evl = e.getChildNodes();
			for (int m = 0; m < evl.getLength(); m++) {
				final NodeList ev = evl.item(m).getChildNodes();
				for (int n = 0; n < ev.getLength(); n++) {
					String tagName = ev.item(n).getLocalName();
					if (!StringUtils.isBlank(tagName)) {
						final Element tagEl = (Element) ev.item(n);
						try {
							EventBinding binding = eventHandlers.get(tagName);
							if (binding != null) {
								// Creates the handler through its no-argument constructor, then
								// fills it from the element.
								XmlElementBase o = binding.getHandlerClass().newInstance();
								o.parseXml(tagEl);
								rs.add(new EvsEvent(binding.getEventType(), o));
							} else {
								// An unknown tag is only logged, and the loop continues with the
								// next sibling.
								LoggerHolder.getLogger().error(logTag, "parse error, tag not found:" + tagName);
							}
						} catch (Exception e1) {
							LoggerHolder.getLogger().error(logTag, "parse error in:" + tagName, e1);
							// The wrapped exception escapes both loops to the outer catch, which
							// logs it. Events after the failing tag are not parsed, while rs keeps
							// the ones added before it.
							throw new IllegalArgumentException(e1);
						}
					}
				}
			}
		} catch (Exception e) {
			LoggerHolder.getLogger().error(logTag, "xml event parse error, unable to process it", e);
		}
		// An empty list means that the XML did not parse or that no tag matched a binding.
		return rs;
	}
	
	/**
	 * processes the given message
	 * 
	 * @param rawMessage the complete message received from the data source
	 * @param contentType the content type header of the message
	 */
	public void processMessage(String rawMessage, final org.apache.hc.core5.http.Header contentType) {
		// Only the first call that supplies a usable header sets the boundary. Later calls reuse
		// it whatever header they pass.
		parseBoundary(contentType);
		// Without a known boundary, or when this message does not contain it, the whole message is
		// treated as XML.
		if (boundary != null && rawMessage.contains(boundary)) {
			// Example: "--abc\r\nContent-Type: application/json\r\n\r\n{…}" with boundary "abc".
			// This keeps the text from "abc", and the next line drops through the first CRLF,
			// leaving "Content-Type: application/json\r\n\r\n{…}".
			String messagePayload = rawMessage.substring(rawMessage.indexOf(boundary));
			messagePayload = messagePayload.substring(messagePayload.indexOf(lineBreak) + 2);
			// This relies on the Content-Type line coming first in the part. In the example,
			// startIndex = 0 + 13 = 13 and endIndex = 30, so the substring is " application/json",
			// which trims to the JSON constant.
			int startIndex = messagePayload.indexOf(contentTypeHeader) + 13;
			int endIndex = messagePayload.indexOf(lineBreak);
			String mediaType = messagePayload.substring(startIndex, endIndex).trim();
			if (jsonMediaType.equals(mediaType)) {
				// Passes everything after that header line's CRLF, which still begins with the
				// blank separator line before the JSON body.
				processJsonEvent(messagePayload.substring(endIndex + 2));
			} else if (xmlMediaType.equals(mediaType)) {
				// Passes the full raw message, not the extracted part, and relies on
				// processXmlEvent to cut it at the XML declaration. Any other media type is
				// silently ignored.
				processXmlEvent(rawMessage);
			}
		} else {
			processXmlEvent(rawMessage);
		}
	}
}
