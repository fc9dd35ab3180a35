/*
 * Holds a login and a password as plain strings and maps them to and from child text elements of
 * the same names. serialize skips any null field. readFrom reassigns both fields from readText on
 * every call.
 */
package com.lorrero.ice_ws.services.icslocator;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class RequesterCredential extends XmlSerializable {


	public static RequesterCredential parse(Element el) throws Exception{
		if(el==null) return null;
		RequesterCredential obj = new RequesterCredential();
		obj.readFrom(el);
		return obj;
	}

    private String login;
    public String getLogin() { return login; }
    public void setLogin(String value) { login = value; }

    private String password;
    public String getPassword() { return password; }
    public void setPassword(String value) { password = value; }


	public void serialize(Element parent) {
        if(login != null) DomHelper.appendText(parent, "login", String.valueOf(login), false);
        if(password != null) DomHelper.appendText(parent, "password", String.valueOf(password), false);

	}

	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement("RequesterCredential");
		serialize(el);
		return el;
	}


	/**
	 * Every field is overwritten here and no list is kept, so calling readFrom on a reused object
	 * leaves nothing from its earlier state.
	 */
	protected void readFrom(Element el) throws Exception{
    String s = DomHelper.readText(el,"login", false);
    login = s;

    s = DomHelper.readText(el,"password", false);
    password = s;

	}
}
