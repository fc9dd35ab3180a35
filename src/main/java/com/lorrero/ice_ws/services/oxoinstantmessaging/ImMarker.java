/*
 * Pairs a message id with a state string and converts the pair to and from a DOM element.
 * fromElement returns null for a null element and otherwise fills a new instance through
 * readFields. toElement creates an "ImMarker" element, and serialize adds an "imId" and a "state"
 * text child, each only when that field is set.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ImMarker extends XmlSerializable{
		
	private String imId;

	private String state;

	/**
	 * No empty marker is built for a missing element.
	 */
	public static ImMarker fromElement(Element e) throws Exception {
		if(e == null)
			return null;
		ImMarker instance = new ImMarker();
		instance.readFields(e);
		return instance;
	}

	public ImMarker(){
	}

	public void serialize(Element e){
		String toString;
		if(imId != null)
		{
			toString = String.valueOf(imId);
			DomHelper.appendText(e, "imId", toString, false);
			toString = null;
		}
		if(state != null)
		{
			toString = String.valueOf(state);
			DomHelper.appendText(e, "state", toString, false);
			toString = null;
		}
	}
	@Override
	public Element toElement(Element parent){
		Element e = parent.getOwnerDocument().createElement("ImMarker");
		serialize(e);
		return e;
	}



	public String getImId(){
		return imId;
	}
	public String getState(){
		return state;
	}
	/**
	 * Reads the same "imId" and "state" keys that serialize writes.
	 */
	protected void readFields(Element e) throws Exception {
		setImId(DomHelper.readText(e, "imId", false));
		setState(DomHelper.readText(e, "state", false));
	}
	public void setImId(String value){
		this.imId = value;
	}
	public void setState(String value){
		this.state = value;
	}
}
