/*
 * One exception to an external prefix rule: a begin string and an integer length, read by
 * readFields and written by serialize as child elements with the same names.
 * ExternalPrefixRule.readFields creates one of these for each element in its exceptions list.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ExternalPrefixException extends XmlSerializable
{
	private String begin;

	/**
	 * Boxed Integer, set from readInteger when the fields are read.
	 */
	private Integer length;

	public static ExternalPrefixException parse(Element root) throws Exception
	{
		if (root == null) return null;
		ExternalPrefixException d = new ExternalPrefixException();
		d.readFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		if (begin != null)
			DomHelper.appendText(root, "begin", String.valueOf(begin), false);
		DomHelper.appendText(root, "length", String.valueOf(length), false);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("ExternalPrefixException");
		serialize(e);
		return e;
	}

	public String getBegin()
	{
		return begin;
	}

	public Integer getLength()
	{
		return length;
	}

	protected void readFields (Element root) throws Exception
	{
		// begin is read before length, in the same order serialize writes them.
		setBegin(DomHelper.readText(root, "begin", false));
		setLength(DomHelper.readInteger(root, "length", false));
	}

	public void setBegin (String begin)
	{
		this.begin = begin;
	}

	public void setLength (Integer length)
	{
		this.length = length;
	}
}
