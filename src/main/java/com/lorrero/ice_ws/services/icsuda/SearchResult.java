/*
 * Represents one search hit: the directory it came from and a list of AttributeValue entries,
 * converted to and from DOM elements. serialize writes directorySource and then the values list.
 * readFields reads them back in the same order and builds each entry through
 * AttributeValue.fromElement. toElement wraps the output in a SearchResult element.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class SearchResult extends XmlSerializable {
	private String directorySource;
	/**
	 * Starts empty so that readFields can append to it. Because entries are appended, fromElement
	 * reads into a fresh instance.
	 */
	private Vector<AttributeValue> values = new Vector<AttributeValue>();

	public SearchResult() {
	}

	public String getDirectorySource() {
		return directorySource;
	}

	public Vector<AttributeValue> getValues() {
		return values;
	}

	public void setDirectorySource(String directorySource) {
		this.directorySource = directorySource;
	}

	public void setValues(Vector<AttributeValue> values) {
		this.values = values;
	}

	public static SearchResult fromElement(Element el) throws Exception {
		if (el == null) {
			return null;
		}
		SearchResult obj = new SearchResult();
		obj.readFields(el);
		return obj;
	}

	@Override
	public void serialize(Element el) {
		if (directorySource != null) {
			DomHelper.appendText(el, "directorySource", String.valueOf(directorySource), false);
		}
		if (values != null) {
			// The item name passed here is null, unlike the string lists elsewhere, which pass
			// string.
			DomHelper.appendList(el, "values", null, values);
		}
	}

	@Override
	public Element toElement(Element el) {
		Element e = el.getOwnerDocument().createElement("SearchResult");
		serialize(e);
		return e;
	}

	protected void readFields(Element el) throws Exception {
		setDirectorySource(DomHelper.readText(el, "directorySource", false));
		NodeList values = DomHelper.childElements(el, "values");
		if (values != null) {
			for (int i = 0; i < values.getLength(); i++) {
				// Each item must be an Element, or the cast throws. Every entry is passed on to
				// AttributeValue.fromElement.
				Element child = (Element)values.item(i);
				this.values.addElement(AttributeValue.fromElement(child));
			}
		}
	}
}
