package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no fields: a and parseFields only call ServiceResult, so only the element name is specific.
 */
public class StopRecordResponse extends ServiceResult{


    public static StopRecordResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        StopRecordResponse o = new StopRecordResponse();
        o.parseFields(n);
        return o;
    }
    @Override
    public void a(Element e){
        super.a(e);
    }
    @Override
    public Element b(Element parent){
        Document doc = parent.getOwnerDocument();
        Element ee = doc.createElement("stopRecordResponse");
        a(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
