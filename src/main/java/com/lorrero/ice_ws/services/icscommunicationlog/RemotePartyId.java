package com.lorrero.ice_ws.services.icscommunicationlog;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * Identifier of a remote party, made of a value and a type.
 */
public class RemotePartyId extends s_2 {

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
	public void a(Element root) {
		if (this.value != null) {
			r_2.b(root, "value",
					this.value.toString(), false,
					"http://www.vendor.example/wsp/ns/2009/10/01/ics/communicationLog");
		}
		if (this.type != null) {
			r_2.b(root, "type",
					this.type.toString(), false,
					"http://www.vendor.example/wsp/ns/2009/10/01/ics/communicationLog");
		}
	}

	@Override
	public Element b(Element parent) {
		Element el = parent.getOwnerDocument().createElement("RemotePartyId");
		a(el);
		return el;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Reads the same two names without a namespace argument.
	 */
	protected void readFields(Element root) throws Exception {
		this.setValue(
				r_2.q(root, "value", false));
		this.setType(
				r_2.q(root, "type", false));
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
