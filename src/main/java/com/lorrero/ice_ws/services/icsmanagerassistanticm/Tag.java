/*
 * Maps a name and value pair to and from a DOM element. serialize appends a name child and a value
 * child when each is non-null, toElement wraps them in a Tag element, and fromElement makes an
 * empty instance that readFields fills from those two names.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class Tag extends com.neurospeech.wsclient.XmlSerializable {

    private String name;
    private String value;

    /**
     * A null element gives null rather than an empty tag.
     */
    public static Tag fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        Tag v = new Tag();
        v.readFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {


        // A tag with a name but a null value is written with only the name child.
        if (name != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "name", "" + name, false);
        }

        if (value != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "value", "" + value, false);
        }

    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        // The element is built from p's owner document and not appended to p.
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("Tag");
        serialize(e);
        return e;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Both setters run on each call, replacing earlier values with what readText returns for each
     * name.
     */
    protected void readFields(org.w3c.dom.Element e) throws Exception {
        setName(com.neurospeech.wsclient.DomHelper.readText(e, "name", false));

        setValue(com.neurospeech.wsclient.DomHelper.readText(e, "value", false));

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
