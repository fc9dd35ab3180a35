/*
 * Maps one XML element to a contact id string and an optional ForwardState, and back again.
 * fromElement builds an instance and fills it through parseFields. serialize() appends the
 * non-null fields as children, and toElement wraps them in a new ContactBasicRoutingState element.
 * The nested ForwardState is written and read through its own serialize and fromElement, so its
 * child layout is set in that class.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pairs a contact id with an optional nested ForwardState. serialize() and parseFields use the same child
 * names, so rename them together.
 */
public  class ContactBasicRoutingState extends XmlSerializable {

    private String contactId;

    private ForwardState forwardState;

public ContactBasicRoutingState() {}

    /**
     * Returns null for a null element, so a caller can pass the result of an optional child lookup
     * straight in.
     */
    public static ContactBasicRoutingState fromElement(Element e) throws Exception {

        if (e == null) return null;

        ContactBasicRoutingState contactBasicRoutingState = new ContactBasicRoutingState();
        contactBasicRoutingState.parseFields(e);
        return contactBasicRoutingState;

    }

    @Override
    public void serialize(Element e) {

        if (contactId != null) {
             DomHelper.appendText(e, "contactId", contactId, false);
        }
        if (forwardState != null) {
             DomHelper.appendObject(e, "forwardState",null, forwardState);
        }
    }

    /**
     * The owner only supplies the Document, and the new element is not appended to owner here.
     */
    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("ContactBasicRoutingState");
        serialize(e);
        return e;
    }

    public String getContactId() {
        return this.contactId;
    }
    public ForwardState getForwardState() {
        return this.forwardState;
    }

    protected void parseFields(Element e) throws Exception {

        setContactId(DomHelper.readText(e, "contactId", false));
        // A null element from the lookup gives a null forwardState, which serialize() then leaves out.
        setForwardState(ForwardState.fromElement(DomHelper.childElement(e, "forwardState")));
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setForwardState(ForwardState forwardState) {
        this.forwardState = forwardState;
    }
}
