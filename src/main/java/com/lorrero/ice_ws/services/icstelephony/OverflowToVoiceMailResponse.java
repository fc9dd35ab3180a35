/*
 * Adds no fields beyond the common service result: every method delegates to ServiceResult, and
 * toElement wraps the base output in an overflowToVoiceMailResponse element made from the owner
 * document of the given element.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class OverflowToVoiceMailResponse extends ServiceResult {

    public static OverflowToVoiceMailResponse parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        OverflowToVoiceMailResponse c = new OverflowToVoiceMailResponse();
        c.parseFields(elementb);
        return c;
    
    }

    @Override
    public void serialize(Element e) {
        
        super.serialize(e);
        

    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("overflowToVoiceMailResponse");
        serialize(se);
        return se;
    }

    
    @Override
    protected void parseFields(Element element) throws Exception {
        
        super.parseFields(element);
        
    }


}
