/*
 * Maps the reply to a set-basic-routing-state request and carries only the inherited ServiceResult
 * fields, so parsing and writing both go straight to the superclass logic.
 */
package com.lorrero.ice_ws.services.icsbasicrouting;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * The SetBasicRoutingStateResponse holds a response from ICE regarding routing state of a specified subscriber.
 */
public class SetBasicRoutingStateResponse extends ServiceResult {

    /**
     * A null element gives a null response, not an empty instance, so callers need a null check.
     */
    public static SetBasicRoutingStateResponse fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        SetBasicRoutingStateResponse clazz = new SetBasicRoutingStateResponse();
        clazz.parseFields(e);
        return clazz;
    }

    @Override
    public void serialize(Element element) {
        super.serialize(element);
    }

    @Override
    public Element toElement(Element root) {
        Element e = root.getOwnerDocument().createElement("setBasicRoutingStateResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
