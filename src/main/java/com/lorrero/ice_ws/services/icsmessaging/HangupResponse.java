package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

/**
 * Carries only the MediaSessionResult fields; the element name written by toElement is all this class
 * adds.
 */
public class HangupResponse extends MediaSessionResult
{

	public static HangupResponse parse(Element root) throws Exception
	{
		if (root == null) return null;
		HangupResponse d = new HangupResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("hangupResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		super.parseFields(root);
	}

}
