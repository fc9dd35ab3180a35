/*
 * Carries the basic routing states of a response on top of whatever ServiceResult holds.
 * fromElement runs parseFields on a new instance. parseFields first lets ServiceResult read its
 * part and then turns each basicRoutingState child into a ContactBasicRoutingState. serialize()
 * mirrors that order, writing the base fields before the list.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public  class GetBasicRoutingStateResponse extends ServiceResult {

    /**
     * Starts empty, so parseFields can append without a check and serialize() writes no entries
     * when nothing was read.
     */
    private Vector<ContactBasicRoutingState> basicRoutingStates = new Vector<ContactBasicRoutingState>();

public GetBasicRoutingStateResponse() {}

    public static GetBasicRoutingStateResponse fromElement(Element e) throws Exception {

        if (e == null) return null;

        GetBasicRoutingStateResponse getBasicRoutingStateResponse = new GetBasicRoutingStateResponse();
        getBasicRoutingStateResponse.parseFields(e);
        return getBasicRoutingStateResponse;

    }

    @Override
    public void serialize(Element e) {

        super.serialize(e);
        if (basicRoutingStates != null) {
             DomHelper.appendList(e, "basicRoutingState", null, basicRoutingStates);
        }
    }

    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("getBasicRoutingStateResponse");
        serialize(e);
        return e;
    }

    public Vector<ContactBasicRoutingState> getBasicRoutingStates() {
        return this.basicRoutingStates;
    }

    /**
     * Example: two basicRoutingState children give a vector of size two, and with none the vector
     * stays empty.
     */
    @Override
    protected void parseFields(Element e) throws Exception {

        super.parseFields(e);
        NodeList b = DomHelper.childElements(e, "basicRoutingState");
        if (b != null) {
            for(int i=0;i< b.getLength();i++) {
                Element bb = (Element)b.item(i);
                basicRoutingStates.addElement(ContactBasicRoutingState.fromElement(bb));
            }
       }
    }


    /**
     * Stored without copying. Setting it to null makes serialize() skip the list.
     */
    public void setBasicRoutingStates(Vector<ContactBasicRoutingState> basicRoutingStates) {
        this.basicRoutingStates = basicRoutingStates;
    }
}
