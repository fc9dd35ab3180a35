package com.lorrero.ice_ws.services.icspresence;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The response for the getTelephonicAvailabilityRequest request.
 * TelephonicAvailability - A list of per address telephonic availability information for the requested contact.
 *
 */
public class TelephonicAvailabilityResponse extends ServiceResult{
	
	
	/**
	 * TelephonicAvailability - A list of per address telephonic availability information for the requested contact.
	 */
	private Vector<ContactTelephonicAvailability> telephonicAvailabilities = new Vector<ContactTelephonicAvailability>();


	/**
	 * Creates an instance from XML Element
	 * 
	 * @param e XML Element
	 * @return instance of TelephonicAvailabilityResponse
	 * @throws Exception e
	 */
	public static TelephonicAvailabilityResponse fromElement(Element e) throws Exception{
		// A null element yields null, not an empty response.
		if(e == null)
			return null;
		TelephonicAvailabilityResponse ta = new TelephonicAvailabilityResponse();
		// parseFields appends to the list, so it must run on a fresh instance. Calling it again
		// would duplicate entries.
		ta.parseFields(e);
		return ta;
	}

	/**
	 * Write fields
	 * 
	 * @param arg0 XML Element
	 */
	@Override
	public void serialize(Element arg0) {
		// Base-class fields are handled before the availability list, so they come first within
		// the element.
		super.serialize(arg0);
		if(telephonicAvailabilities != null)
		{
			DomHelper.appendList(arg0, "telephonicAvailability", null, telephonicAvailabilities);
		}
	}

	/**
	 * Convert this object to XML
	 * 
	 * @param arg0 Element
	 * @return Element
	 */
	@Override
	public Element toElement(Element arg0) {
		// The element is created from the owner document of arg0 but left unattached, so the
		// caller appends it.
		Element e = arg0.getOwnerDocument().createElement("getTelephonicAvailabilityResponse");
		
			serialize(e);
	
		return e;
	}

	/**
	 * Parse Element and populate values
	 * 
	 * @param arg0 XML Element
	 * @throws Exception e
	 */
	@Override
	protected void parseFields(Element arg0) throws Exception {
		// The base class parses its fields first, matching the order used by serialize().
		super.parseFields(arg0);
		NodeList seq_gen = DomHelper.childElements(arg0, "telephonicAvailability");
		if (seq_gen != null) {
			for (int i = 0; i < seq_gen.getLength(); i++) {
				ContactTelephonicAvailability info = ContactTelephonicAvailability
						.fromElement((Element) seq_gen.item(i));
				telephonicAvailabilities.addElement(info);
			}
		}
	} 

	/**
	 * Get telephonicAvailabilities.
	 * 
	 * @return Vector <ContactTelephonicAvailability> telephonicAvailabilities
	 */
	public Vector<ContactTelephonicAvailability> getTelephonicAvailabilities() {
		// Returns the live vector, not a copy.
		return telephonicAvailabilities;
	}

	/**
	 * Set telephonicAvailabilities.
	 * 
	 * @param telephonicAvailabilities Vector <ContactTelephonicAvailability>
	 */
	public void setTelephonicAvailabilities(
			Vector<ContactTelephonicAvailability> telephonicAvailabilities) {
		this.telephonicAvailabilities = telephonicAvailabilities;
	}

}
