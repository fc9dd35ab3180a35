/*
 * Converts a user-state result between a DOM element named getUserStateResponse and this object.
 * The object holds the inherited ServiceResult fields plus an optional state text child, which
 * serialize writes after them.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetUserStateResponse extends ServiceResult{
    
    private String state;

    /**
     * Null input returns null; otherwise a fresh instance is filled by parseFields.
     */
    public static GetUserStateResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        GetUserStateResponse o = new GetUserStateResponse();
        o.parseFields(n);
        return o;
    }
    @Override
    public void serialize(Element e){
        super.serialize(e);
        // When state is null, no state child is written, not even an empty one.
        if(getState() != null)
            DomHelper.appendText(e, "state", getState(), false);
    }
    
    @Override
    public Element toElement(Element parent){
        Document doc = parent.getOwnerDocument();
        // Built in the parent's owner document and returned detached from parent.
        Element ee = doc.createElement("getUserStateResponse");
        serialize(ee);
        return ee;
    }
    
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
        // Read after the superclass fields, in the same order that serialize writes them.
        setState(DomHelper.readText(e, "state", false));
    }

 
    public String getState() {
        return state;
    }

    public void setState(String value) {
        this.state = value;
    }
    
}
