/*
 * Carries the imId string returned by the reply call. parseFields reads it after the base fields.
 * serialize writes it only when it is non-null, so a null imId is left out rather than written as
 * an element.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class ReplyImResponse extends ServiceResult {
    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    private String imId;

    public static ReplyImResponse fromElement(Element xml) throws Exception {
        if (xml == null) return null;
        ReplyImResponse result = new ReplyImResponse();
        result.parseFields(xml);
        return result;
    }

    @Override
    public void serialize(Element xml) {
        super.serialize(xml);
        // Unlike the counters response, which always writes its Integer fields, a null id here
        // produces no element at all.
        if (imId != null) {
            DomHelper.appendText(xml, "imId", String.valueOf(imId), false);
        }
    }

    @Override
    public Element toElement(Element parent) {
        // The returned element is not attached to parent; the caller must append it.
        Element xml = parent.getOwnerDocument().createElement("replyImResponse");
        serialize(xml);
        return xml;
    }

    @Override
    protected void parseFields(Element xml) throws Exception {
        super.parseFields(xml);
        setImId(DomHelper.readText(xml, "imId", false));
    }

}
