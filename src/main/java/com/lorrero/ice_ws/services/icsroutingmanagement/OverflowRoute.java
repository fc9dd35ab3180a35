/*
 * Holds one overflow route, made of an overflow type and a list of destinations, and converts it
 * to and from DOM elements. fromElement builds an instance and fills it through parseFields,
 * reading overflowType first and then each destination child. serialize writes the same two fields
 * back in that order and skips any field that is null.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;

public class OverflowRoute extends com.neurospeech.wsclient.XmlSerializable {
	/**
	 * Starts as an empty Vector so parseFields can append to it; setDestinations may replace it,
	 * even with null.
	 */
	private Vector<Destination> destinations = new Vector<>();
	private String overflowType;

	public static OverflowRoute fromElement(final Element root) throws Exception {
		if (root == null)
			return null;
		OverflowRoute _v = new OverflowRoute();
		_v.parseFields(root);
		return _v;
	}

	@Override
	public void serialize(Element root) {
		String v1 = this.overflowType;
		if (v1 != null)
			DomHelper.appendText(root, "overflowType", v1, false);
		Vector<Destination> v2 = this.destinations;
		if (v2 != null)
			DomHelper.appendList(root, "destination", null, v2);
	}

	@Override
	public Element toElement(Element parent) {
		Document ownerDocument = parent.getOwnerDocument();
		// The new element is created in parent's document but never added to parent, so the caller
		// must attach the returned element itself.
		Element root = ownerDocument.createElement("OverflowRoute");
		serialize(root);
		return root;
	}

	public Vector<Destination> getDestinations() {
		return destinations;
	}

	public String getOverflowType() {
		return overflowType;
	}

	protected void parseFields(final Element root) throws Exception {
		Element n3;
		this.setOverflowType(DomHelper.readText(root, "overflowType", false));
		NodeList nodes = DomHelper.childElements(root, "destination");
		if (nodes != null)
			for (int i = 0; i< nodes.getLength(); i++) {
				n3 = (Element)nodes.item(i);
				this.destinations.addElement(Destination.fromElement(n3));
			}
	}

	public void setDestinations(Vector<Destination> v) {
		this.destinations = v;
	}

	public void setOverflowType(String v) {
		this.overflowType = v;
	}

}
