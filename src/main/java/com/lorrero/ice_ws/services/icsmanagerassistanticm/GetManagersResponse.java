/*
 * Holds the manager names a service returns, on top of the ServiceResult base fields, and maps
 * them to and from a DOM element. serialize writes the base fields first and then one manager
 * child per name. parseFields reads the base first and then each manager child, in document order,
 * into the Vector.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class GetManagersResponse extends com.lorrero.ice_ws.services.ServiceResult {

    /**
     * Starts empty rather than null, so parseFields can append without a check.
     */
    private java.util.Vector<String> managers = new java.util.Vector<String>();

    public static GetManagersResponse fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        GetManagersResponse v = new GetManagersResponse();
        // parseFields appends rather than replaces, which is why it runs on a new instance; a
        // second run on the same object would duplicate every name.
        v.parseFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {

        super.serialize(e);


        // Only a Vector set to null through setManagers skips the list; an empty Vector still goes
        // to appendList.
        if (managers != null) {
            com.neurospeech.wsclient.DomHelper.appendList(e, "manager", "string", managers);
        }

    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("getManagersResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(org.w3c.dom.Element e) throws Exception {
        super.parseFields(e);
        org.w3c.dom.NodeList Rnode;
        org.w3c.dom.Element el;

        Rnode = com.neurospeech.wsclient.DomHelper.childElements(e, "manager");
        if (Rnode != null) {
            for (int i0 = 0; i0 < Rnode.getLength(); i0++) {
                el = (org.w3c.dom.Element) Rnode.item(i0);

                // Passing null as the name reads the child's own text, so manager children m1 and
                // m2 give [m1, m2].
                managers.addElement(com.neurospeech.wsclient.DomHelper.readText(el, null, false));

            }
        }


    }

    /**
     * Returns the live Vector, so changes by the caller alter what serialize() writes.
     */
    public java.util.Vector<String> getManagers() {
        return managers;
    }

    /**
     * The Vector passed in becomes the one serialize writes and parseFields appends to.
     */
    public void setManagers(java.util.Vector<String> managers) {
        this.managers = managers;
    }

}
