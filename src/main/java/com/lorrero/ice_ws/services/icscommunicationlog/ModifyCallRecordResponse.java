package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Only the ServiceResult fields. Both overrides just call the superclass.
 */
public class ModifyCallRecordResponse extends ServiceResult {

	public static ModifyCallRecordResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		ModifyCallRecordResponse obj = new ModifyCallRecordResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void a(Element parent) {
		super.a(parent);
	}

	@Override
	public Element b(Element parent) {
		// The root name starts lower-case. The element is returned, not attached.
		Element el = parent.getOwnerDocument().createElement(
				"modifyCallRecordResponse");
		this.a(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
