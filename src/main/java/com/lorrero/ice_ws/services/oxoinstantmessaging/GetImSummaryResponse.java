/*
 * Holds the per-conversation summary and the overall unread count returned by the summary call.
 * parseFields builds a Conversation from each conversation child element, appends it to the
 * conversations vector, and then reads totalImUnreadNb. serialize writes the list first and then
 * the total, after the base ServiceResult content. toElement names the wrapper element
 * getImSummaryResponse.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import com.lorrero.ice_ws.services.ServiceResult;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetImSummaryResponse extends ServiceResult {
    public Vector<Conversation> getConversations() {
        return conversations;
    }

    public Integer getTotalImUnreadNb() {
        return totalImUnreadNb;
    }

    public void setConversations(Vector<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setTotalImUnreadNb(Integer totalImUnreadNb) {
        this.totalImUnreadNb = totalImUnreadNb;
    }

    /**
     * Starts as an empty vector so parsing can append without a null check. Only an explicit
     * setConversations(null) makes it null, and serialize then leaves the list out.
     */
    private Vector<Conversation> conversations = new Vector<>();
    private Integer totalImUnreadNb;

    public static GetImSummaryResponse fromElement(Element xml) throws Exception {
        if (xml == null) return null;
        GetImSummaryResponse result = new GetImSummaryResponse();
        result.parseFields(xml);
        return result;
    }

    @Override
    public void serialize(Element xml) {
        super.serialize(xml);
        if (conversations != null) DomHelper.appendList(xml, "conversation", null, conversations);
        DomHelper.appendText(xml, "totalImUnreadNb", String.valueOf(totalImUnreadNb), false);
    }

    @Override
    public Element toElement(Element parent) {
        Element xml = parent.getOwnerDocument().createElement("getImSummaryResponse");
        serialize(xml);
        return xml;
    }

    @Override
    protected void parseFields(Element xml) throws Exception {
        super.parseFields(xml);
        // The local NodeList shadows the field of the same name, which is why the loop writes
        // through this.conversations.
        NodeList conversations = DomHelper.childElements(xml, "conversation");
        if (conversations != null) {
            for (int i = 0; i < conversations.getLength(); ++i) {
                Element e = (Element) conversations.item(i);
                Conversation item = Conversation.fromElement(e);
                // Each parsed Conversation is added after any already held, keeping the element
                // order of the reply.
                this.conversations.addElement(item);
            }
        }
        // The unread total is read after the list and is independent of it; it is not computed
        // from the conversations.
        setTotalImUnreadNb(DomHelper.readInteger(xml, "totalImUnreadNb", false));
    }

}
