/*
 * Represents the reply to a delete-IM call, which carries no fields of its own. Parsing and
 * serializing only delegate to ServiceResult, and toElement names the element deleteImResponse.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class DeleteImResponse extends ServiceResult {
    /**
     * Returns null rather than an empty result when the element is null, so a caller that receives
     * this value must check for null.
     */
    public static DeleteImResponse fromElement(Element xml) throws Exception {
        if (xml == null) return null;
        DeleteImResponse result = new DeleteImResponse();
        result.parseFields(xml);
        return result;
    }

    @Override
    public void serialize(Element xml) {
        super.serialize(xml);
    }

    @Override
    public Element toElement(Element parent) {
        // createElement only creates the node in the parent's document and does not attach it, so
        // the caller must append the returned element itself.
        Element xml = parent.getOwnerDocument().createElement("deleteImResponse");
        serialize(xml);
        return xml;
    }

    @Override
    protected void parseFields(Element xml) throws Exception {
        super.parseFields(xml);
    }
}
