package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no fields of its own; both serialize and parseFields defer to ServiceResult, and only the element
 * name differs.
 */
public class DropParticipantResponse extends ServiceResult{


    public static DropParticipantResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        DropParticipantResponse o = new DropParticipantResponse();
        o.parseFields(n);
        return o;
    }
    @Override
    public void serialize(Element e){
        super.serialize(e);
    }
    @Override
    public Element toElement(Element parent){
        Document doc = parent.getOwnerDocument();
        Element ee = doc.createElement("dropParticipantResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
