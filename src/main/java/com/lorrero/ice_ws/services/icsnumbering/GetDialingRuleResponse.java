/*
 * Reply to the getDialingRule call: the base ServiceResult fields plus one nested DialingRule.
 * parseFields reads the base fields and passes the dialingRule child to DialingRule.parse. That
 * parse in turn reads the ExternalPrefixRule and its exceptions, so one call builds the whole
 * tree.
 */
package com.lorrero.ice_ws.services.icsnumbering;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class GetDialingRuleResponse extends ServiceResult
{
	private DialingRule dialingRule;

	public static GetDialingRuleResponse parse(Element root) throws Exception
	{
		if (root == null) return null;
		GetDialingRuleResponse d = new GetDialingRuleResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
		// A null rule writes no dialingRule element at all rather than an empty one.
		if (dialingRule != null)
			DomHelper.appendObject(root, "dialingRule", null, dialingRule);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("getDialingRuleResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		super.parseFields(root);
		setDialingRule(DialingRule.parse(DomHelper.childElement(root, "dialingRule")));
	}

	public DialingRule getDialingRule()
	{
		return dialingRule;
	}

	public void setDialingRule (DialingRule dialingRule)
	{
		this.dialingRule = dialingRule;
	}
}
