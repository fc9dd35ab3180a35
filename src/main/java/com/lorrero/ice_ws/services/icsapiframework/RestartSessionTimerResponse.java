/*
 * Maps the reply to a restart-session-timer request: fromElement builds an instance through the
 * inherited parseFields, and toElement writes the inherited fields into a new element, so every
 * value this type carries lives in ServiceResult.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * The RestartSessionTimerResponse holds a response from ICE for a request to restart the session timer.
 */
public class RestartSessionTimerResponse extends ServiceResult {

    public static RestartSessionTimerResponse fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        RestartSessionTimerResponse clazz = new RestartSessionTimerResponse();
        clazz.parseFields(e);
        return clazz;
    }

    @Override
    public void serialize(Element element) {
        super.serialize(element);
    }

    @Override
    public Element toElement(Element root) {
        // The new element belongs to root's document but is not appended to root, so the caller
        // must attach it.
        Element e = root.getOwnerDocument().createElement("restartSessionTimerResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
