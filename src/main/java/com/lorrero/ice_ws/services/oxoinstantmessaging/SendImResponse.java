/*
 * Carries the imId and conversationId strings returned by the send call. fromElement creates an
 * instance and lets parseFields read both values after the base ServiceResult fields. serialize
 * writes each value back only when it is non-null, imId first and then conversationId, and
 * toElement wraps the result in a sendImResponse element.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class SendImResponse extends ServiceResult {
    public String getImId() {
        return imId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    private String imId;
    private String conversationId;

    /**
     * Returns null for a null element, which is what the send task stores when the SOAP body has
     * no first child.
     */
    public static SendImResponse fromElement(Element xml) throws Exception {
        if (xml == null) return null;
        SendImResponse result = new SendImResponse();
        result.parseFields(xml);
        return result;
    }

    @Override
    public void serialize(Element xml) {
        super.serialize(xml);
        if (imId != null) {
            DomHelper.appendText(xml, "imId", String.valueOf(imId), false);
        }
        // Each id is checked on its own, so the output can hold one without the other.
        if (conversationId != null) {
            DomHelper.appendText(xml, "conversationId", String.valueOf(conversationId), false);
        }
    }

    @Override
    public Element toElement(Element parent) {
        Element xml = parent.getOwnerDocument().createElement("sendImResponse");
        serialize(xml);
        return xml;
    }

    @Override
    protected void parseFields(Element xml) throws Exception {
        super.parseFields(xml);
        setImId(DomHelper.readText(xml, "imId", false));
        setConversationId(DomHelper.readText(xml, "conversationId", false));
    }

}
