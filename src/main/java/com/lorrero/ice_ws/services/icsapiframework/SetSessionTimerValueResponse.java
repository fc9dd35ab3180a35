package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * The SetSessionTimerValueResponse holds a response from ICE for a request to change the session timeout interval.
 */
public class SetSessionTimerValueResponse extends ServiceResult {

    /**
     * A null element gives a null result, not an empty response, so callers must check before
     * reading fields.
     */
    public static SetSessionTimerValueResponse fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        SetSessionTimerValueResponse clazz = new SetSessionTimerValueResponse();
        clazz.parseFields(e);
        return clazz;
    }

    @Override
    public void serialize(Element element) {
        super.serialize(element);
    }

    @Override
    public Element toElement(Element root) {
        // The element is created but not attached to root; serialize(e) then fills it with the inherited
        // fields.
        Element e = root.getOwnerDocument().createElement("setSessionTimerValueResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
