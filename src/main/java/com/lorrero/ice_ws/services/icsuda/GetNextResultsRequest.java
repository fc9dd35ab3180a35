/*
 * Carries a session id and a search id for the getNextResultsRequest element. serialize writes
 * fwSessionId and then searchId, each only when non-null, and readFields reads the same two names
 * back. parse returns null for a null element, otherwise a new filled object.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class GetNextResultsRequest extends XmlSerializable {
	
private 	String sessionId ;
private 	String searchId ;

	public static GetNextResultsRequest parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		GetNextResultsRequest o = new GetNextResultsRequest();
		o.readFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		
// A null field produces no child entry, so a request with only searchId set holds just the
// searchId entry.
if( this.sessionId !=null )
	DomHelper.appendText(e, "fwSessionId", String.valueOf(this.sessionId), false);
	
if( this.searchId !=null )
	DomHelper.appendText(e, "searchId", String.valueOf(this.searchId), false);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("getNextResultsRequest");
	  serialize(e);
	  return e;
	  
	}


public String 	getSessionId(){
return this.sessionId;
}


public String 	getSearchId(){
return this.searchId;
}
	protected void readFields(Element e) throws Exception {

setSessionId(DomHelper.readText(e,"fwSessionId", false));
setSearchId(DomHelper.readText(e,"searchId", false));

}

public void setSessionId(String value){
this.sessionId = value;
}
public void setSearchId(String value){
this.searchId = value;
}


}
