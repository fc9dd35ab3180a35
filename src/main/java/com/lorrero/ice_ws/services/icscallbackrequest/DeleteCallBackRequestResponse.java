/*
 * Response for the single delete operation, carrying only the fields of ServiceResult. serialize
 * and parseFields defer to the base class, and toElement names the element
 * deleteCallBackRequestResponse.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class DeleteCallBackRequestResponse extends ServiceResult {

    /**
     * Null in gives null out, which is what the service's task stores as result when the response
     * body has no first child.
     */
    public static DeleteCallBackRequestResponse parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        DeleteCallBackRequestResponse x = new DeleteCallBackRequestResponse();
        x.parseFields(e);
        return x;
    }

    @Override
    public void serialize(Element e) {
        super.serialize(e);
    }

    @Override
    public Element toElement(Element parent) {
        Element e = parent.getOwnerDocument().createElement("deleteCallBackRequestResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
