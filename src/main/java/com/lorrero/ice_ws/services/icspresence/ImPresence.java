/*
 * Pairs a contact id with an IM presence string and converts them to and from XML children named
 * contactId and imPresence. fromElement fills a fresh instance through parseFields. serialize()
 * writes each non-null field, and toElement wraps the children in an ImPresence element. The
 * response classes store these objects under imPresence or presence items.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public  class ImPresence extends XmlSerializable {

    private String contactId;

    private String imPresence;

public ImPresence() {}

    /**
     * A null element gives null; otherwise the result is an instance whose fields may still be
     * null.
     */
    public static ImPresence fromElement(Element e) throws Exception {

        if (e == null) return null;

        ImPresence imPresence = new ImPresence();
        imPresence.parseFields(e);
        return imPresence;

    }

    @Override
    public void serialize(Element e) {

        if (contactId != null) {
             DomHelper.appendText(e, "contactId", contactId, false);
        }
        if (imPresence != null) {
             DomHelper.appendText(e, "imPresence", imPresence, false);
        }
    }

    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("ImPresence");
        serialize(e);
        return e;
    }

    public String getContactId() {
        return this.contactId;
    }
    public String getImPresence() {
        return this.imPresence;
    }

    protected void parseFields(Element e) throws Exception {

        setContactId(DomHelper.readText(e, "contactId", false));
        setImPresence(DomHelper.readText(e, "imPresence", false));
    }


    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setImPresence(String imPresence) {
        this.imPresence = imPresence;
    }
}
