/*
 * Maps a response that carries only the inherited ServiceResult fields to and from a
 * searchByNameDtmfResponse element. serialize and parseFields only call super, and parse returns
 * null for a null element or a new instance filled through parseFields.
 */
package com.lorrero.ice_ws.services.icsuda;

import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;

public class SearchByNameDtmfResponse extends ServiceResult {
	
	public static SearchByNameDtmfResponse parse(Element el) throws Exception
	{
		if( el ==null )
			return null;
		
		SearchByNameDtmfResponse o = new SearchByNameDtmfResponse();
		o.parseFields(el);
		return o;
	}

	@Override
	public void serialize(Element e) {
		super.serialize(e);
		
	}
	
	@Override
	public Element toElement(Element rootElement) {
	  
	  Element e = rootElement.getOwnerDocument().createElement("searchByNameDtmfResponse");
	  serialize(e);
	  return e;
	  
	}

	@Override
	protected void parseFields(Element e) throws Exception {
		super.parseFields(e);

}


}
