/*
 * Converts a routing result with no fields of its own between XML and objects; only the element
 * name setOverflowRoutesResponse in toElement sets it apart, and serialize and parseFields defer
 * wholly to the inherited versions.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

public class SetOverflowRoutesResponse extends RoutingResult {


	public static SetOverflowRoutesResponse fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		SetOverflowRoutesResponse s = new SetOverflowRoutesResponse();
		s.parseFields(parent);
		return s;
	}

	@Override
	public void serialize(Element parent){
		super.serialize(parent);
	}

	@Override
	public Element toElement(Element parent){
		Element n = parent.getOwnerDocument().createElement("setOverflowRoutesResponse");
		serialize(n);
		return n;
	}

	@Override
	protected void parseFields(Element parent)throws Exception{
		super.parseFields(parent);
	}


}
