/*
 * Converts the add-tags reply between a DOM element and an object; it has no fields of its own, so
 * its content is whatever ServiceResult handles.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Adds nothing to ServiceResult. Both serialize and parseFields defer entirely to the superclass.
 */
public class AddTagsToCallRecordResponse extends ServiceResult {

	public static AddTagsToCallRecordResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		AddTagsToCallRecordResponse obj = new AddTagsToCallRecordResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
	}

	@Override
	public Element toElement(Element parent) {
		// The wrapper takes its owner document from parent but is not appended to it here; the
		// caller attaches the returned element.
		Element el = parent.getOwnerDocument().createElement(
				"addTagsToCallRecordResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
