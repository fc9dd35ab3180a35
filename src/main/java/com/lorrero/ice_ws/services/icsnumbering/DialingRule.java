/*
 * Describes a dialing rule: country code, area code and external prefix as optional strings, plus
 * a nested ExternalPrefixRule. parse builds the object and calls readFields, which hands the
 * nested element to ExternalPrefixRule.parse. serialize writes the strings and then the nested
 * rule through appendObject, so a whole rule tree round-trips through these two methods.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * Plain data type, not a ServiceResult, so serialize and readFields handle only these four fields, with no
 * base fields.
 */
public class DialingRule extends XmlSerializable
{
	private String countryCode;

	private String areaCode;

	private String externalPrefix;

	/**
	 * Filled by readFields through ExternalPrefixRule.parse, which returns null for a null
	 * element. serialize skips this child while the field is null.
	 */
	private ExternalPrefixRule externalPrefixRule;

	public static DialingRule parse(Element root) throws Exception
	{
		if (root == null) return null;
		DialingRule d = new DialingRule();
		d.readFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		if (countryCode != null)
			DomHelper.appendText(root, "countryCode", String.valueOf(countryCode), false);
		if (areaCode != null)
			DomHelper.appendText(root, "areaCode", String.valueOf(areaCode), false);
		if (externalPrefix != null)
			DomHelper.appendText(root, "externalPrefix", String.valueOf(externalPrefix), false);
		if (externalPrefixRule != null)
			DomHelper.appendObject(root, "externalPrefixRule", null, externalPrefixRule);
	}

	@Override
	public Element toElement (Element parent)
	{
		// The element name starts with a capital letter here, unlike reply wrappers such as
		// getDialingRuleResponse.
		Element e = parent.getOwnerDocument().createElement("DialingRule");
		serialize(e);
		return e;
	}

	public String getAreaCode()
	{
		return areaCode;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public String getExternalPrefix()
	{
		return externalPrefix;
	}

	public ExternalPrefixRule getExternalPrefixRule()
	{
		return externalPrefixRule;
	}

	protected void readFields (Element root) throws Exception
	{
		setCountryCode(DomHelper.readText(root, "countryCode", false));
		setAreaCode(DomHelper.readText(root, "areaCode", false));
		setExternalPrefix(DomHelper.readText(root, "externalPrefix", false));
		setExternalPrefixRule(ExternalPrefixRule.parse(DomHelper.childElement(root, "externalPrefixRule")));
	}

	public void setAreaCode (String areaCode)
	{
		this.areaCode = areaCode;
	}

	public void setCountryCode (String countryCode)
	{
		this.countryCode = countryCode;
	}

	public void setExternalPrefix (String externalPrefix)
	{
		this.externalPrefix = externalPrefix;
	}

	public void setExternalPrefixRule (ExternalPrefixRule externalPrefixRule)
	{
		this.externalPrefixRule = externalPrefixRule;
	}
}
