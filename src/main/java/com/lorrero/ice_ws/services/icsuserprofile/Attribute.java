/*
 * Holds one name/value string pair and converts it to and from a DOM element. fromElement builds
 * an instance and fills it through readFields. toElement creates an "Attribute" element under the
 * parent's document and fills it through serialize, which writes a child only for each field that
 * is not null.
 */
package com.lorrero.ice_ws.services.icsuserprofile;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class Attribute extends XmlSerializable{
		
	private String name;

	private String value;

	/**
	 * A null element yields null rather than an empty Attribute.
	 */
	public static Attribute fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		Attribute instance = new Attribute();
		instance.readFields(e);
		return instance;
	}

	public Attribute(){
	}

	/**
	 * Null fields are omitted, so an Attribute with only a name produces a single "name" child.
	 */
	public void serialize(Element e){
		String toString;
		if(name != null)
		{
			toString = String.valueOf(name);
			DomHelper.appendText(e, "name", toString, false);
			toString = null;
		}
		if(value != null)
		{
			toString = String.valueOf(value);
			DomHelper.appendText(e, "value", toString, false);
			toString = null;
		}
	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("Attribute");
		serialize(e);
		return e;
	}



	public String getName(){
		return name;
	}
	public String getValue(){
		return value;
	}
	/**
	 * Reads the same "name" and "value" keys that serialize writes, so renaming one side breaks the round
	 * trip.
	 */
	protected void readFields(Element e) throws Exception {
		setName(DomHelper.readText(e, "name", false));
		setValue(DomHelper.readText(e, "value", false));
	}
	public void setName(String value_){
		name = value_;
	}
	public void setValue(String value){
		this.value = value;
	}
}
