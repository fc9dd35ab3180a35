/*
 * Holds the assistant names a service returns, on top of the ServiceResult base fields, and maps
 * them to and from a DOM element. serialize writes the base fields first and then one assistant
 * child per name. parseFields reads the base first and then each assistant child, in document
 * order, into the Vector.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class GetAssistantsResponse extends com.lorrero.ice_ws.services.ServiceResult {

    /**
     * Starts empty rather than null, so parseFields can append without a check.
     */
    private java.util.Vector<String> assistants = new java.util.Vector<String>();

    public static GetAssistantsResponse fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        GetAssistantsResponse v = new GetAssistantsResponse();
        // parseFields appends to the Vector, so it runs on a fresh instance here; running it again
        // on the same object would add each name a second time.
        v.parseFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {

        super.serialize(e);


        // Only a Vector set to null through setAssistants skips the list; an empty Vector is still
        // handed to appendList.
        if (assistants != null) {
            com.neurospeech.wsclient.DomHelper.appendList(e, "assistant", "string", assistants);
        }

    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("getAssistantsResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(org.w3c.dom.Element e) throws Exception {
        super.parseFields(e);
        org.w3c.dom.NodeList Rnode;
        org.w3c.dom.Element el;

        Rnode = com.neurospeech.wsclient.DomHelper.childElements(e, "assistant");
        if (Rnode != null) {
            for (int i0 = 0; i0 < Rnode.getLength(); i0++) {
                el = (org.w3c.dom.Element) Rnode.item(i0);

                // Passing null as the name reads the child's own text, so two assistant children
                // holding a and b give the Vector [a, b].
                assistants.addElement(com.neurospeech.wsclient.DomHelper.readText(el, null, false));

            }
        }


    }

    /**
     * Returns the live Vector, so changes by the caller alter what serialize() writes.
     */
    public java.util.Vector<String> getAssistants() {
        return assistants;
    }

    /**
     * Replaces the Vector outright; the object passed in becomes the one serialize writes and
     * parseFields appends to.
     */
    public void setAssistants(java.util.Vector<String> assistants) {
        this.assistants = assistants;
    }

}
