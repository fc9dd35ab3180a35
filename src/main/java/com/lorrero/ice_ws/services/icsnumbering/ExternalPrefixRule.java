/*
 * Holds the rule for an external prefix: a minimum number length plus a list of
 * ExternalPrefixException entries. readFields reads minNumberLength, then parses each "exceptions"
 * child through ExternalPrefixException.parse and appends it. serialize writes minNumberLength
 * first and then the list, in that same order.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExternalPrefixRule extends XmlSerializable
{
	/**
	 * Created empty so readFields can append to it directly. parse always starts from a new
	 * object, so the list holds the exceptions of just one element. If setExceptions stores null,
	 * serialize skips the list.
	 */
	private Vector<ExternalPrefixException> exceptions = new Vector<ExternalPrefixException>();

	private Integer minNumberLength;

	public static ExternalPrefixRule parse(Element root) throws Exception
	{
		if (root == null) return null;
		ExternalPrefixRule d = new ExternalPrefixRule();
		d.readFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		DomHelper.appendText(root, "minNumberLength", String.valueOf(minNumberLength), false);
		if (exceptions != null)
			DomHelper.appendList(root, "exceptions", null, exceptions);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("ExternalPrefixRule");
		serialize(e);
		return e;
	}

	public Vector<ExternalPrefixException> getExceptions()
	{
		return exceptions;
	}

	public Integer getMinNumberLength()
	{
		return minNumberLength;
	}

	protected void readFields (Element root) throws Exception
	{
		setMinNumberLength(DomHelper.readInteger(root, "minNumberLength", false));
		{
			NodeList nl = DomHelper.childElements(root, "exceptions");
			if (nl != null)
				for (int i = 0; i < nl.getLength() ; i++) {
					Element e = (Element) nl.item(i);
					exceptions.addElement(ExternalPrefixException.parse(e));
				}
		}
	}

	public void setExceptions (Vector<ExternalPrefixException> exceptions)
	{
		this.exceptions = exceptions;
	}

	public void setMinNumberLength (Integer minNumberLength)
	{
		this.minNumberLength = minNumberLength;
	}
}
