/*
 * Holds the notification contexts a service returns, on top of the ServiceResult base fields.
 * serialize writes the base fields and then one context child per entry. parseFields reads the
 * base first and then hands each context child, in document order, to NotificationContext.parse.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class GetNotificationContextsResponse extends com.lorrero.ice_ws.services.ServiceResult {

    /**
     * Starts empty rather than null, so parseFields can append without a check.
     */
    private java.util.Vector<NotificationContext> contexts = new java.util.Vector<NotificationContext>();

    public static GetNotificationContextsResponse fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        GetNotificationContextsResponse v = new GetNotificationContextsResponse();
        // parseFields appends to the Vector, so it runs on a new instance; a second run on the
        // same object would add every context again.
        v.parseFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {

        super.serialize(e);


        if (contexts != null) {
            // Unlike the string lists, null is passed as the type argument, since the entries are
            // NotificationContext objects rather than strings.
            com.neurospeech.wsclient.DomHelper.appendList(e, "context", null, contexts);
        }

    }


    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        org.w3c.dom.Element e = p.getOwnerDocument().createElement(
                "getNotificationContextsResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(org.w3c.dom.Element e) throws Exception {
        super.parseFields(e);
        org.w3c.dom.NodeList Rnode;
        org.w3c.dom.Element el;

        // Three context children give a Vector of three parsed entries in the same order.
        Rnode = com.neurospeech.wsclient.DomHelper.childElements(e, "context");
        if (Rnode != null) {
            for (int i0 = 0; i0 < Rnode.getLength(); i0++) {
                el = (org.w3c.dom.Element) Rnode.item(i0);

                contexts.addElement(NotificationContext.parse(el));

            }
        }


    }

    /**
     * Returns the live Vector, so changes by the caller alter what serialize() writes.
     */
    public java.util.Vector<NotificationContext> getContexts() {
        return contexts;
    }

    /**
     * The Vector passed in becomes the one serialize writes and parseFields appends to.
     */
    public void setContexts(java.util.Vector<NotificationContext> contexts) {
        this.contexts = contexts;
    }

}
