package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Carries no fields of its own: a and parseFields delegate to ServiceResult, and only the element
 * name is specific.
 */
public class PutOutOfServiceResponse extends ServiceResult{


    public static PutOutOfServiceResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        PutOutOfServiceResponse o = new PutOutOfServiceResponse();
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
        Element ee = doc.createElement("putOutOfServiceResponse");
        a(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
