package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Carries only the ServiceResult fields. a and parseFields defer entirely to the superclass.
 */
public class AcknowledgeCallRecordsResponse extends ServiceResult {

	public static AcknowledgeCallRecordsResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		AcknowledgeCallRecordsResponse obj = new AcknowledgeCallRecordsResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void a(Element parent) {
		super.a(parent);
	}

	@Override
	public Element b(Element parent) {
		// The root name starts lower-case. The element is returned, not attached to parent.
		Element el = parent.getOwnerDocument().createElement(
				"acknowledgeCallRecordsResponse");
		this.a(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
