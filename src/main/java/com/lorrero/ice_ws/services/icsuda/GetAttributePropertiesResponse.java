/*
 * Extends a service result with one AttributeProperties object carried in a child element named
 * properties. serialize and parseFields each let the ServiceResult base handle its own part first
 * and then deal with properties, so the base content comes before properties in both directions.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetAttributePropertiesResponse extends ServiceResult {
	private AttributeProperties properties;

	public AttributeProperties getProperties() {
		return properties;
	}

	public void setProperties(AttributeProperties properties) {
		this.properties = properties;

	}

	public static GetAttributePropertiesResponse fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		GetAttributePropertiesResponse obj = new GetAttributePropertiesResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element el) {
		super.serialize(el);
		if (properties != null) {
			// When properties is null, no properties child is written. Otherwise appendObject
			// receives null as its third argument.
			DomHelper.appendObject(el, "properties", null, properties);
		}
	}

	@Override
	public Element toElement(Element el) {
		// As in the request types, the created element is not attached to el, and the caller
		// appends it.
		Element e = el.getOwnerDocument().createElement("getAttributePropertiesResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields(Element el) throws Exception {
		super.parseFields(el);
		// The base fields are parsed before properties, matching the order used in serialize.
		setProperties(AttributeProperties.fromElement(DomHelper.childElement(el, "properties")));
	}
}
