/*
 * Maps the un-acknowledge-call-records reply to and from an unAcknowledgeCallRecordsResponse
 * element; it declares no fields, so serialize and parseFields only call the ServiceResult
 * versions.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class UnAcknowledgeCallRecordsResponse extends ServiceResult {

	public static UnAcknowledgeCallRecordsResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		UnAcknowledgeCallRecordsResponse obj = new UnAcknowledgeCallRecordsResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
	}

	@Override
	public Element toElement(Element parent) {
		// The element is created from parent's document but left unattached; callers append the
		// returned node.
		Element el = parent.getOwnerDocument().createElement(
				"unAcknowledgeCallRecordsResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
