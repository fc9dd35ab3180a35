/*
 * Wraps the create-call-record reply as the ServiceResult fields plus a recordId child, all under
 * a createCallRecordResponse element. serialize writes the base fields first and then recordId,
 * and parseFields reads them back in that same order.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class CreateCallRecordResponse extends ServiceResult {

	public static CreateCallRecordResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		CreateCallRecordResponse obj = new CreateCallRecordResponse();
		obj.parseFields(el);
		return obj;
	}

	private Long recordId;

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
		DomHelper.appendText(parent, "recordId",
				String.valueOf(this.recordId), false);
	}

	@Override
	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement(
				"createCallRecordResponse");
		this.serialize(el);
		return el;
	}

	public Long getRecordId() {
		return recordId;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		// The base fields are read before recordId, mirroring serialize.
		super.parseFields(root);
		// Looks up recordId under the same root element that was just handed to the base class, so
		// it sits beside the base fields rather than inside them.
		this.setRecordId(
				DomHelper.readLong(root, "recordId", false));
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

}
