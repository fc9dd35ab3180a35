/*
 * Adds a list of ImPresence entries to the ServiceResult base. parseFields lets the base read
 * first and then builds one ImPresence per imPresence child. serialize() writes the base part and
 * then the list in the same order, and toElement names the root getPresenceResponse.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public  class GetPresenceResponse extends ServiceResult {

    private Vector<ImPresence> imPresences = new Vector<ImPresence>();

public GetPresenceResponse() {}

    public static GetPresenceResponse fromElement(Element e) throws Exception {

        if (e == null) return null;

        GetPresenceResponse getPresenceResponse = new GetPresenceResponse();
        getPresenceResponse.parseFields(e);
        return getPresenceResponse;

    }

    @Override
    public void serialize(Element e) {

        super.serialize(e);
        if (imPresences != null) {
             DomHelper.appendList(e, "imPresence", null, imPresences);
        }
    }

    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("getPresenceResponse");
        serialize(e);
        return e;
    }

    public Vector<ImPresence> getImPresences() {
        return this.imPresences;
    }

    @Override
    protected void parseFields(Element e) throws Exception {

        super.parseFields(e);
        // The item element here is imPresence, while GetRichPresenceResponse stores the same type
        // under presence.
        NodeList i = DomHelper.childElements(e, "imPresence");
        if (i != null) {
            for(int ii=0;ii< i.getLength();ii++) {
                Element ii2 = (Element)i.item(ii);
                imPresences.addElement(ImPresence.fromElement(ii2));
            }
       }
    }


    /**
     * The vector is kept by reference. Null makes serialize() omit the list and would make the
     * append in parseFields fail.
     */
    public void setImPresences(Vector<ImPresence> imPresences) {
        this.imPresences = imPresences;
    }
}
