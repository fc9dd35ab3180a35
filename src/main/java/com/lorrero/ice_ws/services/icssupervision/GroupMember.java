/*
 * Holds one group member's identity, right, log role and masked flag, and maps them to and from
 * XML. fromElement fills a new instance through parseFields, which hands the identity child to
 * PartyInfo.fromElement. serialize writes the fields in the same order, and toElement wraps them
 * in a GroupMember element.
 */
package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class GroupMember  extends XmlSerializable {

	private PartyInfo identity;
	private String right;
	private String logRole;
	private Boolean masked;

	public static GroupMember fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		GroupMember s = new GroupMember();
		s.parseFields(parent);
		return s;
	}

	@Override
	public void serialize(Element parent){
		if(identity!=null)
			DomHelper.appendObject(parent,"identity",null,identity);
		// right is already a String, so String.valueOf only passes it through.
		if(right!=null)
			DomHelper.appendText(parent,"right",String.valueOf(right),false);
		if(logRole!=null)
			DomHelper.appendText(parent,"logRole",String.valueOf(logRole),false);
		// Unlike the other fields, masked is written on every call, so it must be set before
		// serialize runs.
		DomHelper.appendText(parent,"masked",masked.booleanValue()? "true": "false",false);

	}

	@Override
	public Element toElement(Element parent){
		Element n = parent.getOwnerDocument().createElement("GroupMember");
		serialize(n);
		return n;
	}

	public PartyInfo getIdentity() {
		return identity;
	}

	public String getLogRole() {
		return logRole;
	}

	public Boolean getMasked() {
		return masked;
	}

	public String getRight() {
		return right;
	}

	/**
	 * Fields are read in the same order serialize writes them.
	 */
	protected void parseFields(Element parent)throws Exception{
		// When childElement yields null, PartyInfo.fromElement returns null too, so identity stays
		// null.
		Element e_identity = DomHelper.childElement(parent,"identity");
		setIdentity(PartyInfo.fromElement(e_identity));

		setRight(DomHelper.readText(parent,"right",false));
		setLogRole(DomHelper.readText(parent,"logRole",false));
		setMasked(DomHelper.readBoolean(parent,"masked",false));

	}

	public void setIdentity(PartyInfo identity) {
		this.identity = identity;
	}

	public void setLogRole(String logRole) {
		this.logRole = logRole;
	}

	public void setMasked(Boolean masked) {
		this.masked = masked;
	}

	public void setRight(String right) {
		this.right = right;
	}


}
