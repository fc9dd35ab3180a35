/*
 * Adds a single optional call reference to the common service result. Parsing and serialization
 * both handle the ServiceResult part first and then callRef, which is read from a callRef child
 * and written only when non-null. toElement wraps the output in a makePrivateCallResponse element.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class MakePrivateCallResponse extends ServiceResult {

    public static MakePrivateCallResponse parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        MakePrivateCallResponse c = new MakePrivateCallResponse();
        c.parseFields(elementb);
        return c;
    
    }

    private String callRef;

    
    

    @Override
    public void serialize(Element e) {
        
        super.serialize(e);
        

        if(callRef != null){
            DomHelper.appendText(e, "callRef", String.valueOf(callRef), false);
        
        }
        

    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("makePrivateCallResponse");
        serialize(se);
        return se;
    }

    public String getCallRef(){
        return callRef;
    }

    
    
    @Override
    protected void parseFields(Element element) throws Exception {
        
        super.parseFields(element);
        
        // This runs after super.parseFields, so the base fields are already set when callRef is
        // read.
        setCallRef(DomHelper.readText(element, "callRef", false));
        
    }

    public void setCallRef(String dv) {
        callRef = dv;
    }


}
