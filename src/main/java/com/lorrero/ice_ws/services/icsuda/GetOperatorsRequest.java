/*
 * Carries only a session id for the getOperatorsRequest element: toElement creates that element
 * and fills it through serialize, and parse rebuilds an object through readFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class GetOperatorsRequest extends XmlSerializable {
	
private 	String sessionId ;

	public static GetOperatorsRequest parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		GetOperatorsRequest o = new GetOperatorsRequest();
		o.readFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		
// Written under fwSessionId, not sessionId, and readFields reads that same name; a null session id
// leaves the element empty.
if( this.sessionId !=null )
	DomHelper.appendText(e, "fwSessionId", String.valueOf(this.sessionId), false);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("getOperatorsRequest");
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
