/*
 * Reply to the call-line identification request, holding a number and an origin string added to
 * the base ServiceResult fields. NumberingService's MakeCallLineIdentificationCall builds it with
 * parse from the first child of the SOAP body. serialize and toElement turn it back into a
 * makeCallLineIdentificationResponse element.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class MakeCallLineIdentificationResponse extends ServiceResult
{
	private String number;

	private String origin;

	public static MakeCallLineIdentificationResponse parse(Element root) throws Exception
	{
		if (root == null) return null;
		MakeCallLineIdentificationResponse d = new MakeCallLineIdentificationResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
		// Each string is optional: a null field produces no element, so a reply without an origin
		// round-trips without gaining an empty origin element.
		if (number != null)
			DomHelper.appendText(root, "number", String.valueOf(number), false);
		if (origin != null)
			DomHelper.appendText(root, "origin", String.valueOf(origin), false);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("makeCallLineIdentificationResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		// Base fields first, then number and origin, the same order serialize writes them.
		super.parseFields(root);
		setNumber(DomHelper.readText(root, "number", false));
		setOrigin(DomHelper.readText(root, "origin", false));
	}

	public String getNumber()
	{
		return number;
	}

	public String getOrigin()
	{
		return origin;
	}

	public void setNumber (String number)
	{
		this.number = number;
	}

	public void setOrigin (String origin)
	{
		this.origin = origin;
	}
}
