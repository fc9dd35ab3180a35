/*
 * Describes a filter on instant messages: a list of message ids, a conversation id string, an all
 * flag and a marker, converted to and from a DOM element. readFields appends the text of each
 * "imIds" child to the list started by the constructor and then reads the three single values.
 * serialize writes the list, the conversation ids if set, the flag as "true" or "false", and the
 * marker if set, in that order.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImFilter extends XmlSerializable{
		
	private Vector<String> imIds;

	private String conversationIds;

	private Boolean all;

	private String marker;

	public static ImFilter fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		ImFilter instance = new ImFilter();
		instance.readFields(e);
		return instance;
	}

	public ImFilter(){
	     // Starts empty so readFields can append ids. After setImIds(null), serialize skips the list.
	     imIds = new Vector<String>();
	     
	}

	public void serialize(Element e){
		String toString;
		if(imIds != null)
		{
			// Written with the "string" item type under the same "imIds" key that readFields
			// collects from.
			DomHelper.appendList(e, "imIds", "string", imIds);
		}
		if(conversationIds != null)
		{
			toString = String.valueOf(conversationIds);
			DomHelper.appendText(e, "conversationIds", toString, false);
			toString = null;
		}
		{
			// The flag becomes the literal text "true" or "false" under "all".
			toString = all.booleanValue() ? "true" : "false" ;
			DomHelper.appendText(e, "all", toString, false);
			toString = null;
		}
		if(marker != null)
		{
			toString = String.valueOf(marker);
			DomHelper.appendText(e, "marker", toString, false);
			toString = null;
		}
	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("ImFilter");
		serialize(e);
		return e;
	}



	public Boolean getAll(){
		return all;
	}
	public String getConversationIds(){
		return conversationIds;
	}
	public java.util.Vector<String > getImIds(){
		return imIds;
	}
	public String getMarker(){
		return marker;
	}
	protected void readFields(Element e) throws Exception {
		// Ids are appended to the existing list rather than replacing it, so calling readFields
		// twice on one instance would list each id twice; fromElement always uses a fresh
		// instance.
		NodeList listimIds = DomHelper.childElements(e, "imIds");
		
		if(listimIds != null)
		{
			for(int i = 0; i < listimIds.getLength();i ++)
			{
				Element e1 = (Element)listimIds.item(i);
				imIds.addElement(DomHelper.readText(e1, null, false));
			}
		}
		setConversationIds(DomHelper.readText(e, "conversationIds", false));
		setAll(DomHelper.readBoolean(e, "all", false));
		setMarker(DomHelper.readText(e, "marker", false));
	}
	public void setAll(Boolean value_){
		all = value_;
	}
	public void setConversationIds(String value_){
		conversationIds = value_;
	}
	public void setImIds(java.util.Vector<String > value_){
		imIds = value_;
	}
	public void setMarker(String value_){
		marker = value_;
	}
}
