/*
 * Holds one received instant message: login, session, sender, sender nickname, message text and a
 * list of recipients. parseXml reads the scalar fields from child text and appends the text of
 * every to child to the recipient vector.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

public class ImReceivedHandler extends XmlElementBase 
{
	//--------------------------------
	// Reference to service object
	//--------------------------------
	protected String loginName;
	protected String imSessionId;
	protected String from;
	protected String fromNickName;
	/**
	 * Holds the message body as plain text, unlike the handlers that keep a Message object.
	 */
	protected String message;
	/**
	 * Created empty and never replaced, so getTo never returns null.
	 */
	protected Vector<String> to = new Vector<String>();

	//--------------------------------
	// Getters and Setters
	//--------------------------------
	public String getLoginName() {
		return loginName;
	}


	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}


	public String getImSessionId() {
		return imSessionId;
	}


	public void setImSessionId(String imSessionId) {
		this.imSessionId = imSessionId;
	}


	public String getFrom() {
		return from;
	}


	public void setFrom(String from) {
		this.from = from;
	}


	public String getFromNickName() {
		return fromNickName;
	}


	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	/**
	 * Returns the live vector, so changes by callers show up in this handler.
	 */
	public Vector<String> getTo() {
		return to;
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
		e = root.getOwnerDocument().createElement("OnImReceived");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		setLoginName(DomHelper.readText(element, "loginName", false)); 
		setImSessionId(DomHelper.readText(element, "imSessionId", false)); 
		setFrom(DomHelper.readText(element, "from", false)); 
		NodeList list = DomHelper.childElements(element,"to");
		// With no list from DomHelper, the recipient vector keeps its current contents.
		if (list != null)
		{
			for (int i =0; i<list.getLength(); i++)
			{
				Element e = (Element)list.item(i);
				// Recipients are appended and never cleared, so parsing two events into one
				// handler merges both recipient lists; for example, two to children and then three
				// more give five entries.
				this.to.addElement(DomHelper.readText(e, (String)null, false));
			}
		}
		setFromNickName(DomHelper.readText(element, "fromNickName", false)); 
		setMessage(DomHelper.readText(element, "message", false)); 
	}

}
