/*
 * Wraps the loginGroupResponse element, which holds only what ServiceResult reads and writes.
 * parse returns null for a null element, and otherwise a new instance filled by parseFields.
 * toElement creates the element in the parent's document, fills it through serialize and returns
 * it without appending it.
 */
package com.lorrero.ice_ws.services.icssupervision;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class LoginGroupResponse extends ServiceResult{
    public static LoginGroupResponse parse(Element elem) 
                throws Exception
    {
        if(elem == null) return null;
        LoginGroupResponse obj = new LoginGroupResponse();
        obj.parseFields(elem);
        return obj;
    }

    @Override
    public void serialize(final Element elem)
    {
        super.serialize(elem);
    }

    @Override
    public Element toElement(final Element parent)
    {
        Element elem = parent.getOwnerDocument().createElement("loginGroupResponse");
        serialize(elem);
        return elem;
    }

    @Override
    protected void parseFields(final Element elem) throws Exception
    {
        super.parseFields(elem);
    }
}
