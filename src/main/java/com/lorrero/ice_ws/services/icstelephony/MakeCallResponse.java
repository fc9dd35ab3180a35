/*
 * Extends the common service result with two optional strings, a call reference and a request ID.
 * parse fills the base fields through ServiceResult.parseFields before reading these two.
 * serialize likewise writes the base fields first and then each string only when non-null, so the
 * child order is base fields, callRef, requestId. toElement names the wrapper makeCallResponse.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class MakeCallResponse extends ServiceResult {

    /**
     * Calls parseFields, the method this class overrides to chain to the base class, rather than a
     * readFields method.
     */
    public static MakeCallResponse parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        MakeCallResponse c = new MakeCallResponse();
        c.parseFields(elementb);
        return c;
    
    }

    private String callRef;

    
    
    private String requestId;

    
    

    @Override
    public void serialize(Element e) {
        
        // Base fields go first so they precede callRef and requestId in the output.
        super.serialize(e);
        

        if(callRef != null){
            DomHelper.appendText(e, "callRef", String.valueOf(callRef), false);
        
        }
        
        if(requestId != null){
            DomHelper.appendText(e, "requestId", String.valueOf(requestId), false);
        
        }
        

    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("makeCallResponse");
        serialize(se);
        return se;
    }

    public String getCallRef(){
        return callRef;
    }

    
    public String getRequestId(){
        return requestId;
    }

    
    
    @Override
    protected void parseFields(Element element) throws Exception {
        
        super.parseFields(element);
        
        setCallRef(DomHelper.readText(element, "callRef", false));
        
        setRequestId(DomHelper.readText(element, "requestId", false));
        
    }

    public void setCallRef(String dv) {
        callRef = dv;
    }

    public void setRequestId(String dv) {
        requestId = dv;
    }


}
