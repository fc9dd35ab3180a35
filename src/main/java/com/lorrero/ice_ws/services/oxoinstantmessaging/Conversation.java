/*
 * Summarises one conversation: its id, the unread and total message counts, and the last Message,
 * converted to and from a DOM element. readFields takes the id as text, the nested "lastMessage"
 * child through Message.fromElement, and both counts as integers. serialize writes the id and last
 * message only when they are set, then the two counts on every call.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class Conversation extends XmlSerializable{
		
	private String conversationId;

	private Integer imUnreadNb;

	private Integer imNb;

	private Message lastMessage;

	public static Conversation fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		Conversation instance = new Conversation();
		instance.readFields(e);
		return instance;
	}

	public Conversation(){
	}

	public void serialize(Element e){
		String toString;
		if(conversationId != null)
		{
			toString = String.valueOf(conversationId);
			DomHelper.appendText(e, "conversationId", toString, false);
			toString = null;
		}
		if(lastMessage != null)
		{
			toString = null;
			// Passes the Message object itself to appendObject under "lastMessage", the key
			// readFields later looks up with childElement.
			DomHelper.appendObject(e, "lastMessage", toString, lastMessage);
		}
		{
			// The counts carry no null check and are written after the id and message, in the
			// order unread count then total.
			toString = String.valueOf(imUnreadNb);
			DomHelper.appendText(e, "imUnreadNb", toString, false);
			toString = null;
		}
		{
			toString = String.valueOf(imNb);
			DomHelper.appendText(e, "imNb", toString, false);
			toString = null;
		}
	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("Conversation");
		serialize(e);
		return e;
	}



	public String getConversationId(){
		return conversationId;
	}
	public Integer getImNb(){
		return imNb;
	}
	public Integer getImUnreadNb(){
		return imUnreadNb;
	}
	public Message getLastMessage(){
		return lastMessage;
	}
	protected void readFields(Element e) throws Exception {
		setConversationId(DomHelper.readText(e, "conversationId", false));
		// Message.fromElement maps a null element to null, which leaves lastMessage unset.
		setLastMessage(Message.fromElement(DomHelper.childElement(e, "lastMessage")));
		// Counts are read with readInteger under the same two keys serialize writes.
		setImUnreadNb(DomHelper.readInteger(e, "imUnreadNb", false));
		setImNb(DomHelper.readInteger(e, "imNb", false));
	}
	public void setConversationId(String value){
		this.conversationId = value;
	}
	public void setImNb(Integer value_){
		imNb = value_;
	}
	public void setImUnreadNb(Integer value){
		this.imUnreadNb = value;
	}
	public void setLastMessage(Message value){
		this.lastMessage = value;
	}
}
