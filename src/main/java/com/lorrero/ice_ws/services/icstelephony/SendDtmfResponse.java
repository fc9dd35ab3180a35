/*
 * Converts a send-DTMF result between a DOM element named sendDtmfResponse and a ServiceResult
 * object. parse reads into a fresh instance, and toElement writes one through serialize.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no fields: serialize and parseFields only call ServiceResult, so only the element name is specific.
 */
public class SendDtmfResponse extends ServiceResult{


    public static SendDtmfResponse parse(Element n) throws Exception{
        // Returns null when given null; errors from parseFields are passed on.
        if(n == null)
            return null;
        SendDtmfResponse o = new SendDtmfResponse();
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
        // Created in the parent's owner document and returned without being appended to parent.
        Element ee = doc.createElement("sendDtmfResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
