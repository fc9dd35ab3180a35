package com.lorrero.ice_ws.services.icsroutingmanagement;

import java.util.ArrayList;
import java.util.List;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 *
 * The ForwardRoute is a routing rule with a set of destinations.
 */
public class ForwardRoute extends XmlSerializable{

	/**
	 * name is kept on the object only. serialize() and readFields handle the destinations alone.
	 */
	private String name;

	/**
	 * List of destinations.
	 */
	private List<Destination> destinations = new ArrayList<Destination>();

	@Override
	public void serialize(Element arg0) {
		// After setDestinations(null), serialize() skips the destinations, but readFields would then throw
		// NullPointerException on add.
		if(destinations != null)
		{
			DomHelper.appendList(arg0, "destination", null, destinations);
		}
	}

	@Override
	public Element toElement(Element arg0) {
		Element e = arg0.getOwnerDocument().createElement("ForwardRoute");
	    serialize(e);
	    return e;
	}

	/**
	 * Creates an instance from XML Element 
	 * @param e XML Element 
	 * @return instance of ForwardRoute
	 * @throws Exception e
	 */
	public static ForwardRoute fromElement(Element e) throws Exception
	{
		if(e == null)
			return null;
		ForwardRoute forwardRoute = new ForwardRoute();
		// readFields appends to the list, so it runs only on a fresh instance whose list starts
		// empty.
		forwardRoute.readFields(e);
		return forwardRoute;
	}
	
	/**
	 * Get destinations
	 * @return List of Destination objects
	 */
	public List<Destination> getDestinations() {
	    // Returns the live list, not a copy.
	    return this.destinations;
	}
	
	/**
	 * Get Name
	 * @return Name of string
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Core method for reading values of fields
	 * @param arg0 XML Element
	 * @throws Exception e
	 */
	protected void readFields(org.w3c.dom.Element arg0) throws Exception {
		{
	        NodeList seq_gen = DomHelper.childElements(arg0, "destination");
	        if (seq_gen != null){
	            for (int i=0;i<seq_gen.getLength();i++){
	                // Destinations keep the order of the destination elements in the input.
	                Destination destination_ = Destination.fromElement((Element) seq_gen.item(i));
	                destinations.add(destination_);
	            }
	        }		
		}
	}

	
	/**
	 * Set destinations
	 * @param destinations List of Destination objects
	 */
	public void setDestinations(List<Destination> destinations) {
	    this.destinations = destinations;
	}

	/**
	 * Set name
	 * @param name instance of String
	 */
	public void setName(String name) {
	    this.name = name;
	}

}
