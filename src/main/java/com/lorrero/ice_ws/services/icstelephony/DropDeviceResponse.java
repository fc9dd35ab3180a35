/*
 * Converts a drop-device result between a DOM element named dropDeviceResponse and a ServiceResult
 * object. parse reads through parseFields into a new instance, and toElement writes through
 * serialize.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds nothing to ServiceResult: serialize and parseFields only call super, so only the element name is
 * specific.
 */
public class DropDeviceResponse extends ServiceResult{


    public static DropDeviceResponse parse(Element n) throws Exception{
        // Null input returns null; exceptions from parseFields are not caught.
        if(n == null)
            return null;
        DropDeviceResponse o = new DropDeviceResponse();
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
        // Made by the parent's owner document and returned without being added to parent.
        Element ee = doc.createElement("dropDeviceResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
