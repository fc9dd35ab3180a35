/*
 * Holds the call records returned by a filter query: the ServiceResult fields plus a list of
 * CallRecord entries, each a repeated record child element. serialize emits the base fields and
 * then one element per record; parseFields reads the base fields and then every record child in
 * document order.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCallRecordsByFilterResponse extends ServiceResult {

	public static GetCallRecordsByFilterResponse fromElement(Element el)
			throws Exception {
		if (el == null)
			return null;
		GetCallRecordsByFilterResponse obj = new GetCallRecordsByFilterResponse();
		obj.parseFields(el);
		return obj;
	}

	/**
	 * Starts as an empty Vector so parsing can add to it without creating a list first.
	 */
	private Vector<CallRecord> records = new Vector<CallRecord>();

	@Override
	public void serialize(Element parent) {
		super.serialize(parent);
		if (this.records != null) {
			DomHelper.appendList(parent, "record",
					null, this.records);
		}
	}

	@Override
	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement(
				"getCallRecordsByFilterResponse");
		this.serialize(el);
		return el;
	}

	@Override
	protected void parseFields(Element root) throws Exception {
		super.parseFields(root);
		NodeList nl = DomHelper.childElements(root, "record");
		if (nl != null) {
			for (int i = 0; i < nl.getLength(); i++) {
				Element ce = (Element) nl.item(i);
				// parseFields appends to the existing list instead of replacing it, so an instance
				// built by fromElement holds exactly the parsed records.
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
