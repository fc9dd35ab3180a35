package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * One member of a supervision group: identity, right, logRole and the masked flag.
 */
public class GroupMember  extends s_2 {

	private PartyInfo identity;
	private String right;
	private String logRole;
	private Boolean masked;

	/**
	 * A null element yields null.
	 */
	public static GroupMember fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		GroupMember s = new GroupMember();
		s.parseFields(parent);
		return s;
	}

	/**
	 * identity, right and logRole are left out when null. masked is always written, so it must be
	 * set before this runs.
	 */
	@Override
	public void a(Element parent){
		if(identity!=null)
			r_2.e(parent,"identity",null,identity);
		if(right!=null)
			r_2.a(parent,"right",String.valueOf(right),false);
		if(logRole!=null)
			r_2.a(parent,"logRole",String.valueOf(logRole),false);
		r_2.a(parent,"masked",masked.booleanValue()? "true": "false",false);

	}

	@Override
	public Element b(Element parent){
		Element n = parent.getOwnerDocument().createElement("GroupMember");
		a(n);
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
	 * Fields are read in the same order a writes them.
	 */
	protected void parseFields(Element parent)throws Exception{
		Element e_identity = r_2.k(parent,"identity");
		setIdentity(PartyInfo.fromElement(e_identity));

		setRight(r_2.q(parent,"right",false));
		setLogRole(r_2.q(parent,"logRole",false));
		setMasked(r_2.h(parent,"masked",false));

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
