/*
 * Converts a routing result with no fields of its own between XML and objects under the element
 * name setRoutesResponse.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

public class SetRoutesResponse extends RoutingResult {


	public static SetRoutesResponse fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		SetRoutesResponse s = new SetRoutesResponse();
		s.parseFields(parent);
		return s;
	}

	@Override
	public void serialize(Element parent){
		super.serialize(parent);
	}

	@Override
	public Element toElement(Element parent){
		// Only the outer element name differs from the other field-less result type; serialize
		// adds nothing beyond the inherited fields.
		Element n = parent.getOwnerDocument().createElement("setRoutesResponse");
		serialize(n);
		return n;
	}

	@Override
	protected void parseFields(Element parent)throws Exception{
		super.parseFields(parent);
	}


}
