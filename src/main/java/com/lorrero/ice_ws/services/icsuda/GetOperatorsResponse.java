/*
 * Carries a list of operator names on top of the ServiceResult fields, mapped to and from a
 * getOperatorsResponse element. serialize and parseFields call super first, then handle the
 * operators list. parse creates a new instance and fills it through parseFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetOperatorsResponse extends ServiceResult {
	
private 	Vector<String> operators = new Vector<String>();

	public static GetOperatorsResponse parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		GetOperatorsResponse o = new GetOperatorsResponse();
		o.parseFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		super.serialize(e);
		
	// Strings are passed with the item name string, unlike the object lists in the response types
	// that pass null, and parseFields reads each item back as text.
	if( this.operators !=null )
		DomHelper.appendList(e, "operators", "string", this.operators);
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("getOperatorsResponse");
	  serialize(e);
	  return e;
	  
	}

	@Override
	protected void parseFields(Element e) throws Exception {
		super.parseFields(e);
NodeList ex1 = DomHelper.childElements(e,"operators");
 if( ex1 !=null ) { 
int len = ex1.getLength();
for(int i=0;i<len;i++) {
 Element ex2 = (Element)ex1.item(i);
// Each item goes through DomHelper.readText with a null name, unlike the named scalar fields, and the result is
// appended.
operators.addElement(DomHelper.readText(ex2,null, false));
  
}
}

}

public Vector<String> 	getOperators(){
return this.operators;
}


public void setOperators(Vector<String> value){
this.operators = value;
}


}
