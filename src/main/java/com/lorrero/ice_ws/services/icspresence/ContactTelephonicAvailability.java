/*
 * Pairs a contact id with a telephonic availability string and moves both between an object and
 * XML children with the same names. fromElement fills a fresh instance via parseFields.
 * serialize() appends each non-null field, contactId first, and toElement wraps the result in a
 * ContactTelephonicAvailability element.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public  class ContactTelephonicAvailability extends XmlSerializable {

    private String contactId;

    private String telephonicAvailability;

public ContactTelephonicAvailability() {}

    /**
     * A null element yields null rather than an empty object.
     */
    public static ContactTelephonicAvailability fromElement(Element e) throws Exception {

        if (e == null) return null;

        ContactTelephonicAvailability contactTelephonicAvailability = new ContactTelephonicAvailability();
        contactTelephonicAvailability.parseFields(e);
        return contactTelephonicAvailability;

    }

    @Override
    public void serialize(Element e) {

        if (contactId != null) {
             DomHelper.appendText(e, "contactId", contactId, false);
        }
        if (telephonicAvailability != null) {
             DomHelper.appendText(e, "telephonicAvailability", telephonicAvailability, false);
        }
    }

    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("ContactTelephonicAvailability");
        serialize(e);
        return e;
    }

    public String getContactId() {
        return this.contactId;
    }
    public String getTelephonicAvailability() {
        return this.telephonicAvailability;
    }

    /**
     * Both fields are overwritten, so a field whose lookup returns null ends up null, and
     * serialize() then skips it.
     */
    protected void parseFields(Element e) throws Exception {

        setContactId(DomHelper.readText(e, "contactId", false));
        setTelephonicAvailability(DomHelper.readText(e, "telephonicAvailability", false));
    }


    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setTelephonicAvailability(String telephonicAvailability) {
        this.telephonicAvailability = telephonicAvailability;
    }
}
