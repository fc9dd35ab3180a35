package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no fields of its own: a and parseFields only call ServiceResult, and only the element name
 * differs.
 */
public class DropMeResponse extends ServiceResult{


    public static DropMeResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        DropMeResponse o = new DropMeResponse();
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
        Element ee = doc.createElement("dropMeResponse");
        a(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
