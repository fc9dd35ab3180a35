/*
 * Maps the modify-call-record reply to and from a modifyCallRecordResponse element that carries
 * only the ServiceResult fields.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class ModifyCallRecordResponse extends ServiceResult {

	/**
	 * Given null it returns null; otherwise the new instance is filled by the base class parsing.
	 */
	public static ModifyCallRecordResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		ModifyCallRecordResponse obj = new ModifyCallRecordResponse();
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
				"modifyCallRecordResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
