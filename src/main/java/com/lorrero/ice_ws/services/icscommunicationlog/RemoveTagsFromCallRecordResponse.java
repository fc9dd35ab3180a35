package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Has only ServiceResult fields. Both overrides simply call the superclass.
 */
public class RemoveTagsFromCallRecordResponse extends ServiceResult {

	public static RemoveTagsFromCallRecordResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		RemoveTagsFromCallRecordResponse obj = new RemoveTagsFromCallRecordResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
	}

	@Override
	public Element toElement(Element parent) {
		// The root name starts lower-case. The element is returned without attachment.
		Element el = parent.getOwnerDocument().createElement(
				"removeTagsFromCallRecordResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
