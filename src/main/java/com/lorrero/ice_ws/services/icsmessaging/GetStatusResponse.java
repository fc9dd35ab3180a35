package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

/**
 * Adds no fields; a and parseFields defer to MediaSessionResult, so only the element name in b is
 * its own.
 */
public class GetStatusResponse extends MediaSessionResult
{

	public static GetStatusResponse parse(Element root) throws Exception
	{
		if (root == null) return null;
		GetStatusResponse d = new GetStatusResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void a (Element root)
	{
		super.a(root);
	}

	@Override
	public Element b (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("getStatusResponse");
		a(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		super.parseFields(root);
	}

}
