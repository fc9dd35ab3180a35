/*
 * Holds one named right and whether it is allowed, converting it to and from a DOM element.
 * fromElement fills a new instance through readFields, and toElement creates a "UserRight" element
 * filled by serialize. Both sides store the flag under the "value" key, not "allowed".
 */
package com.lorrero.ice_ws.services.icsuserprofile;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class UserRight extends XmlSerializable{
		
	private String name;

	private Boolean allowed;

	public static UserRight fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		UserRight instance = new UserRight();
		instance.readFields(e);
		return instance;
	}

	public UserRight(){
	}

	public void serialize(Element e){
		String toString;
		if(name != null)
		{
			toString = String.valueOf(name);
			DomHelper.appendText(e, "name", toString, false);
			toString = null;
		}
		{
			// The flag is written as the literal text "true" or "false".
			toString = allowed.booleanValue() ? "true" : "false" ;
			DomHelper.appendText(e, "value", toString, false);
			toString = null;
		}
	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("UserRight");
		serialize(e);
		return e;
	}



	public String getName(){
		return name;
	}
	public Boolean getAllowed(){
		return allowed;
	}
	protected void readFields(Element e) throws Exception {
		setName(DomHelper.readText(e, "name", false));
		setAllowed(DomHelper.readBoolean(e, "value", false));
	}
	public void setName(String value_){
		name = value_;
	}
	public void setAllowed(Boolean value){
		this.allowed = value;
	}
}
