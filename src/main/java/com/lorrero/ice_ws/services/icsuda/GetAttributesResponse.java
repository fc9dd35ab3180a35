/*
 * Extends a service result with a list of attribute names held under an attributes element.
 * fromElement builds a fresh instance. parseFields then reads the base fields and appends the text
 * of each list child to the attributes Vector. serialize writes the base part and then the list as
 * string items.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetAttributesResponse extends ServiceResult {
	/**
	 * Initialised empty so that parseFields can add to it. getAttributes returns this same Vector,
	 * which is null only if setAttributes was given null.
	 */
	private Vector<String> attributes = new Vector<String>();

	public Vector<String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Vector<String> attributes) {
		this.attributes = attributes;

	}

	public static GetAttributesResponse fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		GetAttributesResponse obj = new GetAttributesResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element el) {
		super.serialize(el);
		if (attributes != null) {
			DomHelper.appendList(el, "attributes", "string", attributes);
		}
	}

	@Override
	public Element toElement(Element el) {
		Element e = el.getOwnerDocument().createElement("getAttributesResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields(Element el) throws Exception {
		super.parseFields(el);
		NodeList attributes = DomHelper.childElements(el, "attributes");
		// When DomHelper.childElements returns null, the list stays empty rather than becoming null.
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				// Each item is cast to Element, so a non-element child makes the cast throw.
				Element child = (Element)attributes.item(i);
				this.attributes.addElement(DomHelper.readText(child, null, false));
			}
		}
	}
}
