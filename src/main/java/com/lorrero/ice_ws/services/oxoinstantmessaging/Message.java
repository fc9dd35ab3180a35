/*
 * Maps one instant message to and from an XML element. fromElement is the parsing entry point: it
 * builds a fresh Message and calls readFields, which fills the fields from child elements.
 * serialize writes the fields back as children, and toElement wraps that output in a new element
 * named Message. The constructor supplies the empty recipient list that readFields appends to.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One instant message: ids, sender, recipients with their own state, creation and update times,
 * and text. Its element name is "Message".
 */
public class Message extends XmlSerializable
{
	private String imId;
	private String conversationId;
	private Contact from;
	/**
	 * readFields appends to this list rather than replacing it, so it relies on the empty Vector
	 * the constructor creates.
	 */
	private java.util.Vector<MessageContact> to;
	private java.util.Date dateCreation;
	private java.util.Date dateLastUpdate;
	private String text;

	public Message()
	{
		// Starts empty so readFields can append recipients. After setTo(null), serialize skips them.
		to = new Vector<MessageContact>();
	}

	@Override
	public void serialize(Element e)
	{
		String str;
		if (imId != null)
		{
			str = String.valueOf(imId);
			DomHelper.appendText(e, "imId", str, false);
			str = null;
		}
		if (conversationId != null)
		{
			str = String.valueOf(conversationId);
			DomHelper.appendText(e, "conversationId", str, false);
			str = null;
		}
		if (from != null)
		{
			str = null;
			DomHelper.appendObject(e, "from", str, from);
		}
		if (to != null)
		{
			str = null;
			// readFields reads recipients back from the children named "to", one MessageContact
			// per child.
			DomHelper.appendList(e, "to", str, to);
		}
		{
			// Both dates are passed on even when null. Every other field is written only when
			// non-null.
			str = DomHelper.formatDate(dateCreation);
			DomHelper.appendText(e, "dateCreation", str, false);
			str = null;
		}
		{
			str = DomHelper.formatDate(dateLastUpdate);
			DomHelper.appendText(e, "dateLastUpdate", str, false);
			str = null;
		}
		if (text != null)
		{
			str = String.valueOf(text);
			DomHelper.appendText(e, "text", str, false);
			str = null;
		}
	}

	@Override
	public Element toElement(Element parent)
	{
		// The new element is created from parent's document but is not attached to parent; the
		// caller must append it.
		Element e = parent.getOwnerDocument().createElement("Message");
		serialize(e);
		return e;
	}

	public static Message fromElement(Element e) throws Exception
	{
		if (e == null)
			return null;
		Message instance = new Message();
		instance.readFields(e);
		return instance;
	}

	protected void readFields(Element e) throws Exception
	{
		setImId(DomHelper.readText(e, "imId", false));
		setConversationId(DomHelper.readText(e, "conversationId", false));
		// Contact.fromElement maps a null element to null, which leaves from unset.
		setFrom(Contact.fromElement(DomHelper.childElement(e, "from")));
		NodeList listto = DomHelper.childElements(e, "to");
		if (listto != null)
		{
			// Recipients keep document order, and none leaves the list empty.
			for (int i = 0; i < listto.getLength(); ++i)
			{
				Element e2 = (Element) listto.item(i);
				to.addElement(MessageContact.fromElement(e2));
			}
		}
		// Dates are parsed by DomHelper.readDate, the reading counterpart of the formatDate calls
		// in serialize.
		setDateCreation(DomHelper.readDate(e, "dateCreation", false));
		setDateLastUpdate(DomHelper.readDate(e, "dateLastUpdate", false));
		setText(DomHelper.readText(e, "text", false));
	}

	public String getConversationId()
	{
		return conversationId;
	}

	public java.util.Date getDateCreation()
	{
		return dateCreation;
	}

	public java.util.Date getDateLastUpdate()
	{
		return dateLastUpdate;
	}

	public Contact getFrom()
	{
		return from;
	}

	public String getImId()
	{
		return imId;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter what serialize writes.
	 */
	public java.util.Vector<MessageContact> getTo()
	{
		return to;
	}

	public void setConversationId(String value)
	{
		this.conversationId = value;
	}

	public void setDateCreation(java.util.Date dateCreation)
    {
		this.dateCreation = dateCreation;
	}

	public void setDateLastUpdate(java.util.Date dateLastUpdate)
    {
		this.dateLastUpdate = dateLastUpdate;
	}

	public void setFrom(Contact value)
	{
		this.from = value;
	}

	public void setImId(String value)
	{
		this.imId = value;
	}

	public void setText(String value)
	{
		this.text = value;
	}

	/**
	 * Replaces the list outright. With null, serialize skips the recipients, but a later
	 * readFields that finds "to" children throws NullPointerException at addElement.
	 */
	public void setTo(java.util.Vector<MessageContact> value)
	{
		this.to = value;
	}
}
