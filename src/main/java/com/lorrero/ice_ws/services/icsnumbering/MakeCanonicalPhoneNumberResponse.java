/*
 * Carries the canonical form of a phone number returned by the numbering service, along with the
 * base ServiceResult fields. MakeCanonicalPhoneNumberCall parses it from the first child of the
 * SOAP body, and the matching callback passes it to onResponse.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class MakeCanonicalPhoneNumberResponse extends ServiceResult
{
	private String canonicalPhoneNumber;

	public static MakeCanonicalPhoneNumberResponse parse(Element root) throws Exception
	{
		// A null root, as when the body has no child, gives null rather than an empty reply.
		if (root == null) return null;
		MakeCanonicalPhoneNumberResponse d = new MakeCanonicalPhoneNumberResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
		// When the number is null no canonicalPhoneNumber element is written.
		if (canonicalPhoneNumber != null)
			DomHelper.appendText(root, "canonicalPhoneNumber", String.valueOf(canonicalPhoneNumber), false);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("makeCanonicalPhoneNumberResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		// Base fields are read before the number, matching serialize.
		super.parseFields(root);
		setCanonicalPhoneNumber(DomHelper.readText(root, "canonicalPhoneNumber", false));
	}

	public String getCanonicalPhoneNumber()
	{
		return canonicalPhoneNumber;
	}

	public void setCanonicalPhoneNumber (String canonicalPhoneNumber)
	{
		this.canonicalPhoneNumber = canonicalPhoneNumber;
	}
}
