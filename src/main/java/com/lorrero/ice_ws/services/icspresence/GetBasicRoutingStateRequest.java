/*
 * Models the request for basic routing states: a session id, a login name and a list of ContactId
 * entries, converted to and from XML. parseFields reads the two strings and turns each contact
 * child into a ContactId, appending it to the vector. serialize() writes them back in the same
 * order: fwSessionId, loginName, then one contact element per entry. toElement wraps the output in
 * a getBasicRoutingStateRequest element.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public  class GetBasicRoutingStateRequest extends XmlSerializable {

    private String fwSessionId;

    private String loginName;

    /**
     * Starts empty rather than null, so serialize() writes no contacts and parseFields can append without
     * a check.
     */
    private Vector<ContactId> contacts = new Vector<ContactId>();

public GetBasicRoutingStateRequest() {}

    /**
     * A fresh instance keeps the appended contacts from mixing with earlier ones, because
     * parseFields itself never clears the vector.
     */
    public static GetBasicRoutingStateRequest fromElement(Element e) throws Exception {

        if (e == null) return null;

        GetBasicRoutingStateRequest getBasicRoutingStateRequest = new GetBasicRoutingStateRequest();
        getBasicRoutingStateRequest.parseFields(e);
        return getBasicRoutingStateRequest;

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
        Element e = d.createElement("getBasicRoutingStateRequest");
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
     * The contacts vector must be non-null here, since entries are appended to it. Example: an
     * element with three contact children leaves three ContactId objects, in the order the lookup
     * returns them.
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
     * Stores the vector as given without copying it. Setting it to null makes serialize() skip the
     * contacts.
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
