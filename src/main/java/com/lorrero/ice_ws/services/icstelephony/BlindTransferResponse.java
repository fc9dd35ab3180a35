package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no fields of its own: serialize and parseFields defer to ServiceResult, so only the element name is
 * specific.
 */
public class BlindTransferResponse extends ServiceResult{


    public static BlindTransferResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        BlindTransferResponse o = new BlindTransferResponse();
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
        Element ee = doc.createElement("blindTransferResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
