/*
 * Adds a list of ContactProfile entries to the common ServiceResult fields and maps them to and
 * from a getContactProfileResponse element. The superclass handles its own part first in both
 * serialize and parseFields. Each profile is then written or read as a child named profile.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetContactProfileResponse extends ServiceResult {

	/**
	 * Starts empty so parseFields can append. After setProfiles(null), serialize() writes no profile
	 * elements.
	 */
	private Vector<ContactProfile> profiles = new Vector<ContactProfile>();

	public Vector<ContactProfile> getProfiles() {
		return profiles;
	}

	/**
	 * Parsing goes through parseFields, the method overridden from ServiceResult, rather than a
	 * readFields method as in the other types here.
	 */
	public static GetContactProfileResponse fromElement(Element data) throws Exception {
		if(data==null)
			return null;
		GetContactProfileResponse output = new GetContactProfileResponse();
		output.parseFields(data);
		return output;
	}

        @Override
	public void serialize(Element data)
	{
	    // Calling super first keeps the ServiceResult children ahead of the profile children.
	    super.serialize(data);
            if(profiles!=null)
	        DomHelper.appendList(data, "profile",null,profiles);

	}

	
        @Override
	public Element toElement(Element parent)
	{
		Element data = parent.getOwnerDocument().createElement("getContactProfileResponse");
		serialize(data);
		return data;
	}
	
        @Override
	protected void parseFields(Element data) throws Exception
	{
		super.parseFields(data);
            	// Appends in document order, so each list index matches the position of its
            	// profile child among the profile children.
            	NodeList nodes = DomHelper.childElements(data,"profile");
		if(null != nodes) {
			for(int i=0;i<nodes.getLength();i++) {
				Element elt = (Element)nodes.item(i);
                                profiles.addElement(ContactProfile.fromElement(elt));
                        }
                }
					
	}

	public void setProfiles(Vector<ContactProfile> profiles) {
		this.profiles = profiles;
	}

}
