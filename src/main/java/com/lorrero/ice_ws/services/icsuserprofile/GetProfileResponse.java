/*
 * Models the reply to a profile request: whatever the ServiceResult base reads and writes, plus a
 * list of Attribute entries. fromElement creates an instance and runs parseFields, which first
 * lets the base class read its part and then wraps each "attribute" child as an Attribute appended
 * to the list. serialize mirrors this by writing the base part before the list.
 */
package com.lorrero.ice_ws.services.icsuserprofile;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetProfileResponse 
			extends ServiceResult {
	
	

	private Vector<Attribute> attributes;

	public static GetProfileResponse fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		GetProfileResponse instance = new GetProfileResponse();
		instance.parseFields(e);
		return instance;
	}

	public GetProfileResponse(){
	     // Starts empty so parseFields can append to it. After setAttributes(null), serialize skips the
	     // list.
	     attributes = new Vector<Attribute>();

	}
	@Override
	public void serialize(Element e){
		super.serialize(e);

		if(attributes != null)
		{
			DomHelper.appendList(e, "attribute", null, attributes);

		}

	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("getProfileResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields(Element e) throws Exception{
		super.parseFields(e);

		// Only children named "attribute" become entries, in document order; for example, three
		// such children give a list of three Attribute objects.
		NodeList listattributes = DomHelper.childElements(e, "attribute");
		
		if(listattributes != null)
		{
			for(int i = 0; i < listattributes.getLength();i ++)
			{
				Element e1 = (Element)listattributes.item(i);
				attributes.addElement(Attribute.fromElement(e1));
			}
		}

	}


	/**
	 * No copy is made, so edits by the caller change what a later serialize writes.
	 */
	public Vector<Attribute> getAttributes(){
		return attributes ;
	}


	public void setAttributes(Vector<Attribute> value)
	{
		this.attributes = value;
	}
	

}
