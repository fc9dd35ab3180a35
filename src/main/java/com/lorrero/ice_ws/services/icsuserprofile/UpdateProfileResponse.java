/*
 * Models the reply to a profile update: the ServiceResult base data plus a list of attribute names
 * as plain strings. fromElement creates an instance and runs parseFields, which lets the base read
 * first and then takes the text of each "attributeName" child. serialize writes the base part and
 * then the names with the "string" item type.
 */
package com.lorrero.ice_ws.services.icsuserprofile;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateProfileResponse 
			extends ServiceResult {
	
	

	private Vector<String> attributeNames;

	public static UpdateProfileResponse fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		UpdateProfileResponse instance = new UpdateProfileResponse();
		instance.parseFields(e);
		return instance;
	}

	public UpdateProfileResponse(){
	     // Starts empty so parseFields can append to it. After setAttributeNames(null), serialize skips
	     // the list.
	     attributeNames = new Vector<String >();

	}
	@Override
	public void serialize(Element e){
		super.serialize(e);

		if(attributeNames != null)
		{
			DomHelper.appendList(e, "attributeName", "string", attributeNames);

		}

	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("updateProfileResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields(Element e) throws Exception{
		super.parseFields(e);

		// Names are collected in document order, one per "attributeName" child; children with
		// other names are ignored.
		NodeList listattributeNames = DomHelper.childElements(e, "attributeName");
		
		if(listattributeNames != null)
		{
			for(int i = 0; i < listattributeNames.getLength();i ++)
			{
				Element e1 = (Element)listattributeNames.item(i);
				attributeNames.addElement(DomHelper.readText(e1, null, false));
			}
		}

	}


	/**
	 * No copy is made, so edits by the caller change what a later serialize writes.
	 */
	public Vector<String> getAttributeNames(){
		return attributeNames ;
	}


	public void setAttributeNames(Vector<String> value)
	{
		this.attributeNames = value;
	}
	

}
