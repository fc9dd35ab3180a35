package com.lorrero.ice_ws.services.icssupervision.event;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/**
 * An event that carries only the identifier of the group. Unlike the response types, it has no
 * static parse method.
 */
public class OnSupervisionGroupDeleted extends XmlElementBase{
    protected boolean dirty = false;
    protected String identifier;

    public void serialize(final Element elem)
    {
        // When identifier is null, nothing is passed on.
        if(identifier != null) {
            DomHelper.appendText(elem, "identifier", String.valueOf(identifier), false);
        }
    }

    public Element toElement(final Element parent)
    {
        // The element is created in the parent's document but is not appended. The caller must
        // attach it.
        Element elem = parent.getOwnerDocument().createElement("OnSupervisionGroupDeleted");
        serialize(elem);
        return elem;
    }

    /*
     * all getters
     */
    /**
     * Gets the {@code identifier} field value.
     * 
     * @return a String value.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Checks if field {@code identifier} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasIdentifier() {
        return identifier != null;
    }

    /**
     * Public here, while SupGroup reads the same field in its protected readFields.
     */
    @Override
    public void parseXml(final Element elem) throws Exception
    {
        setIdentifier(DomHelper.readText(elem, "identifier", false));
    }

    /*
     * all setters
     */
    /**
     * Sets the {@code identifier} field value.
     * 
     * @param identifier a String value.
     */
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }
}
