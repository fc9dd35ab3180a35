/*
 * Builds and reads the searchByNameDtmfRequest element: session id, directories, surname, given
 * name, keyboard, attributes, mandatory attributes and search id. serialize writes them in that
 * order, skipping any null field, and readFields reads the same names in the same order. parse
 * returns null for a null element, otherwise a new object filled by readFields. The three list
 * fields start as empty vectors, so they go to appendList unless a setter replaced them with null.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class SearchByNameDtmfRequest extends XmlSerializable {
	
private 	String sessionId ;
/**
 * Holds directory names. readFields appends to whatever vector is stored here, so a vector passed
 * to setDirectories is extended in place.
 */
private 	Vector<String> directories = new Vector<String>();
private 	String surname ;
private 	String givenName ;
private 	String keyboard ;
private 	Vector<String> attributes = new Vector<String>();
private 	Vector<String> mandatoryAttributes = new Vector<String>();
private 	String searchId ;

	public static SearchByNameDtmfRequest parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		SearchByNameDtmfRequest o = new SearchByNameDtmfRequest();
		o.readFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		
// The field sessionId goes out under the name fwSessionId; readFields must keep using that same
// name.
if( this.sessionId !=null )
	DomHelper.appendText(e, "fwSessionId", String.valueOf(this.sessionId), false);
	
	if( this.directories !=null )
		DomHelper.appendList(e, "directories", "string", this.directories);
	
// surname, givenName and keyboard are independent optional strings; setting only surname writes
// one of the three entries and leaves out the other two.
if( this.surname !=null )
	DomHelper.appendText(e, "surname", String.valueOf(this.surname), false);
	
if( this.givenName !=null )
	DomHelper.appendText(e, "givenName", String.valueOf(this.givenName), false);
	
if( this.keyboard !=null )
	DomHelper.appendText(e, "keyboard", String.valueOf(this.keyboard), false);
	
	if( this.attributes !=null )
		DomHelper.appendList(e, "attributes", "string", this.attributes);
	
	if( this.mandatoryAttributes !=null )
		DomHelper.appendList(e, "mandatoryAttributes", "string", this.mandatoryAttributes);
	
if( this.searchId !=null )
	DomHelper.appendText(e, "searchId", String.valueOf(this.searchId), false);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("searchByNameDtmfRequest");
	  serialize(e);
	  return e;
	  
	}


public Vector<String> 	getAttributes(){
return this.attributes;
}


public Vector<String> 	getDirectories(){
return this.directories;
}


public String 	getSessionId(){
return this.sessionId;
}


public String 	getGivenName(){
return this.givenName;
}


public String 	getKeyboard(){
return this.keyboard;
}


public Vector<String> 	getMandatoryAttributes(){
return this.mandatoryAttributes;
}


public String 	getSearchId(){
return this.searchId;
}


public String 	getSurname(){
return this.surname;
}
	/**
	 * Reads back the names serialize writes. List items are appended, so an object from parse holds only
	 * the parsed items, while a reused object keeps its earlier items as well.
	 */
	protected void readFields(Element e) throws Exception {

setSessionId(DomHelper.readText(e,"fwSessionId", false));
// Each child from childElements becomes one string through readText with a null name, added in
// document order; three entries give three strings after any already held.
NodeList ex1 = DomHelper.childElements(e,"directories");
 if( ex1 !=null ) { 
int len = ex1.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex1.item(i);
directories.addElement(DomHelper.readText(ex2,null, false));
  
}
}

setSurname(DomHelper.readText(e,"surname", false));
setGivenName(DomHelper.readText(e,"givenName", false));
setKeyboard(DomHelper.readText(e,"keyboard", false));
// attributes and mandatoryAttributes are read after the three name strings, mirroring the order in
// which serialize writes them.
NodeList ex6 = DomHelper.childElements(e,"attributes");
 if( ex6 !=null ) { 
int len = ex6.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex6.item(i);
attributes.addElement(DomHelper.readText(ex2,null, false));
  
}
}

NodeList ex8 = DomHelper.childElements(e,"mandatoryAttributes");
 if( ex8 !=null ) { 
int len = ex8.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex8.item(i);
mandatoryAttributes.addElement(DomHelper.readText(ex2,null, false));
  
}
}

// searchId is read last, matching its place at the end of serialize.
setSearchId(DomHelper.readText(e,"searchId", false));

}

public void setAttributes(Vector<String> value){
this.attributes = value;
}
public void setDirectories(Vector<String> value){
this.directories = value;
}
public void setSessionId(String value){
this.sessionId = value;
}
public void setGivenName(String value){
this.givenName = value;
}
public void setKeyboard(String value){
this.keyboard = value;
}
public void setMandatoryAttributes(Vector<String> value){
this.mandatoryAttributes = value;
}
public void setSearchId(String value){
this.searchId = value;
}
public void setSurname(String value){
this.surname = value;
}


}
