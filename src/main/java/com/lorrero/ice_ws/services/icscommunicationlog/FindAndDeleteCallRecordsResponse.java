/*
 * Converts the find-and-delete reply to and from a findAndDeleteCallRecordsResponse element,
 * adding no fields to ServiceResult, so serialize and parseFields just call up.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class FindAndDeleteCallRecordsResponse extends ServiceResult {

	public static FindAndDeleteCallRecordsResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		FindAndDeleteCallRecordsResponse obj = new FindAndDeleteCallRecordsResponse();
		obj.parseFields(el);
		return obj;
	}

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
	}

	@Override
	public Element toElement(Element parent) {
		// Only creates and fills the wrapper; attaching it under parent is left to the caller.
		Element el = parent.getOwnerDocument().createElement(
				"findAndDeleteCallRecordsResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
	}

}
