/*
 * Maps the acknowledge-call-records reply to and from a DOM element named
 * acknowledgeCallRecordsResponse, holding only the fields that ServiceResult reads and writes.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Carries only the ServiceResult fields. serialize and parseFields defer entirely to the superclass.
 */
public class AcknowledgeCallRecordsResponse extends ServiceResult {

	/**
	 * Returns null rather than throwing when given no element; otherwise it builds an empty
	 * instance and fills it through parseFields, so any parse exception reaches the caller.
	 */
	public static AcknowledgeCallRecordsResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		AcknowledgeCallRecordsResponse obj = new AcknowledgeCallRecordsResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
	}

	@Override
	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement(
				"acknowledgeCallRecordsResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
