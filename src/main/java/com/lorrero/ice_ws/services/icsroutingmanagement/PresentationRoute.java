/*
 * Holds the list of destinations for one presentation route and converts it to and from DOM
 * elements. fromElement returns null for a null root; otherwise it fills a new instance from the
 * root's destination children, which serialize writes back out.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;

public class PresentationRoute extends com.neurospeech.wsclient.XmlSerializable {
	/**
	 * Starts empty so parseDestinations can add to it; if setDestinations stores null, serialize
	 * writes nothing.
	 */
	private List<Destination> destinations = new ArrayList<>();

	public static PresentationRoute fromElement(final Element root) throws Exception {
		if (root == null)
			return null;
		PresentationRoute _v = new PresentationRoute();
		_v.parseDestinations(root);
		return _v;
	}

	@Override
	public void serialize(Element root) {
		List<Destination> v1 = this.destinations;
		if (v1 != null)
			DomHelper.appendList(root, "destination", null, v1);
	}

	@Override
	public Element toElement(Element parent) {
		Document ownerDocument = parent.getOwnerDocument();
		// Created in parent's document but returned unattached, so the caller adds it where
		// needed.
		Element root = ownerDocument.createElement("PresentationRoute");
		serialize(root);
		return root;
	}

	public List<Destination> getDestinations() {
		return destinations;
	}

	protected void parseDestinations(final Element root) throws Exception {
		Element n2;
		NodeList nodes = DomHelper.childElements(root, "destination");
		if (nodes != null)
			for (int i = 0; i< nodes.getLength(); i++) {
				n2 = (Element)nodes.item(i);
				this.destinations.add(Destination.fromElement(n2));
			}
	}

	public void setDestinations(List<Destination> v) {
		this.destinations = v;
	}

}
