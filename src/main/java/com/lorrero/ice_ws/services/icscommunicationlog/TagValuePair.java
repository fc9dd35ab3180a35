/*
 * A named tag with a string value, written to and read from name and value child elements.
 * serialize emits name then value, omitting either one when it is null, and readFields reads them
 * in that order; toElement wraps them in a TagValuePair element.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class TagValuePair extends XmlSerializable {

	/**
	 * A null element yields null instead of an empty pair.
	 */
	public static TagValuePair fromElement(Element el) throws Exception {
		if (el == null)
			return null;
		TagValuePair obj = new TagValuePair();
		obj.readFields(el);
		return obj;
	}

	private String name;

	private String value;

	@Override
	public void serialize(Element root) {
		if (this.name != null) {
			// Writes pass the communicationLog namespace URI as a final argument, as RemotePartyId
			// does.
			DomHelper.appendText(root, "name",
					this.name.toString(), false,
					"http://www.vendor.example/wsp/ns/2009/10/01/ics/communicationLog");
		}
		if (this.value != null) {
			DomHelper.appendText(root, "value",
					this.value.toString(), false,
					"http://www.vendor.example/wsp/ns/2009/10/01/ics/communicationLog");
		}
	}

	@Override
	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument()
				.createElement("TagValuePair");
		serialize(el);
		return el;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	protected void readFields(Element root) throws Exception {
		this.setName(DomHelper.readText(root, "name", false));
		this.setValue(
				DomHelper.readText(root, "value", false));
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
