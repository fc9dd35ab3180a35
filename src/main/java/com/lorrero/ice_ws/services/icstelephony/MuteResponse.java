/*
 * Adds nothing to the common service result; parse, serialize and parseFields just delegate to
 * ServiceResult, and toElement wraps the base output in a muteResponse element from the given
 * element's document.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class MuteResponse extends ServiceResult {

    public static MuteResponse parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        MuteResponse c = new MuteResponse();
        c.parseFields(elementb);
        return c;
    
    }

    @Override
    public void serialize(Element e) {
        
        super.serialize(e);
        

    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("muteResponse");
        serialize(se);
        return se;
    }

    
    @Override
    protected void parseFields(Element element) throws Exception {
        
        super.parseFields(element);
        
    }


}
