/*
 * Models the reply to a rights request: the ServiceResult base data plus a list of UserRight
 * entries, each a name with an allowed flag. fromElement creates an instance and runs parseFields,
 * which lets the base class read first and then converts every "right" child into a UserRight.
 * serialize writes the base part and then the same list under the "right" key.
 */
package com.lorrero.ice_ws.services.icsuserprofile;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetRightsResponse 
			extends ServiceResult {
	
	

	private Vector<UserRight> rights;

	public static GetRightsResponse fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		GetRightsResponse instance = new GetRightsResponse();
		instance.parseFields(e);
		return instance;
	}

	public GetRightsResponse(){
	     // Starts empty so parseFields can append to it. After setRights(null), serialize skips the list.
	     rights = new Vector<UserRight>();

	}
	@Override
	public void serialize(Element e){
		super.serialize(e);

		if(rights != null)
		{
			DomHelper.appendList(e, "right", null, rights);

		}

	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("getRightsResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields(Element e) throws Exception{
		super.parseFields(e);

		// Each matching child becomes one UserRight in document order; children with other names
		// are ignored.
		NodeList listrights = DomHelper.childElements(e, "right");
		
		if(listrights != null)
		{
			for(int i = 0; i < listrights.getLength();i ++)
			{
				Element e1 = (Element)listrights.item(i);
				// Uses the "right" key, the same one serialize writes, not the field name "rights".
				rights.addElement(UserRight.fromElement(e1));
			}
		}

	}


	/**
	 * No copy is made, so edits by the caller change what a later serialize writes.
	 */
	public Vector<UserRight> getRights(){
		return rights ;
	}


	public void setRights(Vector<UserRight> value)
	{
		this.rights = value;
	}
	

}
