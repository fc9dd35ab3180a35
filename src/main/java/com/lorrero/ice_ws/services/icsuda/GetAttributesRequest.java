/*
 * Holds the session id for a request that lists attributes, written to and read from a single
 * fwSessionId child. toElement wraps it in a getAttributesRequest element, and fromElement reads
 * it back through readFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class GetAttributesRequest extends XmlSerializable {
	private String sessionId;

	public GetAttributesRequest() {
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public static GetAttributesRequest fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		GetAttributesRequest obj = new GetAttributesRequest();
		obj.readFields(el);
		return obj;
	}

	@Override
	public void serialize(Element el) {
		// A null sessionId writes no child, which leaves the request element empty.
		if (sessionId != null) {
			DomHelper.appendText(el, "fwSessionId", String.valueOf(sessionId), false);
		}
	}

	@Override
	public Element toElement(Element el) {
		// The element is only created in el's document, so the caller must attach the returned
		// element.
		Element e = el.getOwnerDocument().createElement("getAttributesRequest");
		serialize(e);
		return e;
	}

	protected void readFields(Element el) throws Exception {
		setSessionId(DomHelper.readText(el, "fwSessionId", false));
	}
}
