/*
 * Maps the XML reply to an open-framework-session request onto a ServiceResult and adds no fields
 * of its own, so parsing and writing both go straight to the inherited ServiceResult logic.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * The OpenFrameworkSessionResponse holds the response from ICE.
 */
public class OpenFrameworkSessionResponse extends ServiceResult {

    /**
     * Returns null for a null element instead of throwing, so callers must check the result before
     * using it.
     */
    public static OpenFrameworkSessionResponse fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        OpenFrameworkSessionResponse clazz = new OpenFrameworkSessionResponse();
        clazz.parseFields(e);
        return clazz;
    }

    @Override
    public void serialize(Element element) {
        super.serialize(element);
    }

    @Override
    public Element toElement(Element root) {
        Element e = root.getOwnerDocument().createElement("openFrameworkSessionResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
