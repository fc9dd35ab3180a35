/*
 * Holds the counts from a message-loading reply: total and new voice, fax and email messages, each
 * an optional Integer child element added to the base ServiceResult fields. parse creates the
 * object and runs parseFields, which reads the base fields and then the six counts. toElement
 * wraps serialize, which writes them back in the same order, base fields first.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class LoadMessagesResponse extends ServiceResult
{
	/**
	 * Boxed so that a count can be null. serialize writes no element for a null count, which keeps
	 * null apart from zero on output: a count of 0 is written as the text "0".
	 */
	private Integer totalVoice;

	private Integer newVoice;

	private Integer totalFax;

	private Integer newFax;

	private Integer totalEmail;

	private Integer newEmail;

	public static LoadMessagesResponse parse(Element root) throws Exception
	{
		if (root == null) return null;
		LoadMessagesResponse d = new LoadMessagesResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
		// Like the optional strings in other replies, a count that is null is not written.
		if (totalVoice != null) DomHelper.appendText(root, "totalVoice", String.valueOf(totalVoice), false);
		if (newVoice != null) DomHelper.appendText(root, "newVoice", String.valueOf(newVoice), false);
		if (totalFax != null) DomHelper.appendText(root, "totalFax", String.valueOf(totalFax), false);
		if (newFax != null) DomHelper.appendText(root, "newFax", String.valueOf(newFax), false);
		if (totalEmail != null) DomHelper.appendText(root, "totalEmail", String.valueOf(totalEmail), false);
		if (newEmail != null) DomHelper.appendText(root, "newEmail", String.valueOf(newEmail), false);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("loadMessagesResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		// Base fields are read first, then the six counts in the order serialize writes them. Each
		// value read replaces what the field held before.
		super.parseFields(root);
		setTotalVoice(DomHelper.readInteger(root, "totalVoice", false));
		setNewVoice(DomHelper.readInteger(root, "newVoice", false));
		setTotalFax(DomHelper.readInteger(root, "totalFax", false));
		setNewFax(DomHelper.readInteger(root, "newFax", false));
		setTotalEmail(DomHelper.readInteger(root, "totalEmail", false));
		setNewEmail(DomHelper.readInteger(root, "newEmail", false));
	}

	public Integer getNewEmail()
	{
		return newEmail;
	}

	public Integer getNewFax()
	{
		return newFax;
	}

	public Integer getNewVoice()
	{
		return newVoice;
	}

	public Integer getTotalEmail()
	{
		return totalEmail;
	}

	public Integer getTotalFax()
	{
		return totalFax;
	}

	public Integer getTotalVoice()
	{
		return totalVoice;
	}

	public void setNewEmail (Integer newEmail)
	{
		this.newEmail = newEmail;
	}

	public void setNewFax (Integer newFax)
	{
		this.newFax = newFax;
	}

	public void setNewVoice (Integer newVoice)
	{
		this.newVoice = newVoice;
	}

	public void setTotalEmail (Integer totalEmail)
	{
		this.totalEmail = totalEmail;
	}

	public void setTotalFax (Integer totalFax)
	{
		this.totalFax = totalFax;
	}

	public void setTotalVoice (Integer totalVoice)
	{
		this.totalVoice = totalVoice;
	}
}
