package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Carries no fields of its own: serialize and parseFields delegate to ServiceResult, and only the element
 * name is specific.
 */
public class RedirectResponse extends ServiceResult{


    public static RedirectResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        RedirectResponse o = new RedirectResponse();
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
        Element ee = doc.createElement("redirectResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
