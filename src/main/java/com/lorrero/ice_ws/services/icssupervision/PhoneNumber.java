/*
 * Holds a phone number in its given and canonical forms with a dialable flag, type and subtype,
 * and maps them to and from XML. parseFields reads the five children that serialize writes, in the
 * same order, and fromElement returns a filled instance or null for a null element. PartyInfo uses
 * it for its phone field.
 */
package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class PhoneNumber  extends XmlSerializable {

	private String number;
	private String canonicalNumber;
	private Boolean dialable;
	private String type;
	private String subtype;

	public static PhoneNumber fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		PhoneNumber s = new PhoneNumber();
		s.parseFields(parent);
		return s;
	}

	@Override
	public void serialize(Element parent){
		// Null text fields are left out rather than written empty.
		if(number!=null)
			DomHelper.appendText(parent,"number",String.valueOf(number),false);
		if(canonicalNumber!=null)
			DomHelper.appendText(parent,"canonicalNumber",String.valueOf(canonicalNumber),false);
		// dialable is written on every call, between canonicalNumber and type, so it must be set
		// before serialize runs.
		DomHelper.appendText(parent,"dialable",dialable.booleanValue()? "true": "false",false);
		if(type!=null)
			DomHelper.appendText(parent,"type",String.valueOf(type),false);
		if(subtype!=null)
			DomHelper.appendText(parent,"subtype",String.valueOf(subtype),false);

	}

	@Override
	public Element toElement(Element parent){
		// The element is named PhoneNumber.
		Element n = parent.getOwnerDocument().createElement("PhoneNumber");
		serialize(n);
		return n;
	}

	public String getCanonicalNumber() {
		return canonicalNumber;
	}

	/**
	 * Returns the boxed flag, which is null on an instance that has not been filled.
	 */
	public Boolean getDialable() {
		return dialable;
	}

	public String getNumber() {
		return number;
	}

	public String getSubtype() {
		return subtype;
	}

	public String getType() {
		return type;
	}

	/**
	 * Fields are read in the same order serialize writes them.
	 */
	protected void parseFields(Element parent)throws Exception{
		setNumber(DomHelper.readText(parent,"number",false));
		setCanonicalNumber(DomHelper.readText(parent,"canonicalNumber",false));
		// dialable is read with readBoolean, while the other four fields are read as plain text.
		setDialable(DomHelper.readBoolean(parent,"dialable",false));
		setType(DomHelper.readText(parent,"type",false));
		setSubtype(DomHelper.readText(parent,"subtype",false));

	}

	public void setCanonicalNumber(String canonicalNumber) {
		this.canonicalNumber = canonicalNumber;
	}

	public void setDialable(Boolean dialable) {
		this.dialable = dialable;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public void setType(String type) {
		this.type = type;
	}


}
