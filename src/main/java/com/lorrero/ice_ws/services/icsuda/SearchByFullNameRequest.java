/*
 * Builds and reads the searchByFullNameRequest element: a session id, the directories to search,
 * the full name, the attributes wanted, those that must be present, and a search id. serialize
 * writes them in field order, skipping null scalars and null lists, and readFields reads the same
 * names back in the same order. parse returns null for a null element and otherwise a new object
 * filled by readFields. The three list fields start as empty vectors, so on a new object they are
 * non-null and go to appendList even when empty.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class SearchByFullNameRequest extends XmlSerializable {
	
private 	String sessionId ;
/**
 * Starts as an empty vector; setDirectories replaces it, and a null value makes serialize skip the
 * list.
 */
private 	Vector<String> directories = new Vector<String>();
private 	String fullName ;
private 	Vector<String> attributes = new Vector<String>();
private 	Vector<String> mandatoryAttributes = new Vector<String>();
private 	String searchId ;

	public static SearchByFullNameRequest parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		SearchByFullNameRequest o = new SearchByFullNameRequest();
		o.readFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		
if( this.sessionId !=null )
	DomHelper.appendText(e, "fwSessionId", String.valueOf(this.sessionId), false);
	
	// Each string list passes the item name string to appendList, while scalar fields go through
	// appendText with String.valueOf.
	if( this.directories !=null )
		DomHelper.appendList(e, "directories", "string", this.directories);
	
if( this.fullName !=null )
	DomHelper.appendText(e, "fullName", String.valueOf(this.fullName), false);
	
	if( this.attributes !=null )
		DomHelper.appendList(e, "attributes", "string", this.attributes);
	
	if( this.mandatoryAttributes !=null )
		DomHelper.appendList(e, "mandatoryAttributes", "string", this.mandatoryAttributes);
	
if( this.searchId !=null )
	DomHelper.appendText(e, "searchId", String.valueOf(this.searchId), false);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("searchByFullNameRequest");
	  serialize(e);
	  return e;
	  
	}


public Vector<String> 	getAttributes(){
return this.attributes;
}


public Vector<String> 	getDirectories(){
return this.directories;
}


public String 	getFullName(){
return this.fullName;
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
	 * Reads back the same element names that serialize writes. The three lists are appended to, not
	 * replaced, so items already in them are kept.
	 */
	protected void readFields(Element e) throws Exception {

setSessionId(DomHelper.readText(e,"fwSessionId", false));
// For each element in the directories node list, readText with a null name takes that item's own
// text; two entries add two strings in document order.
NodeList ex1 = DomHelper.childElements(e,"directories");
 if( ex1 !=null ) { 
int len = ex1.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex1.item(i);
directories.addElement(DomHelper.readText(ex2,null, false));
  
}
}

// fullName is read between the directories and attributes lists, matching the order in which
// serialize writes them.
setFullName(DomHelper.readText(e,"fullName", false));
NodeList ex3 = DomHelper.childElements(e,"attributes");
 if( ex3 !=null ) { 
int len = ex3.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex3.item(i);
attributes.addElement(DomHelper.readText(ex2,null, false));
  
}
}

NodeList ex5 = DomHelper.childElements(e,"mandatoryAttributes");
 if( ex5 !=null ) { 
int len = ex5.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex5.item(i);
mandatoryAttributes.addElement(DomHelper.readText(ex2,null, false));
  
}
}

setSearchId(DomHelper.readText(e,"searchId", false));

}

public void setAttributes(Vector<String> value){
this.attributes = value;
}
public void setDirectories(Vector<String> value){
this.directories = value;
}
public void setFullName(String value){
this.fullName = value;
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
