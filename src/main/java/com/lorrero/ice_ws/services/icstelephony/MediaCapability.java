/*
 * Describes one media capability as a type string and a secured flag, converted to and from a DOM
 * element. Participant builds its mediaCapability list from these through parse.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * Media capability
 */

public class MediaCapability extends XmlSerializable{
    
    
    public static MediaCapability parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        MediaCapability c = new MediaCapability();
        c.readFields(elementb);
        return c;
    
    }

    private String type;

    
    
    private Boolean secured;

    
    

    @Override
    public void serialize(Element e) {
        if(type != null){
            DomHelper.appendText(e, "type", String.valueOf(type), false);
        
        }
        
        // secured is unboxed here, so it must be non-null before serialize runs, whereas type is
        // simply left out when null.
        DomHelper.appendText(e, "secured", secured ? "true" : "false", false);
                
    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("MediaCapability");
        serialize(se);
        return se;
    }

    
    public Boolean getSecured(){
        return secured;
    }

    public String getType(){
        return type;
    }

    
    
    protected void readFields(Element element) throws Exception {
        
        setType(DomHelper.readText(element, "type", false));
        
        // Whatever readBoolean returns, null included, is stored unchanged in the boxed field.
        setSecured(DomHelper.readBoolean(element, "secured", false));
        
    }

    public void setSecured(Boolean dv) {
        secured = dv;
    }

    public void setType(String dv) {
        type = dv;
    }


}
