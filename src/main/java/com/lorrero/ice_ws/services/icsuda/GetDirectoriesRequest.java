/*
 * Builds and reads the request body that carries only a session id, under the element name
 * getDirectoriesRequest. toElement creates that element from the root element's owner document and
 * fills it through serialize. parse builds a new object from an element through readFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class GetDirectoriesRequest extends XmlSerializable {
	
private 	String sessionId ;

	public static GetDirectoriesRequest parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		GetDirectoriesRequest o = new GetDirectoriesRequest();
		o.readFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		
// The field sessionId goes out under the name fwSessionId, and readFields reads that same name, so
// the two strings must change together.
if( this.sessionId !=null )
	DomHelper.appendText(e, "fwSessionId", String.valueOf(this.sessionId), false);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("getDirectoriesRequest");
	  serialize(e);
	  return e;
	  
	}


public String 	getSessionId(){
return this.sessionId;
}
	protected void readFields(Element e) throws Exception {

setSessionId(DomHelper.readText(e,"fwSessionId", false));

}

public void setSessionId(String value){
this.sessionId = value;
}


}
