/*
 * Carries the session id and assistant name of a request for the managers of an assistant, and
 * converts them to and from a DOM element. toElement wraps serialize in a getManagersRequest
 * element, and fromElement makes an empty instance that readFields fills from the fwSessionId and
 * assistant children.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class GetManagersRequest extends com.neurospeech.wsclient.XmlSerializable {

    private String fwSessionId;

    private String assistant;

    /**
     * A null element gives null, so a missing request is seen as null by the caller.
     */
    public static GetManagersRequest fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        GetManagersRequest v = new GetManagersRequest();
        v.readFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {


        // Each child is written only when its field is non-null; fwSessionId goes first and
        // assistant second.
        if (fwSessionId != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "fwSessionId", "" + fwSessionId, false);
        }

        if (assistant != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "assistant", "" + assistant, false);
        }

    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        // The new element is not appended to p; the caller attaches it.
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("getManagersRequest");
        serialize(e);
        return e;
    }

    public String getAssistant() {
        return assistant;
    }

    public String getFwSessionId() {
        return fwSessionId;
    }

    /**
     * Both fields are overwritten on every call, with whatever readText returns for each child
     * name.
     */
    protected void readFields(org.w3c.dom.Element e) throws Exception {
        setFwSessionId(com.neurospeech.wsclient.DomHelper.readText(e, "fwSessionId", false));

        setAssistant(com.neurospeech.wsclient.DomHelper.readText(e, "assistant", false));

    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public void setFwSessionId(String fwSessionId) {
        this.fwSessionId = fwSessionId;
    }

}
