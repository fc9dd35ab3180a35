/*
 * Adds no fields to the common service result: parse, serialize and parseFields only delegate to
 * ServiceResult, and toElement wraps the base output in a pauseRecordResponse element created from
 * the given element's owner document.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class PauseRecordResponse extends ServiceResult {

    public static PauseRecordResponse parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        PauseRecordResponse c = new PauseRecordResponse();
        c.parseFields(elementb);
        return c;
    
    }

    @Override
    public void serialize(Element e) {
        
        super.serialize(e);
        

    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("pauseRecordResponse");
        serialize(se);
        return se;
    }

    
    @Override
    protected void parseFields(Element element) throws Exception {
        
        super.parseFields(element);
        
    }


}
