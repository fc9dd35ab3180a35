/*
 * Holds the Message from a sent-IM event; parseXml converts the message child through
 * Message.fromElement and replaces any earlier value.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.lorrero.ice_ws.services.oxoinstantmessaging.Message;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

public class ImSentHandler extends XmlElementBase 
{
	/**
	 * Stays null until parseXml sets it from the "message" child element.
	 */
	protected Message message;

	public Message getMessage() 
		{
			return this.message;
		}
	public void setMessage(Message message)
		{
			this.message = message;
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
		e = root.getOwnerDocument().createElement("OnImSent");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		// The whole message structure is decoded by Message.fromElement; this handler only picks
		// out the child element.
		setMessage(Message.fromElement(DomHelper.childElement(element,"message"))); 
	}

}
