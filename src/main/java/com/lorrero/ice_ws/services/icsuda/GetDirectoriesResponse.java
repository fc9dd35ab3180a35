/*
 * Carries a list of Directory objects on top of the ServiceResult fields, mapped to and from a
 * getDirectoriesResponse element. serialize and parseFields each handle the inherited fields first
 * through super, then the directories list. parse builds a new instance and fills it through
 * parseFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetDirectoriesResponse extends ServiceResult {
	
private 	Vector<Directory> directories = new Vector<Directory>();

	public static GetDirectoriesResponse parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		GetDirectoriesResponse o = new GetDirectoriesResponse();
		o.parseFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		super.serialize(e);
		
	if( this.directories !=null )
		DomHelper.appendList(e, "directories", null, this.directories);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("getDirectoriesResponse");
	  serialize(e);
	  return e;
	  
	}

	@Override
	protected void parseFields(Element e) throws Exception {
		super.parseFields(e);
// Each element in the directories node list becomes one Directory through Directory.fromElement,
// appended in document order; with two entries, len is 2 and the vector grows by two.
NodeList ex1 = DomHelper.childElements(e,"directories");
 if( ex1 !=null ) { 
int len = ex1.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex1.item(i);
directories.addElement( Directory.fromElement(ex2));
  
}
}

}

public Vector<Directory> 	getDirectories(){
return this.directories;
}


public void setDirectories(Vector<Directory> value){
this.directories = value;
}


}
