package com.lorrero.ice_ws.services.icsroutingmanagement;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * This class represents a destination where a call can be routed
 * 
 *
 */
public class Destination extends XmlSerializable{
	

	/**
	 * type of a destination. 
     * Name of the string element: type
	 */
	private String type;
	
	
	/**
	 * deviceId of a destination, if the destination is a device. 
     * Name of the string element: deviceId
	 */
	private String deviceId;

	/**
	 * the number of the destination. 
     * Name of the string element: number
	 */
	private String number;
	
	/**
	 * Acceptable status of the destination.
     * Name of the boolean element: acceptable
	 */
	private Boolean acceptable;
	
	/**
	 * If true, it indicates that this destination is the one used by the user.
     * Name of the boolean element: selected
	 */
	private Boolean selected;
	
	/**
	 * Information about user.
     * Name of the struct element: information
	 */
	private UserInformation information;
	
	/**
	 * Creates an instance from XML Element 
	 * @param e XML Element 
	 * @return instance of Destination
	 * @throws Exception e
	 */
	public static Destination fromElement(Element e) throws Exception{
		// A null element yields null rather than an empty destination.
		if(e == null)
			return null;
		Destination destination = new Destination();
		destination.readFields(e);
		return destination;
	}
	
	@Override
	public void serialize(Element arg0) {
		// Null strings and a null information are skipped.
		if(type != null)
		{
			// Only type goes through DomHelper.appendText with the routing namespace string. The other fields use
			// DomHelper.appendText without one.
			DomHelper.appendText(arg0, "type", String.valueOf(type), false, "http://www.alcatel-lucent.com/wsp/ns/2011/10/03/ics/routing");
		}
		if(deviceId != null)
		{
			DomHelper.appendText(arg0, "deviceId", String.valueOf(deviceId), false);
		}
		if(number != null)
		{
			DomHelper.appendText(arg0, "number", String.valueOf(number), false);
		}
		// acceptable and selected are written only when set; a null value is skipped.
		if(acceptable != null)
		{
			DomHelper.appendText(arg0, "acceptable", acceptable ? "true" : "false", false);
		}
		if(selected != null)
		{
			DomHelper.appendText(arg0, "selected", selected ? "true" : "false", false);
		}
		if(information != null)
		{
			DomHelper.appendObject(arg0, "information", null, information);
		}
	}

	@Override
	public Element toElement(Element arg0) {
		// The element is created from the owner document of arg0 but not attached, so the caller
		// appends it.
		Element e = arg0.getOwnerDocument().createElement("Destination");
	    serialize(e);
	    return e;
	}

	/**
	 * Acceptable status of the destination.
	 * 
	 * @return Acceptable status of the destination.
	 */
	public Boolean getAcceptable() {
	    return this.acceptable;
	}

	/**
	 * deviceId of a destination, if the destination is a device.
	 * 
	 * @return deviceId of a destination
	 */
	public String getDeviceId() {
	    return this.deviceId;
	}

	/**
	 * Information about user.
	 * 
	 * @return instance of UserInformation
	 */
	public UserInformation getInformation() {
	    return this.information;
	}

	/**
	 * the number of the destination.
	 * 
	 * @return the number of the destination.
	 */
	public String getNumber() {
	    return this.number;
	}
	
	/**
	 * If true, it indicates that this destination is the one used by the user.
	 * 
	 * @return If true, it indicates that this destination is the one used by the user.
	 */
	public Boolean getSelected() {
	    return this.selected;
	}

	/**
	 * type of a destination. 
     * Name of the string element: type
	 * 
	 * @return type of a destination.
	 */
	public String getType() {
	    return this.type;
	}

	
	/**
	 * Core method for reading values of fields
	 * @param arg0 XML Element
	 * @throws Exception e
	 */
	protected void readFields(Element arg0) throws Exception {
		// Reads the same element names that serialize() writes.
		setType(DomHelper.readText(arg0, "type", false));
		setDeviceId(DomHelper.readText(arg0, "deviceId", false));
		setNumber(DomHelper.readText(arg0, "number", false));
		setAcceptable(DomHelper.readBoolean(arg0, "acceptable", false));
		setSelected(DomHelper.readBoolean(arg0, "selected", false));
		setInformation(UserInformation.parse(DomHelper.childElement(arg0, "information")));
	}

	/**
	 * Acceptable status of the destination.
	 * 
	 */
	public void setAcceptable(Boolean acceptable) {
	    this.acceptable = acceptable;
	}

	/**
	 * deviceId of a destination, if the destination is a device.
	 * 
	 */
	public void setDeviceId(String deviceId) {
	    this.deviceId = deviceId;
	}

	/**
	 * Information about user.
	 * 
	 */
	public void setInformation(UserInformation information) {
	    this.information = information;
	}

	/**
	 * the number of the destination.
	 * 
	 */
	public void setNumber(String number) {
	    this.number = number;
	}

	/**
	 * If true, it indicates that this destination is the one used by the user.
	 * 
	 */
	public void setSelected(Boolean selected) {
	    this.selected = selected;
	}

	/**
	 * type of a destination. 
     * Name of the string element: type
	 * 
	 */
	public void setType(String type) {
	    this.type = type;
	}
	
	/**
	 * Leaves out information. String concatenation prints unset fields as "null": with only number
	 * "100" set, the result is "deviceId : null, type : null, number : 100, acceptable : null,
	 * selected : null".
	 */
	@Override
	public String toString()
	{
		String devId = deviceId;
		String sType = type;
		String sNumber = number;
		Boolean bAcceptable = acceptable;
		Boolean bSelected = selected;
		return "deviceId : " + devId + ", type : " + sType
			 + ", number : " + sNumber + ", acceptable : " + bAcceptable
			 + ", selected : " + bSelected;
	}
}
