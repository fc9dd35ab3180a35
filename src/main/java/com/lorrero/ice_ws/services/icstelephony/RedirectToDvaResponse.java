/*
 * Converts a redirect-to-DVA result between a DOM element named redirectToDVAResponse and a
 * ServiceResult object. parse reads into a new instance, and toElement writes one out.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no fields; serialize and parseFields only call ServiceResult.
 */
public class RedirectToDvaResponse extends ServiceResult{


    public static RedirectToDvaResponse parse(Element n) throws Exception{
        // Returns null for null input; parseFields exceptions propagate.
        if(n == null)
            return null;
        RedirectToDvaResponse o = new RedirectToDvaResponse();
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
        // Unlike the class name, the element name spells DVA in capitals. It is returned without
        // being appended to parent.
        Element ee = doc.createElement("redirectToDVAResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
