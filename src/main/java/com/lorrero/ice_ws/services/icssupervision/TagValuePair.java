package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * A name and value pair. Both fields are optional strings.
 */
public class TagValuePair extends XmlSerializable{
    private String name;
    private String value;

    /**
     * Returns null for a null element. Otherwise it returns a new instance filled by readFields.
     */
    public static TagValuePair parse(Element elem) 
                throws Exception
    {
        if(elem == null) return null;
        TagValuePair obj = new TagValuePair();
        obj.readFields(elem);
        return obj;
    }

    @Override
    public void serialize(final Element elem)
    {
        // Only non-null fields are passed on, so a pair with both fields null adds nothing to
        // elem.
        if(name != null) {
            DomHelper.appendText(elem, "name", String.valueOf(name), false);
        }
        if(value != null) {
            DomHelper.appendText(elem, "value", String.valueOf(value), false);
        }
    }

    @Override
    public Element toElement(final Element parent)
    {
        // The caller must attach the returned element. It is created in the parent's document but
        // is not appended.
        Element elem = parent.getOwnerDocument().createElement("TagValuePair");
        serialize(elem);
        return elem;
    }

    /*
     * all getters
     */
    /**
     * Gets the {@code name} field value.
     * 
     * @return a String value.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the {@code value} field value.
     * 
     * @return a String value.
     */
    public String getValue() {
        return value;
    }

    protected void readFields(final Element elem) throws Exception
    {
        setName(DomHelper.readText(elem, "name", false));
        setValue(DomHelper.readText(elem, "value", false));
    }

    /**
     * Sets the {@code name} field value.
     * 
     * @param name a String value.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets the {@code value} field value.
     * 
     * @param value a String value.
     */
    public void setValue(final String value) {
        this.value = value;
    }
}
