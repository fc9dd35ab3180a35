/*
 * Reports an update to one instant message: its id, its conversation id and an UpdateState.
 * readFields reads the two ids as text and, when "state" text is present, turns it into an
 * UpdateState through UpdateState.parse. serialize writes only the two ids, each when set, under
 * "imId" and "conversationId". fromElement returns null for a null element.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ImUpdated extends XmlSerializable{

    private String imId;

    private String conversationId;

    /**
     * Stays null when the element has no state text, since readFields only sets it for non-null
     * text.
     */
    protected UpdateState state;

    public static ImUpdated fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        ImUpdated instance = new ImUpdated();
        instance.readFields(e);
        return instance;
    }

    public ImUpdated(){
    }

    public void serialize(Element e){
        String toString;
        if(imId != null)
        {
            toString = String.valueOf(imId);
            DomHelper.appendText(e, "imId", toString, false);
            toString = null;
        }
        if(conversationId != null)
        {
            toString = String.valueOf(conversationId);
            DomHelper.appendText(e, "conversationId", toString, false);
            toString = null;
        }
    }
    @Override
    public Element toElement(Element parent){
        Element e = parent.getOwnerDocument().createElement("ImUpdated");
        serialize(e);
        return e;
    }



    public UpdateState getState() {
        return state;
    }

    public String getConversationId(){
        return conversationId;
    }
    public String getImId(){
        return imId;
    }
    protected void readFields(Element e) throws Exception {
        setImId(DomHelper.readText(e, "imId", false));
        setConversationId(DomHelper.readText(e, "conversationId", false));
        String val = DomHelper.readText(e, "state", false);
        // The null check keeps a missing state away from Enum.valueOf; text that names no
        // constant, such as "read" in lower case, still makes parse throw, and readFields passes
        // that exception on.
        if (val != null) {
            setState(UpdateState.parse(val));
        }
    }
    public void setState(UpdateState value){
        this.state = value;
    }
    public void setConversationId(String value){
        this.conversationId = value;
    }
    public void setImId(String value){
        this.imId = value;
    }
}
