/*
 * Converts the reply to a get-basic-routing-state request to and from XML. The superclass handles
 * the inherited ServiceResult fields first, then one nested BasicRoutingState travels under the
 * child element named "state", which BasicRoutingState itself reads and writes.
 */
package com.lorrero.ice_ws.services.icsbasicrouting;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

/**
 * The GetBasicRoutingStateResponse message holds the response from ICE regarding routing state.
 */
public class GetBasicRoutingStateResponse extends ServiceResult {
    /**
     * This holds all the state information for the user.
     */
    private BasicRoutingState basicRoutingState;

    public static GetBasicRoutingStateResponse fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        GetBasicRoutingStateResponse clazz = new GetBasicRoutingStateResponse();
        clazz.parseFields(e);
        return clazz;
    }

    @Override
    public void serialize(Element element) {
        super.serialize(element);
        // A null state writes no "state" element at all, rather than an empty one.
        if (basicRoutingState != null)
            DomHelper.appendObject(element, "state", null, basicRoutingState);
    }

    @Override
    public Element toElement(Element root) {
        Element e = root.getOwnerDocument().createElement("getBasicRoutingStateResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
        // Reads the same "state" name that serialize writes; a null child element gives a null
        // state, because BasicRoutingState.fromElement returns null on null input.
        setBasicRoutingState(BasicRoutingState.fromElement(DomHelper.childElement(e, "state")));
    }

    /*
     * Getters
     */

    public BasicRoutingState getBasicRoutingState() {
        return basicRoutingState;
    }

    /*
     * Setters
     */

    public void setBasicRoutingState(BasicRoutingState basicRoutingState) {
        this.basicRoutingState = basicRoutingState;
    }
}
