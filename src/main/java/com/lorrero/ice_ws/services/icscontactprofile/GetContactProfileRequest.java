/*
 * Models the request body for a profile lookup: a session string, a list of ContactId entries and
 * a ProfileMask, converted to and from a DOM element named getContactProfileRequest. serialize
 * writes the session as fwSessionId, then one contactId child per list entry, then the mask.
 * readFields reads them back in that same order.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetContactProfileRequest extends XmlSerializable {
	private String sessionId;
	/**
	 * Starts as an empty Vector because readFields appends to it, so it must be non-null whenever
	 * readFields runs.
	 */
	private Vector<ContactId> contactIds = new Vector<ContactId>();
	private ProfileMask mask;

	public static GetContactProfileRequest fromElement(Element data)
			throws Exception {
		if (data == null)
			return null;
		GetContactProfileRequest output = new GetContactProfileRequest();
		output.readFields(data);
		return output;
	}

	public void serialize(Element data) {
		String tempString;
		if (sessionId != null) {
			tempString = String.valueOf(sessionId);
			// The field is named sessionId, but the XML child is fwSessionId on both the write and
			// the read side.
			DomHelper.appendText(data, "fwSessionId", tempString, false);
		}
		if (contactIds != null)
			DomHelper.appendList(data, "contactId", null, contactIds);

		if (mask != null)
			DomHelper.appendObject(data, "mask", null, mask);

	}

	public Element toElement(Element parent) {
		Element data = parent.getOwnerDocument().createElement(
				"getContactProfileRequest");
		serialize(data);
		return data;
	}

	public Vector<ContactId> getContactIds() {
		return contactIds;
	}

	public String getSessionId() {
		return sessionId;
	}
	
	public ProfileMask getMask(){
		return mask;
	}

	protected void readFields(Element data) throws Exception {
		setSessionId(DomHelper.readText(data, "fwSessionId", false));

		// Entries are appended to the current list rather than replacing it. An instance from
		// fromElement starts empty, so three contactId children give exactly three entries, in
		// document order.
		NodeList nodes = DomHelper.childElements(data, "contactId");
		if (null != nodes) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Element elt = (Element) nodes.item(i);
				contactIds.addElement(ContactId.fromElement(elt));

			}
		}
		
		Element destinationXml;
		destinationXml = DomHelper.childElement(data, "mask");
		// If childElement gives null, ProfileMask.fromElement returns null and mask is left null.
		setMask(ProfileMask.fromElement(destinationXml));
		
	}

	public void setContactIds(Vector<ContactId> contactIds) {
		this.contactIds = contactIds;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setMask(ProfileMask mask){
		this.mask = mask;
	}
	

}
