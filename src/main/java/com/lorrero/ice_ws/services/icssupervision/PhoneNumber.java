package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * A phone number as given and in canonical form, with a dialable flag, a type and a subtype.
 */
public class PhoneNumber  extends s_2 {

	private String number;
	private String canonicalNumber;
	private Boolean dialable;
	private String type;
	private String subtype;

	/**
	 * A null element yields null.
	 */
	public static PhoneNumber fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		PhoneNumber s = new PhoneNumber();
		s.parseFields(parent);
		return s;
	}

	/**
	 * dialable is always written, so it must be set before this runs. The other fields are left
	 * out when null.
	 */
	@Override
	public void a(Element parent){
		if(number!=null)
			r_2.a(parent,"number",String.valueOf(number),false);
		if(canonicalNumber!=null)
			r_2.a(parent,"canonicalNumber",String.valueOf(canonicalNumber),false);
		r_2.a(parent,"dialable",dialable.booleanValue()? "true": "false",false);
		if(type!=null)
			r_2.a(parent,"type",String.valueOf(type),false);
		if(subtype!=null)
			r_2.a(parent,"subtype",String.valueOf(subtype),false);

	}

	@Override
	public Element b(Element parent){
		// The element is named PhoneNumber.
		Element n = parent.getOwnerDocument().createElement("PhoneNumber");
		a(n);
		return n;
	}

	public String getCanonicalNumber() {
		return canonicalNumber;
	}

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
	 * Fields are read in the same order a writes them.
	 */
	protected void parseFields(Element parent)throws Exception{
		setNumber(r_2.q(parent,"number",false));
		setCanonicalNumber(r_2.q(parent,"canonicalNumber",false));
		setDialable(r_2.h(parent,"dialable",false));
		setType(r_2.q(parent,"type",false));
		setSubtype(r_2.q(parent,"subtype",false));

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
