package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no fields of its own: a and parseFields defer to ServiceResult, and only the element name
 * differs.
 */
public class StartRecordResponse extends ServiceResult{


    public static StartRecordResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        StartRecordResponse o = new StartRecordResponse();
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
        Element ee = doc.createElement("startRecordResponse");
        a(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
