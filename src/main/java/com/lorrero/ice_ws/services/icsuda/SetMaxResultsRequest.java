/*
 * Carries a session id, a maximum result count and a search id for the setMaxResultsRequest
 * element. serialize writes fwSessionId, maxResults and searchId in that order, and readFields
 * reads the same names back in the same order. parse returns null for a null element or a new
 * object filled through readFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class SetMaxResultsRequest extends XmlSerializable {
	
private 	String sessionId ;
/**
 * Boxed Integer rather than int, so the null check in serialize can leave the limit out; a set
 * value such as 25 goes out as the text 25 through String.valueOf.
 */
private 	Integer maxResults ;
private 	String searchId ;

	public static SetMaxResultsRequest parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		SetMaxResultsRequest o = new SetMaxResultsRequest();
		o.readFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		
// The fields are skipped when null.
if( this.sessionId !=null )
	DomHelper.appendText(e, "fwSessionId", String.valueOf(this.sessionId), false);
	
	// written only when set
	if( this.maxResults !=null )
	DomHelper.appendText(e, "maxResults", String.valueOf(this.maxResults), false);
	
if( this.searchId !=null )
	DomHelper.appendText(e, "searchId", String.valueOf(this.searchId), false);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("setMaxResultsRequest");
	  serialize(e);
	  return e;
	  
	}


public String 	getSessionId(){
return this.sessionId;
}


/**
 * Returns the boxed value as stored, which is null when no limit was set or read.
 */
public Integer 	getMaxResults(){
return this.maxResults;
}


public String 	getSearchId(){
return this.searchId;
}
	protected void readFields(Element e) throws Exception {

setSessionId(DomHelper.readText(e,"fwSessionId", false));
// maxResults is read as an Integer through DomHelper.readInteger, unlike the string fields read with DomHelper.readText.
setMaxResults(DomHelper.readInteger(e,"maxResults", false));
setSearchId(DomHelper.readText(e,"searchId", false));

}

public void setSessionId(String value){
this.sessionId = value;
}
public void setMaxResults(Integer value){
this.maxResults = value;
}
public void setSearchId(String value){
this.searchId = value;
}


}
