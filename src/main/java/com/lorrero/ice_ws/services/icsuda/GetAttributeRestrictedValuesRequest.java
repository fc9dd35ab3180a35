/*
 * Holds the session id, directory and attribute name for a restricted-values request, and maps
 * them to and from DOM elements. serialize writes fwSessionId, directory and attribute in that
 * order and skips nulls. readFields reads the same three names back. toElement wraps the output in
 * a getAttributeRestrictedValuesRequest element, and fromElement builds an instance from one.
 * GetAttributeRestrictedValuesCall in IcsUdaClient sends the same names in the same order.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class GetAttributeRestrictedValuesRequest extends XmlSerializable {
	private String sessionId;
	private String directory;
	private String attributeName;

	public GetAttributeRestrictedValuesRequest() {
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getDirectory() {
		return directory;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * A null element gives null instead of an empty request.
	 */
	public static GetAttributeRestrictedValuesRequest fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		GetAttributeRestrictedValuesRequest obj = new GetAttributeRestrictedValuesRequest();
		obj.readFields(el);
		return obj;
	}

	@Override
	public void serialize(Element el) {
		// Each null field is skipped. For example, a request with only sessionId and attributeName
		// set yields fwSessionId and attribute children and no directory child.
		if (sessionId != null) {
			DomHelper.appendText(el, "fwSessionId", String.valueOf(sessionId), false);
		}
		if (directory != null) {
			DomHelper.appendText(el, "directory", String.valueOf(directory), false);
		}
		if (attributeName != null) {
			DomHelper.appendText(el, "attribute", String.valueOf(attributeName), false);
		}
	}

	@Override
	public Element toElement(Element el) {
		// The element is created in el's owner document but left unattached, so the caller must
		// append it.
		Element e = el.getOwnerDocument().createElement("getAttributeRestrictedValuesRequest");
		serialize(e);
		return e;
	}

	protected void readFields(Element el) throws Exception {
		// sessionId is read from fwSessionId and attributeName from attribute. These names must
		// match the ones serialize writes.
		setSessionId(DomHelper.readText(el, "fwSessionId", false));
		setDirectory(DomHelper.readText(el, "directory", false));
		setAttributeName(DomHelper.readText(el, "attribute", false));
	}
}
