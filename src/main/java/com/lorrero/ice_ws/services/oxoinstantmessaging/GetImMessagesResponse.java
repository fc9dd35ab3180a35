/*
 * Holds one page of instant messages plus the total message count returned by the get-messages
 * call. parseFields turns each im child element into a Message through Message.fromElement,
 * appends it to the ims vector, and then reads totalImNb. serialize does the reverse, writing the
 * list before the total, and toElement wraps the output in a getImMessagesResponse element.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import com.lorrero.ice_ws.services.ServiceResult;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetImMessagesResponse extends ServiceResult {
    public Vector<Message> getIms() {
        return ims;
    }

    public Integer getTotalImNb() {
        return totalImNb;
    }

    public void setIms(Vector<Message> ims) {
        this.ims = ims;
    }

    public void setTotalImNb(Integer totalImNb) {
        this.totalImNb = totalImNb;
    }

    /**
     * Starts as an empty vector so parseFields can append to it directly. setIms can replace it
     * with null, and serialize then skips the list.
     */
    private Vector<Message> ims = new Vector<>();
    private Integer totalImNb;

    public static GetImMessagesResponse fromElement(Element xml) throws Exception {
        if (xml == null) return null;
        GetImMessagesResponse result = new GetImMessagesResponse();
        result.parseFields(xml);
        return result;
    }

    @Override
    public void serialize(Element xml) {
        super.serialize(xml);
        if (ims != null) DomHelper.appendList(xml, "im", null, ims);
        DomHelper.appendText(xml, "totalImNb", String.valueOf(totalImNb), false);
    }

    @Override
    public Element toElement(Element parent) {
        Element xml = parent.getOwnerDocument().createElement("getImMessagesResponse");
        serialize(xml);
        return xml;
    }

    @Override
    protected void parseFields(Element xml) throws Exception {
        super.parseFields(xml);
        // The local NodeList shadows the field of the same name, which is why the loop below
        // writes through this.ims.
        NodeList ims = DomHelper.childElements(xml, "im");
        if (ims != null) {
            for (int i = 0; i < ims.getLength(); ++i) {
                Element e = (Element) ims.item(i);
                Message item = Message.fromElement(e);
                // Items are appended rather than replacing earlier contents, so parsing into an
                // instance that already holds messages keeps the old ones in front.
                this.ims.addElement(item);
            }
        }
        setTotalImNb(DomHelper.readInteger(xml, "totalImNb", false));
    }

}
