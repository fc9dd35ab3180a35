/*
 * Builds and reads the searchRequest element: a session id, directory names, a nested
 * FiltersGroup, wanted attributes, mandatory attributes and a search id. serialize writes them in
 * that order and skips null fields; readFields reads the same names in the same order, so the two
 * methods must change together. parse gives null for a null element, otherwise a new object filled
 * by readFields. Unlike the name-based search requests, the search criteria here come from a
 * single FiltersGroup object rather than from string fields.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class SearchRequest extends XmlSerializable {
	
private 	String sessionId ;
private 	Vector<String> directories = new Vector<String>();
/**
 * Has no default value, so filters stays null, and is left out of the output, until setFilters is
 * called.
 */
private 	FiltersGroup filters ;
private 	Vector<String> attributes = new Vector<String>();
private 	Vector<String> mandatoryAttributes = new Vector<String>();
private 	String searchId ;

	public static SearchRequest parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		SearchRequest o = new SearchRequest();
		o.readFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		
if( this.sessionId !=null )
	DomHelper.appendText(e, "fwSessionId", String.valueOf(this.sessionId), false);
	
	// String lists use the item name string for each entry.
	if( this.directories !=null )
		DomHelper.appendList(e, "directories", "string", this.directories);
	
// filters is the only nested object here, so it goes through DomHelper.appendObject instead of the scalar or list
// calls.
if( this.filters !=null )
	DomHelper.appendObject(e, "filters", null, this.filters);
	
	if( this.attributes !=null )
		DomHelper.appendList(e, "attributes", "string", this.attributes);
	
	if( this.mandatoryAttributes !=null )
		DomHelper.appendList(e, "mandatoryAttributes", "string", this.mandatoryAttributes);
	
if( this.searchId !=null )
	DomHelper.appendText(e, "searchId", String.valueOf(this.searchId), false);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("searchRequest");
	  serialize(e);
	  return e;
	  
	}


public Vector<String> 	getAttributes(){
return this.attributes;
}


public Vector<String> 	getDirectories(){
return this.directories;
}


public FiltersGroup 	getFilters(){
return this.filters;
}


public String 	getSessionId(){
return this.sessionId;
}


public Vector<String> 	getMandatoryAttributes(){
return this.mandatoryAttributes;
}


public String 	getSearchId(){
return this.searchId;
}
	/**
	 * Same names as serialize. The list fields are appended to, not replaced.
	 */
	protected void readFields(Element e) throws Exception {

setSessionId(DomHelper.readText(e,"fwSessionId", false));
// Each directories child becomes one string through readText with a null name, appended in
// document order after any strings already held.
NodeList ex1 = DomHelper.childElements(e,"directories");
 if( ex1 !=null ) { 
int len = ex1.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex1.item(i);
directories.addElement(DomHelper.readText(ex2,null, false));
  
}
}

// childElement picks the single filters child and FiltersGroup.fromElement builds the nested
// object from it; setFilters replaces any earlier value rather than merging with it.
setFilters(FiltersGroup.fromElement( DomHelper.childElement(e,"filters")));
NodeList ex4 = DomHelper.childElements(e,"attributes");
 if( ex4 !=null ) { 
int len = ex4.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex4.item(i);
attributes.addElement(DomHelper.readText(ex2,null, false));
  
}
}

NodeList ex6 = DomHelper.childElements(e,"mandatoryAttributes");
 if( ex6 !=null ) { 
int len = ex6.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex6.item(i);
mandatoryAttributes.addElement(DomHelper.readText(ex2,null, false));
  
}
}

// searchId is read last, matching its position in serialize.
setSearchId(DomHelper.readText(e,"searchId", false));

}

public void setAttributes(Vector<String> value){
this.attributes = value;
}
public void setDirectories(Vector<String> value){
this.directories = value;
}
public void setFilters(FiltersGroup value){
this.filters = value;
}
public void setSessionId(String value){
this.sessionId = value;
}
public void setMandatoryAttributes(Vector<String> value){
this.mandatoryAttributes = value;
}
public void setSearchId(String value){
this.searchId = value;
}


}
