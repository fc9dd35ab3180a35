/*
 * Holds the call records returned by an id lookup: the ServiceResult fields followed by zero or
 * more record children, each parsed with CallRecord.parse and kept in document order.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCallRecordsByIdResponse extends ServiceResult {

	public static GetCallRecordsByIdResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		GetCallRecordsByIdResponse obj = new GetCallRecordsByIdResponse();
		obj.parseFields(el);
		return obj;
	}

	private Vector<CallRecord> records = new Vector<CallRecord>();

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
		// A null list writes no record elements at all, leaving only the base fields.
		if (this.records != null) {
			DomHelper.appendList(parent, "record",
					null, this.records);
		}
	}

	@Override
	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement(
				"getCallRecordsByIdResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
		NodeList nl = DomHelper.childElements(root, "record");
		if (nl != null) {
			// Each match is appended, so three record children grow the list by three; a fresh
			// instance from fromElement therefore ends with exactly those three entries.
			for (int i = 0; i < nl.getLength(); i++) {
				Element ce = (Element) nl.item(i);
				this.records.addElement(CallRecord
						.parse(ce));
			}
		}
	}

	public Vector<CallRecord> getRecords() {
		return records;
	}

	public void setRecords(Vector<CallRecord> records) {
		this.records = records;
	}

}
