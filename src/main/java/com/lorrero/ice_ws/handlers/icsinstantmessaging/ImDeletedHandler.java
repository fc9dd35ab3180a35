/*
 * Holds the data of an IM deletion event: the ids of the deleted messages, the ids of the affected
 * conversations, an all flag and the total unread count. parseXml fills the two id vectors from
 * repeated child elements and sets the flag and the count, so a maintainer reads the getters after
 * parsing.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

public class ImDeletedHandler extends XmlElementBase 
{
	//--------------------------------
	// Reference to service object
	//--------------------------------
	protected Vector<String> imIds = new Vector<String>();
	/**
	 * Created empty, so callers can iterate over it without a null check even when nothing was
	 * parsed.
	 */
	protected Vector<String> conversationIds = new Vector<String>();
	protected Boolean all;
	/**
	 * Primitive, so it is 0 until loaded. all is a Boolean and stays null until parseXml sets
	 * it.
	 */
	protected int totalImUnread;
	
	//--------------------------------
	// Getters and Setters
	//--------------------------------
	public Vector<String> getImIds() {
		// Returns the live vector, so callers that change it also change this handler's state.
		return imIds;
	}



	public Vector<String> getConversationIds() {
		return conversationIds;
	}



	public Boolean getAll() {
		return all;
	}



	public void setAll(Boolean all) {
		this.all = all;
	}

	public int getTotalImUnread() {
		return this.totalImUnread;
	}

	public void setTotalImUnread(int totalImUnread) {
		this.totalImUnread = totalImUnread;
	}


	
	//--------------------------------
	// Functions for XML Conversion
	//--------------------------------
	public void fillXml( Element element )
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	public Element toXml(Element root) 
	{
		Element e;
		e = root.getOwnerDocument().createElement("OnImDeleted");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		NodeList list = DomHelper.childElements(element,"imIds");
		// The null check skips the loop when DomHelper returns no list, which leaves the vector as
		// it was.
		if (list != null)
		{
			for (int i =0; i<list.getLength(); i++)
			{
				Element e = (Element)list.item(i);
				// Values are appended and the vector is never cleared, so parsing two events into
				// one handler collects the ids of both; for example, two imIds children followed
				// by one more on a second parse give three entries.
				this.imIds.addElement(DomHelper.readText(e, (String)null, false));
			}
		}
		
		list = DomHelper.childElements(element,"conversationIds");
		if (list != null)
		{
			for (int i =0; i<list.getLength(); i++)
			{
				Element e = (Element)list.item(i);
				this.conversationIds.addElement(DomHelper.readText(e, (String)null, false));
			}
		}
		
		
		setAll(DomHelper.readBoolean(element, "all", false)); 
		// The count replaces any earlier value, unlike the id vectors, which keep growing.
		setTotalImUnread(DomHelper.readInteger(element, "totalImUnread", false)); 

	}

}
