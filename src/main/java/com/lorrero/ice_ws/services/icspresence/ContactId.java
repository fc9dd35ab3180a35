/*
 * Holds a contact's type and value strings and converts them to and from XML child elements with
 * the same names. fromElement runs parseFields on a fresh instance. serialize() writes the
 * non-null fields, and toElement wraps them in a ContactId element.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public  class ContactId extends XmlSerializable {

    private String type;

    private String value;

public ContactId() {}

    public static ContactId fromElement(Element e) throws Exception {

        if (e == null) return null;

        ContactId contactId = new ContactId();
        contactId.parseFields(e);
        return contactId;

    }

    /**
     * Writes value before type, which is the reverse of the field order, and parseFields reads
     * them in this same order.
     */
    @Override
    public void serialize(Element e) {

        if (value != null) {
             DomHelper.appendText(e, "value", value, false);
        }
        if (type != null) {
             DomHelper.appendText(e, "type", type, false);
        }
    }

    /**
     * Only the owner's Document is used, and the returned element is not appended to owner here.
     */
    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("ContactId");
        serialize(e);
        return e;
    }

    public String getType() {
        return this.type;
    }
    public String getValue() {
        return this.value;
    }

    protected void parseFields(Element e) throws Exception {

        setValue(DomHelper.readText(e, "value", false));
        setType(DomHelper.readText(e, "type", false));
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
