package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

/**
 * Request that sets a maximum result count, tied to a session id and a search id.
 */
public class SetMaxResultsRequest extends s_2 {
	
private 	String sessionId ;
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
	public void a(Element e) {
		
// The fields are skipped when null.
if( this.sessionId !=null )
	r_2.a(e, "fwSessionId", String.valueOf(this.sessionId), false);
	
	// written only when set
	if( this.maxResults !=null )
	r_2.a(e, "maxResults", String.valueOf(this.maxResults), false);
	
if( this.searchId !=null )
	r_2.a(e, "searchId", String.valueOf(this.searchId), false);
	}
	
	@Override
	public Element b(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("setMaxResultsRequest");
	  a(e);
	  return e;
	  
	}


public String 	getSessionId(){
return this.sessionId;
}


public Integer 	getMaxResults(){
return this.maxResults;
}


public String 	getSearchId(){
return this.searchId;
}
	protected void readFields(Element e) throws Exception {

setSessionId(r_2.q(e,"fwSessionId", false));
// maxResults is read as an Integer through r_2.n, unlike the string fields read with r_2.q.
setMaxResults(r_2.n(e,"maxResults", false));
setSearchId(r_2.q(e,"searchId", false));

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
