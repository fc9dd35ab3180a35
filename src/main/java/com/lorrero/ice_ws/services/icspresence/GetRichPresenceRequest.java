/*
 * Holds the rich presence query, meaning a session id, a login name and the contacts to ask about,
 * and maps it to and from XML. parseFields reads the two strings and appends a ContactId per
 * contact child. serialize() writes them back as fwSessionId, loginName, then the contacts, and
 * toElement puts the children under a getRichPresenceRequest element.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public  class GetRichPresenceRequest extends XmlSerializable {

    private String fwSessionId;

    private String loginName;

    /**
     * Empty from the start, so the appends in parseFields need no null check.
     */
    private Vector<ContactId> contacts = new Vector<ContactId>();

public GetRichPresenceRequest() {}

    public static GetRichPresenceRequest fromElement(Element e) throws Exception {

        if (e == null) return null;

        GetRichPresenceRequest getRichPresenceRequest = new GetRichPresenceRequest();
        getRichPresenceRequest.parseFields(e);
        return getRichPresenceRequest;

    }

    /**
     * Null strings are left out. Example: a request with only loginName set yields loginName
     * followed by the contacts.
     */
    @Override
    public void serialize(Element e) {

        if (fwSessionId != null) {
             DomHelper.appendText(e, "fwSessionId", fwSessionId, false);
        }
        if (loginName != null) {
             DomHelper.appendText(e, "loginName", loginName, false);
        }
        if (contacts != null) {
             DomHelper.appendList(e, "contact", null, contacts);
        }
    }

    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("getRichPresenceRequest");
        serialize(e);
        return e;
    }

    public Vector<ContactId> getContacts() {
        return this.contacts;
    }
    public String getFwSessionId() {
        return this.fwSessionId;
    }
    public String getLoginName() {
        return this.loginName;
    }

    /**
     * The vector is only appended to, never cleared, so this relies on fromElement handing it a
     * new instance. Example: two contact children give two entries here.
     */
    protected void parseFields(Element e) throws Exception {

        setFwSessionId(DomHelper.readText(e, "fwSessionId", false));
        setLoginName(DomHelper.readText(e, "loginName", false));
        NodeList c = DomHelper.childElements(e, "contact");
        if (c != null) {
            for(int i=0;i< c.getLength();i++) {
                Element cc = (Element)c.item(i);
                contacts.addElement(ContactId.fromElement(cc));
            }
       }
    }



    /**
     * Stored without copying, so later changes to the vector show up when serialize() writes it.
     */
    public void setContacts(Vector<ContactId> contacts) {
        this.contacts = contacts;
    }

    public void setFwSessionId(String fwSessionId) {
        this.fwSessionId = fwSessionId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
