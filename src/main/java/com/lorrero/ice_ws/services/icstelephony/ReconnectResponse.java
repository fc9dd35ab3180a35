package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no fields of its own; both a and parseFields defer to ServiceResult, and only the element
 * name differs.
 */
public class ReconnectResponse extends ServiceResult{


    /**
     * A null element gives null, not an empty response, so callers must check before use.
     */
    public static ReconnectResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        ReconnectResponse o = new ReconnectResponse();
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
        Element ee = doc.createElement("reconnectResponse");
        a(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
