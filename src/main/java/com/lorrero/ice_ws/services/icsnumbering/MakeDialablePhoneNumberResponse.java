/*
 * Carries the dialable form of a phone number returned by the numbering service, along with the
 * base ServiceResult fields. MakeDialablePhoneNumberCall builds it with parse from the first child
 * of the SOAP body, and the matching callback passes it to onResponse.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class MakeDialablePhoneNumberResponse extends ServiceResult
{
	private String dialablePhoneNumber;

	public static MakeDialablePhoneNumberResponse parse(Element root) throws Exception
	{
		// A null root gives a null reply, not an empty object, so callers of parse must check for
		// null.
		if (root == null) return null;
		MakeDialablePhoneNumberResponse d = new MakeDialablePhoneNumberResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
		if (dialablePhoneNumber != null)
			DomHelper.appendText(root, "dialablePhoneNumber", String.valueOf(dialablePhoneNumber), false);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("makeDialablePhoneNumberResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		// Base fields are read before the number, matching serialize.
		super.parseFields(root);
		setDialablePhoneNumber(DomHelper.readText(root, "dialablePhoneNumber", false));
	}

	public String getDialablePhoneNumber()
	{
		return dialablePhoneNumber;
	}

	public void setDialablePhoneNumber (String dialablePhoneNumber)
	{
		this.dialablePhoneNumber = dialablePhoneNumber;
	}
}
