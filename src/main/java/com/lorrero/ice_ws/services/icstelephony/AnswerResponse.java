/*
 * Converts an answer result between a ServiceResult object and a DOM element named answerResponse.
 * parse fills a new instance through parseFields, and toElement writes one through serialize.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no fields: serialize and parseFields only call ServiceResult, so the element name alone
 * distinguishes this response.
 */
public class AnswerResponse extends ServiceResult{


    public static AnswerResponse parse(Element n) throws Exception{
        // A null element yields null; exceptions thrown while reading fields propagate unchanged.
        if(n == null)
            return null;
        AnswerResponse o = new AnswerResponse();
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
        // The element belongs to parent's document but is never appended to parent here.
        Element ee = doc.createElement("answerResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
