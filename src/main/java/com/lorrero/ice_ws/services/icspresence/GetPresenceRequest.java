/*
 * Builds and reads the presence query: a session id, a login name and a list of ContactId entries.
 * parseFields fills the strings and appends one ContactId per contact child. serialize() writes
 * fwSessionId, loginName and then the contacts, skipping null parts, and toElement wraps them in a
 * getPresenceRequest element.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public  class GetPresenceRequest extends XmlSerializable {

    private String fwSessionId;

    private String loginName;

    /**
     * Starts as an empty vector, so parsing can append at once and serialize() emits no contacts
     * until some are added.
     */
    private Vector<ContactId> contacts = new Vector<ContactId>();

public GetPresenceRequest() {}

    public static GetPresenceRequest fromElement(Element e) throws Exception {

        if (e == null) return null;

        GetPresenceRequest getPresenceRequest = new GetPresenceRequest();
        getPresenceRequest.parseFields(e);
        return getPresenceRequest;

    }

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
        Element e = d.createElement("getPresenceRequest");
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
     * Appends rather than replaces, so calling it twice on one instance doubles the contacts, and
     * fromElement avoids this by always using a new object. It needs a non-null contacts vector.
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
     * The vector is kept by reference, and null makes serialize() leave out the contacts.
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
