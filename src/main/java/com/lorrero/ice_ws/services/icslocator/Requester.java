/*
 * Pairs the two parts that identify a caller to the locator, a RequesterId and a
 * RequesterCredential, and moves them between objects and XML. serialize writes each non-null part
 * as a child in the locator namespace. readFrom reads both back through the parts' own parse
 * methods, each of which returns null for a null element, so a null lookup from childElement
 * becomes a null field.
 */
package com.lorrero.ice_ws.services.icslocator;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class Requester extends XmlSerializable {


	public static Requester parse(Element el) throws Exception{
		if(el==null) return null;
		Requester obj = new Requester();
		obj.readFrom(el);
		return obj;
	}

    private RequesterId requesterId;
    public RequesterId getRequesterId() { return requesterId; }
    public void setRequesterId(RequesterId value) { requesterId = value; }

    private RequesterCredential requesterCredential;
    public RequesterCredential getRequesterCredential() { return requesterCredential; }
    public void setRequesterCredential(RequesterCredential value) { requesterCredential = value; }


	public void serialize(Element parent) {
        if(requesterId != null) DomHelper.appendObject(parent, "requesterId", null, requesterId, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/locator");
        if(requesterCredential != null) DomHelper.appendObject(parent, "requesterCredential", null, requesterCredential, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/locator");

	}

	public Element toElement(Element parent) {
		// Built in the parent's document and left detached, so the caller appends it.
		Element el = parent.getOwnerDocument().createElement("Requester");
		serialize(el);
		return el;
	}


	protected void readFrom(Element el) throws Exception{
    Element el2 = DomHelper.childElement(el,"requesterId");
    requesterId = RequesterId.parse(el2);

    el2 = DomHelper.childElement(el,"requesterCredential");
    requesterCredential = RequesterCredential.parse(el2);

	}
}
