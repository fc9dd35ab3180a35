/*
 * Represents the reply to an update-IM call, which has no fields beyond ServiceResult. Parsing and
 * serializing only delegate to the base class, and toElement creates an updateImResponse element
 * in the parent's document.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class UpdateImResponse extends ServiceResult {
    public static UpdateImResponse fromElement(Element xml) throws Exception {
        if (xml == null) return null;
        UpdateImResponse result = new UpdateImResponse();
        result.parseFields(xml);
        return result;
    }

    @Override
    public void serialize(Element xml) {
        super.serialize(xml);
    }

    /**
     * The element is created but not attached to parent; the caller must append it.
     */
    @Override
    public Element toElement(Element parent) {
        Element xml = parent.getOwnerDocument().createElement("updateImResponse");
        serialize(xml);
        return xml;
    }

    @Override
    protected void parseFields(Element xml) throws Exception {
        super.parseFields(xml);
    }
}
