/*
 * Holds two strings, home and mobile, nested inside a ContactProfile, and converts them to and
 * from a DOM element. serialize writes only non-null values, and readFields reads the same two
 * names back.
 */
package com.lorrero.ice_ws.services.icscontactprofile;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class PersonalContacts extends XmlSerializable {
	
        private String mobile;
	private String home;

	/**
	 * Returns null for a null element, which lets ContactProfile end up with a null
	 * personalContacts when its child is absent.
	 */
	public static PersonalContacts fromElement(Element data) throws Exception
	{
		if(data==null) return null;
		PersonalContacts output = new PersonalContacts();
		output.readFields(data);
		return output;
	}
	
        @Override
	public void serialize(Element data)
	{
          String tempString;        
		// home is written before mobile, the reverse of the field declarations. readFields uses
		// the same home-then-mobile order.
		if(home!=null){
                  tempString = String.valueOf(home);
		  DomHelper.appendText(data, "home",tempString,false);
                }
                if(mobile!=null){
                  tempString = String.valueOf(mobile);
		  DomHelper.appendText(data, "mobile",tempString,false);
                }
        }
        
        @Override
	public Element toElement(Element parent)
	{
		// The element created here is named PersonalContacts, which differs from the
		// personalContacts name that ContactProfile passes to appendObject.
		Element data = parent.getOwnerDocument().createElement("PersonalContacts");
		serialize(data);
		return data;
	}
	

	public String getHome() {
		return home;
	}
	public String getMobile() {
		return mobile;
	}
	

	
	/**
	 * Both setters run on every call, so a reused instance has both values replaced.
	 */
	protected void readFields(Element data) throws Exception
	{
            setHome(DomHelper.readText(data,"home",false));					
            setMobile(DomHelper.readText(data,"mobile",false));
	}

        public void setHome(String home) {
            this.home = home;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

	
}
