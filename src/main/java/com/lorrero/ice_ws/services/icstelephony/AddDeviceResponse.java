package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no fields of its own: serialize and parseFields just call ServiceResult, and only the element name
 * differs.
 */
public class AddDeviceResponse extends ServiceResult{


    public static AddDeviceResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        AddDeviceResponse o = new AddDeviceResponse();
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
        Element ee = doc.createElement("addDeviceResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
