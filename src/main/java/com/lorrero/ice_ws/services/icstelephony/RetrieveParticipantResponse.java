/*
 * Maps a retrieve-participant result between a ServiceResult object and a DOM element named
 * retrieveParticipantResponse. parse fills a new instance through parseFields, and toElement
 * writes through serialize.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.lorrero.ice_ws.services.ServiceResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no fields: serialize and parseFields only call ServiceResult, so only the element name
 * distinguishes this response.
 */
public class RetrieveParticipantResponse extends ServiceResult{


    public static RetrieveParticipantResponse parse(Element n) throws Exception{
        // Null input returns null rather than an empty instance; exceptions from parseFields
        // propagate.
        if(n == null)
            return null;
        RetrieveParticipantResponse o = new RetrieveParticipantResponse();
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
        // The element belongs to parent's document yet stays detached until the caller appends it.
        Element ee = doc.createElement("retrieveParticipantResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
