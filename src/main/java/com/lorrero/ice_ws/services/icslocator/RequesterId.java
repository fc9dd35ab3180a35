/*
 * Carries the value, type and role strings for a requester. serialize writes each as a child text
 * element when it is non-null, and readFrom reads all three back. parse returns null for a null
 * element, which lets Requester.readFrom pass its childElement lookup straight through.
 */
package com.lorrero.ice_ws.services.icslocator;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class RequesterId extends XmlSerializable {


	public static RequesterId parse(Element el) throws Exception{
		if(el==null) return null;
		RequesterId obj = new RequesterId();
		obj.readFrom(el);
		return obj;
	}

    private String value;
    public String getValue() { return value; }
    /**
     * The parameter shadows the field, hence this.value; without the this. prefix the setter would
     * assign the argument to itself.
     */
    public void setValue(String value) { this.value = value; }

    private String type;
    public String getType() { return type; }
    public void setType(String value) { type = value; }

    private String role;
    public String getRole() { return role; }
    public void setRole(String value) { role = value; }


	public void serialize(Element parent) {
        if(value != null) DomHelper.appendText(parent, "value", String.valueOf(value), false);
        if(type != null) DomHelper.appendText(parent, "type", String.valueOf(type), false);
        if(role != null) DomHelper.appendText(parent, "role", String.valueOf(role), false);

	}

	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement("RequesterId");
		serialize(el);
		return el;
	}


	protected void readFrom(Element el) throws Exception{
    String s = DomHelper.readText(el,"value", false);
    value = s;

    s = DomHelper.readText(el,"type", false);
    type = s;

    s = DomHelper.readText(el,"role", false);
    role = s;

	}
}
