package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Carries no fields of its own; serialize and parseFields defer to ServiceResult, so the element name is
 * the only difference.
 */
public class ResumeRecordResponse extends ServiceResult{


    public static ResumeRecordResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        ResumeRecordResponse o = new ResumeRecordResponse();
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
        Element ee = doc.createElement("resumeRecordResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
