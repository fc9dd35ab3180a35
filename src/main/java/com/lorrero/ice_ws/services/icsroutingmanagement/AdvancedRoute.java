package com.lorrero.ice_ws.services.icsroutingmanagement;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * This is advanced routing rule
 * - description : This is a description that can be set by a user to identify
 *              a rule. 
 */
public class AdvancedRoute extends XmlSerializable{


	/**
	 * This is a description that can be set by a user to identify a rule
	 */
	private String description;
	
	/**
	 * Creates an instance from XML Element
	 * 
	 * @param e XML Element
	 * @return instance of AdvancedRoute
	 * @throws Exception e
	 */
	public static AdvancedRoute fromElement(Element e) throws Exception{
		// A null element yields null rather than an empty rule.
		if(e == null)
			return null;
		AdvancedRoute ar = new AdvancedRoute();
		ar.readFields(e);
		return ar;
	}
	
	
	@Override
	public void serialize(Element arg0) {
		// A null description is skipped, so a rule without one passes nothing to DomHelper.
		if(description != null)
		{
			DomHelper.appendText(arg0, "description", String.valueOf(description), false);
		}
	}

	@Override
	public Element toElement(Element arg0) {
		// The element is created from the owner document of arg0 and not attached, so the caller
		// must append it.
		Element e = arg0.getOwnerDocument().createElement("AdvancedRoute");
	    serialize(e);
	    return e;
	}

	/**
	 * This is a description that can be set by a user to identify a rule.
	 * 
	 * @return instance of String
	 */
	public String getDescription() {
	    return this.description;
	}

	/**
	 * Core method for reading values of fields
	 * 
	 * @param arg0 XML Element
	 * @throws Exception e
	 */
	protected void readFields(Element arg0) throws Exception {
		// Reads the same description name that serialize() writes.
		setDescription(DomHelper.readText(arg0, "description", false));
	}

	/**
	 * This is a description that can be set by a user to identify a rule.
	 * 
	 * @param description instance of String
	 */
	public void setDescription(String description) {
	    this.description = description;
	}

}
