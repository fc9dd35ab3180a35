/*
 * Converts raw XML telephony notifications into EventCall objects. parseCallEvent expects a root
 * named icsEvents with a telephony child. It hands any created, modified or removed child element
 * to the parser for that case; anything else yields a plain EventCall typed unknown. Every result
 * carries the raw input string. The per-event parsers copy element values into public string
 * fields that start as empty strings.
 */
package com.cyrero.squale.api.utils;

import android.util.Log;

import com.cyrero.squale.api.EventCall;
import com.cyrero.squale.api.EventType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EventCallParser {

	//-----------------------------------------------------------------------------------------------------------------
	//- "inner" classes
	//-----------------------------------------------------------------------------------------------------------------
	static public class EventCallCreatedModified extends EventCall {

		/**
		 * Every field starts as "", so a value whose enclosing element (callData, participant, a
		 * leg) is absent reads as empty rather than null.
		 */
		public String loginName = "";
		public String callId = "";
		public String callState = "";
		public String participantNumber = "";
		public String participantDisplayName = "";
		public String localVideoId = "";
		public String remoteVideoId = "";
		public String videoState = "";
		public String videoAllowed = "";
	}

	/**
	 * Removal events carry only identity plus cause and reason, read directly under the removal
	 * element.
	 */
	static public class EventCallRemoved extends EventCall {
		public String loginName = "";
		public String callId = "";
		public String cause = "";
		public String reason = "";
	}

	//-----------------------------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------------------------

	public static EventCall parseCallEvent(String rawEvent) {

		EventCall result = null;
		Document document = XMLFunctions.XMLfromString(rawEvent);
		Element docElement = document.getDocumentElement();

		if (null != docElement) {
			// The root name must equal "icsEvents" exactly; a prefixed root name such as
			// "x:icsEvents" does not match and yields an unknown event.
			if ("icsEvents".equals(docElement.getNodeName())) {
				Element telephony = XMLFunctions.getElement(docElement, "icsEvents:telephony");
				if (null != telephony) {
					Element elem = XMLFunctions.getElement(telephony, "telhdl:onCallCreated");
					if (null != elem) {
						result = parseEventCallCreated(elem);
					}

					// All three children are checked in turn, so when several are present the
					// later one wins: removed over modified over created.
					elem = XMLFunctions.getElement(telephony, "telhdl:onCallModified");
					if (null != elem) {
						result = parseEventCallModified(elem);
					}

					elem = XMLFunctions.getElement(telephony, "telhdl:onCallRemoved");
					if (null != elem) {
						result = parseEventCallRemoved(elem);
					}
				}
			}
		}

		// Covers a wrong root, a missing telephony element and a telephony element with none of
		// the three children.
		if (null == result) {
			result = new EventCall();
			result.eventType = EventType.CET_UNKNOWN;
		}
		// Set after the fallback so unknown events also keep the raw text.
		result.rawEvent = rawEvent;

		return result;
	}


	//-----------------------------------------------------------------------------------------------------------------
	//-- Event parsers
	//-----------------------------------------------------------------------------------------------------------------
	public static EventCallCreatedModified parseEventCallCreated(Element parent) {

		EventCallCreatedModified result = new EventCallCreatedModified();
		result.eventType = EventType.CET_CREATED;

		result.loginName = XMLFunctions.getValue(parent, "telhdl:loginName");
		result.callId = XMLFunctions.getValue(parent, "telhdl:callRef");

		// elem is reused to walk down callData, then capabilities, then addMedia; the addMedia
		// type becomes videoAllowed, and each missing level leaves the fields below it empty.
		Element elem = XMLFunctions.getElement(parent, "telhdl:callData");
		if (null != elem) {
			result.callState = XMLFunctions.getValue(elem, "tel:state");

			elem = XMLFunctions.getElement(elem, "tel:capabilities");
			if (null != elem) {
				elem = XMLFunctions.getElement(elem, "tel:addMedia");

				if (null != elem) {
					result.videoAllowed = XMLFunctions.getValue(elem, "tel:type");
				}
			}
		}

		// Creation events name the remote party in "participant"; the modified parser reads
		// "modifiedParticipant" instead.
		elem = XMLFunctions.getElement(parent, "telhdl:participant");
		if (null != elem) {
			result.participantNumber = XMLFunctions.getValue(elem, "tel:phoneNumber");
			result.participantDisplayName = XMLFunctions.getValue(elem, "tel:displayName");
		}

		elem = XMLFunctions.getElement(parent, "telhdl:addedLeg");
		if (null != elem) {
			String media = XMLFunctions.getValue(elem, "tel:media");
			// The match is case-sensitive, so only a leg whose media is exactly "VIDEO" sets
			// videoState.
			if (null != media && "VIDEO".equals(media)) {
				result.videoState = XMLFunctions.getValue(elem, "tel:state");
			}
			Log.d("Squale Interface", "parseEventCallCreated addedLeg=" + media);
		}

		return result;
	}

	/**
	 * Matches parseEventCallCreated for callData and addedLeg; it differs in reading
	 * modifiedParticipant and in also reading modifiedLeg.
	 */
	public static EventCallCreatedModified parseEventCallModified(Element parent) {

		EventCallCreatedModified result = new EventCallCreatedModified();
		result.eventType = EventType.CET_MODIFIED;

		result.loginName = XMLFunctions.getValue(parent, "telhdl:loginName");
		result.callId = XMLFunctions.getValue(parent, "telhdl:callRef");

		Element elem = XMLFunctions.getElement(parent, "telhdl:callData");
		if (null != elem) {
			result.callState = XMLFunctions.getValue(elem, "tel:state");

			elem = XMLFunctions.getElement(elem, "tel:capabilities");
			if (null != elem) {
				elem = XMLFunctions.getElement(elem, "tel:addMedia");

				if (null != elem) {
					result.videoAllowed = XMLFunctions.getValue(elem, "tel:type");
				}
			}
		}

		elem = XMLFunctions.getElement(parent, "telhdl:modifiedParticipant");
		if (null != elem) {
			result.participantNumber = XMLFunctions.getValue(elem, "tel:phoneNumber");
			result.participantDisplayName = XMLFunctions.getValue(elem, "tel:displayName");
		}

		//--- Add media
		elem = XMLFunctions.getElement(parent, "telhdl:addedLeg");
		if (null != elem) {
			String media = XMLFunctions.getValue(elem, "tel:media");
			if (null != media && "VIDEO".equals(media)) {
				result.videoState = XMLFunctions.getValue(elem, "tel:state");
			}
			Log.d("Squale Interface", "parseEventCallModified addedLeg=" + media);
		}

		//--- State changes
		elem = XMLFunctions.getElement(parent, "telhdl:modifiedLeg");
		// Read after addedLeg, so if both legs are video the state from modifiedLeg overwrites the
		// one from addedLeg.
		if (null != elem) {
			String media = XMLFunctions.getValue(elem, "tel:media");
			if (null != media && "VIDEO".equals(media)) {
				result.videoState = XMLFunctions.getValue(elem, "tel:state");
			}
			Log.d("evt parser", "parseEventCallModified modifiedLeg=" + media);
		}

		return result;
	}

	public static EventCallRemoved parseEventCallRemoved(Element parent) {

		EventCallRemoved result = new EventCallRemoved();
		result.eventType = EventType.CET_REMOVED;

		// Unlike the other parsers, this reads no nested elements; all four values come straight
		// from the removal element.
		result.loginName = XMLFunctions.getValue(parent, "telhdl:loginName");
		result.callId = XMLFunctions.getValue(parent, "telhdl:callRef");

		result.cause = XMLFunctions.getValue(parent, "telhdl:cause");
		result.reason = XMLFunctions.getValue(parent, "telhdl:reason");

		return result;
	}
}
