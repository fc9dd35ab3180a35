/*
 * Holds a page of SearchResult items plus a status string, layered on ServiceResult, and maps them
 * to and from a getNextResultsResponse element. Both directions handle the inherited fields first
 * through super, then status and results. parse creates a new instance and fills it through
 * parseFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetNextResultsResponse extends ServiceResult {
	
/**
 * Starts as an empty vector rather than null, so a parsed response with no result entries still
 * returns an empty vector from getResults.
 */
private 	Vector<SearchResult> results = new Vector<SearchResult>();
private 	String status ;

	public static GetNextResultsResponse parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		GetNextResultsResponse o = new GetNextResultsResponse();
		o.parseFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		super.serialize(e);
		
// Status is written before results, and both come after the inherited fields from super.serialize.
if( this.status !=null )
	DomHelper.appendText(e, "status", String.valueOf(this.status), false);
	
	if( this.results !=null )
		DomHelper.appendList(e, "results", null, this.results);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("getNextResultsResponse");
	  serialize(e);
	  return e;
	  
	}

	@Override
	protected void parseFields(Element e) throws Exception {
		super.parseFields(e);
setStatus(DomHelper.readText(e,"status", false));
// Results are appended, one SearchResult.fromElement per child element in document order, so an
// instance from parse holds exactly the parsed entries.
NodeList ex1 = DomHelper.childElements(e,"results");
 if( ex1 !=null ) { 
int len = ex1.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex1.item(i);
results.addElement( SearchResult.fromElement(ex2));
  
}
}

}

public Vector<SearchResult> 	getResults(){
return this.results;
}


public String 	getStatus(){
return this.status;
}


public void setResults(Vector<SearchResult> value){
this.results = value;
}
public void setStatus(String value){
this.status = value;
}


}
