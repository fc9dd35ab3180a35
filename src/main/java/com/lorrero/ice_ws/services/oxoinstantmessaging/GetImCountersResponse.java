/*
 * Holds the unread and read instant-message counts returned by the counters call. fromElement
 * builds an instance and fills both counts through parseFields. serialize writes them back as
 * readImNb and unreadImNb child elements after the base ServiceResult content, and toElement wraps
 * that output in a getImCountersResponse element created in the parent's document.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class GetImCountersResponse extends ServiceResult {
    private Integer unreadImNb;
    private Integer readImNb;

    public Integer getUnreadImNb() {
        return unreadImNb;
    }

    public Integer getReadImNb() {
        return readImNb;
    }

    public void setUnreadImNb(Integer unreadImNb) {
        this.unreadImNb = unreadImNb;
    }

    public void setReadImNb(Integer readImNb) {
        this.readImNb = readImNb;
    }

    public static GetImCountersResponse fromElement(Element xml) throws Exception {
        if (xml == null) return null;
        GetImCountersResponse result = new GetImCountersResponse();
        result.parseFields(xml);
        return result;
    }

    @Override
    public void serialize(Element xml) {
        super.serialize(xml);
        // String.valueOf on the Integer field gives its decimal text, so a count of 3 is written
        // as "3".
        DomHelper.appendText(xml, "readImNb", String.valueOf(readImNb), false);
        DomHelper.appendText(xml, "unreadImNb", String.valueOf(unreadImNb), false);
    }

    @Override
    public Element toElement(Element parent) {
        Element xml = parent.getOwnerDocument().createElement("getImCountersResponse");
        serialize(xml);
        return xml;
    }

    @Override
    protected void parseFields(Element xml) throws Exception {
        // The base fields are parsed first, and then each count is read from the child element
        // with its name.
        super.parseFields(xml);
        setReadImNb(DomHelper.readInteger(xml, "readImNb", false));
        setUnreadImNb(DomHelper.readInteger(xml, "unreadImNb", false));
    }

}
