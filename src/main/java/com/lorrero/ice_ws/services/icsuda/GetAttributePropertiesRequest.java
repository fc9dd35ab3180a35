package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

/**
 * Standalone form of the getAttributePropertiesRequest element, which GetAttributePropertiesCall
 * also builds directly.
 */
public class GetAttributePropertiesRequest extends s_2 {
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

	public static GetAttributePropertiesRequest fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		GetAttributePropertiesRequest obj = new GetAttributePropertiesRequest();
		obj.readFields(el);
		return obj;
	}

	@Override
	public void a(Element el) {
		// A null field is left out of the element entirely rather than written empty.
		if (sessionId != null) {
			r_2.a(el, "fwSessionId", String.valueOf(sessionId), false);
		}
		if (attributeName != null) {
			r_2.a(el, "attribute", String.valueOf(attributeName), false);
		}
	}

	@Override
	public Element b(Element el) {
		Element e = el.getOwnerDocument().createElement("getAttributePropertiesRequest");
		a(e);
		return e;
	}

	protected void readFields(Element el) throws Exception {
		// The element names fwSessionId and attribute differ from the field names. Keep them in
		// step with a and with GetAttributePropertiesCall.
		setSessionId(r_2.q(el, "fwSessionId", false));
		setAttributeName(r_2.q(el, "attribute", false));
	}
}
