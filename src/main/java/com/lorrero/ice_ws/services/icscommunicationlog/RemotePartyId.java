/*
 * Pairs a remote party identifier value with its type and maps both to and from XML child elements
 * named value and type. serialize writes value before type, skipping either one when it is null,
 * and readFields reads them in the same order.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class RemotePartyId extends XmlSerializable {

	public static RemotePartyId fromElement(Element el) throws Exception {
		if (el == null)
			return null;
		RemotePartyId obj = new RemotePartyId();
		obj.readFields(el);
		return obj;
	}

	private String type;

	private String value;

	@Override
	public void serialize(Element root) {
		// Each child is written with the communicationLog namespace URI passed as the last
		// argument, which RemoteParty does not do.
		if (this.value != null) {
			DomHelper.appendText(root, "value",
					this.value.toString(), false,
					"http://www.vendor.example/wsp/ns/2009/10/01/ics/communicationLog");
		}
		if (this.type != null) {
			DomHelper.appendText(root, "type",
					this.type.toString(), false,
					"http://www.vendor.example/wsp/ns/2009/10/01/ics/communicationLog");
		}
	}

	@Override
	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement("RemotePartyId");
		serialize(el);
		return el;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The reads name value and type without the namespace argument that the writes pass.
	 */
	protected void readFields(Element root) throws Exception {
		this.setValue(
				DomHelper.readText(root, "value", false));
		this.setType(
				DomHelper.readText(root, "type", false));
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
