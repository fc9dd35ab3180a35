package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no fields of its own: serialize and parseFields only call ServiceResult, so this type differs only
 * in its element name.
 */
public class PickupResponse extends ServiceResult{


    public static PickupResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        PickupResponse o = new PickupResponse();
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
        Element ee = doc.createElement("pickupResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
