/*
 * Holds one received message and the unread total sent with it. parseXml converts the message
 * child through Message.fromElement and reads totalImUnread from the same element; each parse
 * replaces both values.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.lorrero.ice_ws.services.oxoinstantmessaging.Message;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

public class ImMessageReceivedHandler extends XmlElementBase 
{
	/**
	 * Stays null when no parse has run, so callers must check it before use.
	 */
	protected Message message;
	/**
	 * Primitive, so it is 0 until loaded. message stays null until parseXml sets it.
	 */
	protected int totalImUnread;

	public Message getMessage() 
		{
			return this.message;
		}
	public int getTotalImUnread()
		{
			return this.totalImUnread;
		}
	public void setMessage(Message message)
		{
			this.message = message;
		}
	public void setTotalImUnread(int totalImUnread)
		{
			this.totalImUnread = totalImUnread;
		}

	/**
	 * Default Constructor
	 */
	public ImMessageReceivedHandler() {}

	
	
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
		e = root.getOwnerDocument().createElement("OnImReceived");								
		this.fillXml( e );
		return e;
	}

	@Override
	public void parseXml( Element element ) throws Exception
	{
		// The message is decoded before the count, so if Message.fromElement throws, the count
		// keeps its earlier value.
		setMessage(Message.fromElement(DomHelper.childElement(element,"message"))); 
		setTotalImUnread(DomHelper.readInteger(element, "totalImUnread", false)); 
	}

}
