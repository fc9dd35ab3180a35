/*
 * Converts a routing result that also carries a routing state between XML and objects. fromElement
 * creates an instance and fills it through parseFields, which reads the inherited fields before
 * the routingState child. toElement wraps serialize, which writes the inherited fields first and
 * routingState after them, in a getRoutingStateResponse element.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class GetRoutingStateResponse extends RoutingResult {

	private RoutingState routingState;

	public static GetRoutingStateResponse fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		GetRoutingStateResponse s = new GetRoutingStateResponse();
		s.parseFields(parent);
		return s;
	}

	@Override
	public void serialize(Element parent){
		super.serialize(parent);
		// A null routingState writes no element at all.
		if(routingState!=null)
			DomHelper.appendObject(parent,"routingState",null,routingState);
	}

	@Override
	public Element toElement(Element parent){
		Element n = parent.getOwnerDocument().createElement("getRoutingStateResponse");
		serialize(n);
		return n;
	}

	@Override
	protected void parseFields(Element parent)throws Exception{
		super.parseFields(parent);
		Element e_routingState = DomHelper.childElement(parent,"routingState");
		setRoutingState(RoutingState.parse(e_routingState));

	}

	public RoutingState getRoutingState() {
		return routingState;
	}

	public void setRoutingState(RoutingState routingState) {
		this.routingState = routingState;
	}

}
