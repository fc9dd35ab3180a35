/*
 * Carries the two strings of a request for a manager's assistants and converts them to and from a
 * DOM element. toElement creates a getAssistantsRequest element and lets serialize append one
 * child per non-null field, while fromElement makes an empty instance and lets readFields fill it
 * from the same child names.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class GetAssistantsRequest extends com.neurospeech.wsclient.XmlSerializable {

    private String fwSessionId;

    private String manager;

    /**
     * A null element gives null rather than an empty request, so callers must check the result.
     */
    public static GetAssistantsRequest fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        GetAssistantsRequest v = new GetAssistantsRequest();
        v.readFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {


        // A null field writes no child at all, so a later readFields gets whatever readText
        // returns for an absent name.
        if (fwSessionId != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "fwSessionId", "" + fwSessionId, false);
        }

        if (manager != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "manager", "" + manager, false);
        }

    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        // The element is created from p's owner document but not appended to p; attaching it is
        // left to the caller.
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("getAssistantsRequest");
        serialize(e);
        return e;
    }

    public String getFwSessionId() {
        return fwSessionId;
    }

    public String getManager() {
        return manager;
    }

    protected void readFields(org.w3c.dom.Element e) throws Exception {
        setFwSessionId(com.neurospeech.wsclient.DomHelper.readText(e, "fwSessionId", false));

        setManager(com.neurospeech.wsclient.DomHelper.readText(e, "manager", false));

    }

    public void setFwSessionId(String fwSessionId) {
        this.fwSessionId = fwSessionId;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

}
