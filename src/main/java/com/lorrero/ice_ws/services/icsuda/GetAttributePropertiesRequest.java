/*
 * Holds the session id and attribute name for one attribute-properties request, and converts them
 * to and from DOM elements. toElement creates a getAttributePropertiesRequest element and fills it
 * through serialize. fromElement creates an empty instance and fills it through readFields. Both
 * directions use the element names fwSessionId and attribute.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class GetAttributePropertiesRequest extends XmlSerializable {
	private String sessionId;
	private String attributeName;

	public GetAttributePropertiesRequest() {
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * A null element yields null rather than an empty request object.
	 */
	public static GetAttributePropertiesRequest fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		GetAttributePropertiesRequest obj = new GetAttributePropertiesRequest();
		obj.readFields(el);
		return obj;
	}

	@Override
	public void serialize(Element el) {
		// A null field produces no child element, so a request with only attributeName set writes
		// a single attribute child.
		if (sessionId != null) {
			DomHelper.appendText(el, "fwSessionId", String.valueOf(sessionId), false);
		}
		if (attributeName != null) {
			DomHelper.appendText(el, "attribute", String.valueOf(attributeName), false);
		}
	}

	@Override
	public Element toElement(Element el) {
		// The new element belongs to el's document but is not attached to el, so the caller must
		// append the returned element itself.
		Element e = el.getOwnerDocument().createElement("getAttributePropertiesRequest");
		serialize(e);
		return e;
	}

	protected void readFields(Element el) throws Exception {
		// The element names fwSessionId and attribute differ from the field names. Keep them in
		// step with serialize and with GetAttributePropertiesCall.
		setSessionId(DomHelper.readText(el, "fwSessionId", false));
		setAttributeName(DomHelper.readText(el, "attribute", false));
	}
}
