/*
 * Extends a service result with a list of restricted value strings carried under restrictedValues.
 * serialize writes the base part first and then the list as string items. parseFields parses the
 * base part and then appends the text of each list child to the Vector field.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetAttributeRestrictedValuesResponse extends ServiceResult {
	/**
	 * Starts as an empty Vector so that parseFields can append to it. getRestrictedValues hands
	 * out this same Vector, so callers that change it change the response.
	 */
	private Vector<String> restrictedValues = new Vector<String>();

	public Vector<String> getRestrictedValues() {
		return restrictedValues;
	}

	public void setRestrictedValues(Vector<String> restrictedValues) {
		this.restrictedValues = restrictedValues;

	}

	public static GetAttributeRestrictedValuesResponse fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		GetAttributeRestrictedValuesResponse obj = new GetAttributeRestrictedValuesResponse();
		// parseFields appends onto the Vector the object already holds, which is why fromElement
		// parses into a fresh instance each time.
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element el) {
		super.serialize(el);
		if (restrictedValues != null) {
			DomHelper.appendList(el, "restrictedValues", "string", restrictedValues);
		}
	}

	@Override
	public Element toElement(Element el) {
		Element e = el.getOwnerDocument().createElement("getAttributeRestrictedValuesResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields(Element el) throws Exception {
		super.parseFields(el);
		// This local NodeList has the same name as the field, so inside the loop the field is
		// reached through this.
		NodeList restrictedValues = DomHelper.childElements(el, "restrictedValues");
		if (restrictedValues != null) {
			for (int i = 0; i < restrictedValues.getLength(); i++) {
				// Each child is cast to Element and read with DomHelper.readText using no child name. A
				// non-element child makes the cast throw.
				Element child = (Element)restrictedValues.item(i);
				this.restrictedValues.addElement(DomHelper.readText(child, null, false));
			}
		}
	}
}
