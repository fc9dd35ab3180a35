/*
 * Converts a routing result that also carries a profile between XML and objects, using a
 * setProfileResponse element. fromElement returns null for a null element; otherwise parseFields
 * reads the inherited fields and then the profile child.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class SetProfileResponse extends RoutingResult {

	private Profile profile;

	public static SetProfileResponse fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		SetProfileResponse s = new SetProfileResponse();
		s.parseFields(parent);
		return s;
	}

	@Override
	public void serialize(Element parent){
		super.serialize(parent);
		// A null profile is skipped, so the output then holds only the inherited fields.
		if(profile!=null)
			DomHelper.appendObject(parent,"profile",null,profile);
	}

	@Override
	public Element toElement(Element parent){
		Element n = parent.getOwnerDocument().createElement("setProfileResponse");
		serialize(n);
		return n;
	}

	@Override
	protected void parseFields(Element parent)throws Exception{
		super.parseFields(parent);
		Element e_profile = DomHelper.childElement(parent,"profile");
		setProfile(Profile.parse(e_profile));

	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

}
