/*
 * Models a reply that lists messages: the base ServiceResult fields plus MsgHeader entries taken
 * from repeated "messages" child elements. Reading goes from parse to parseFields, which reads the
 * base fields first; writing goes from toElement to serialize, which writes the base fields and
 * then the list.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import java.util.Vector;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetMessagesResponse extends ServiceResult
{
	/**
	 * Starts empty so parseFields can append without a null check. parse always builds a new
	 * object, so the list holds the headers of just one element. If setMessages stores null,
	 * serialize skips the list.
	 */
	private Vector<MsgHeader> messages = new Vector<MsgHeader>();

	public static GetMessagesResponse parse(Element root) throws Exception
	{
		if (root == null) return null;
		GetMessagesResponse d = new GetMessagesResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
		if (messages != null)
			DomHelper.appendList(root, "messages", null, messages);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("getMessagesResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		super.parseFields(root);
		{
			NodeList nl = DomHelper.childElements(root, "messages");
			if (nl != null)
				for (int i = 0; i < nl.getLength() ; i++) {
					Element e = (Element) nl.item(i);
					messages.addElement(MsgHeader.parse(e));
				}
		}
	}

	public Vector<MsgHeader> getMessages()
	{
		return messages;
	}

	public void setMessages (Vector<MsgHeader> messages)
	{
		this.messages = messages;
	}
}
