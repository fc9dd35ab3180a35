/*
 * Holds one contact identifier as two strings, value and type, and converts it to and from a DOM
 * element. fromElement builds an instance and fills it through readFields. toElement creates a
 * ContactId element and fills it through serialize, which writes a child only for a non-null
 * field.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ContactId extends XmlSerializable {
	
	private String value;
	private String type;
	
        
        /**
         * Returns null for a null element instead of an empty instance, so a caller that passes a
         * missing child gets null back.
         */
        public static ContactId fromElement(Element data) throws Exception
	{
		if(data==null) return null;
		ContactId output = new ContactId();
		output.readFields(data);
		return output;
	}
	
        @Override
	public void serialize(Element data)
	{
            String tempString;        
                // A null field is left out entirely rather than written as an empty child.
                if(value!=null){
                  tempString = String.valueOf(value);
		  DomHelper.appendText(data, "value",tempString,false);
                }
                if(type!=null){
                  tempString = String.valueOf(type);
		  DomHelper.appendText(data, "type",tempString,false);
                }
        }
            
        @Override
	public Element toElement(Element parent)
	{
		Element data = parent.getOwnerDocument().createElement("ContactId");
		serialize(data);
		return data;
	}
	



	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	
	
	/**
	 * Reads the same two child names that serialize writes. Both setters run on every call, so
	 * earlier values are always replaced.
	 */
	protected void readFields(Element data) throws Exception
	{
            setValue(DomHelper.readText(data,"value",false));
            setType(DomHelper.readText(data,"type",false));
        						
	}

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

	


}
