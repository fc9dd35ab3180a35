package com.lorrero.ice_ws.services.icsmessaging;

import org.w3c.dom.Element;

/**
 * Adds no fields; serialize and parseFields defer to MediaSessionResult, so only the element name in toElement is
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
	public void serialize (Element root)
	{
		super.serialize(root);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("getStatusResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		super.parseFields(root);
	}

}
