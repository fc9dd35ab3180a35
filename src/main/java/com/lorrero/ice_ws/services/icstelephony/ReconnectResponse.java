package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no fields of its own; both serialize and parseFields defer to ServiceResult, and only the element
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
    public void serialize(Element e){
        super.serialize(e);
    }
    @Override
    public Element toElement(Element parent){
        Document doc = parent.getOwnerDocument();
        Element ee = doc.createElement("reconnectResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
