/*
 * Holds the locator lookup result: a list of ServiceLocation entries and a session id string, on
 * top of what ServiceResult carries. parse builds an instance from a response element through
 * parseFields. parseFields runs super.parseFields first, then turns every locations child into a
 * ServiceLocation and reads fwSessionId. serialize works the other way, writing the base fields
 * before the list and the id.
 */
package com.lorrero.ice_ws.services.icslocator;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetServicesLocationResponse extends ServiceResult {


	public static GetServicesLocationResponse parse(Element el) throws Exception{
		if(el==null) return null;
		GetServicesLocationResponse obj = new GetServicesLocationResponse();
		obj.parseFields(el);
		return obj;
	}

    private Vector<ServiceLocation> locations = new Vector<ServiceLocation>();
    public Vector<ServiceLocation> getLocations() { return locations; }
    public void setLocations(Vector<ServiceLocation> value) { locations = value; }

    private String fwSessionId;
    public String getFwSessionId() { return fwSessionId; }
    public void setFwSessionId(String value) { fwSessionId = value; }


	@Override
	public void serialize(Element parent) {
        super.serialize(parent);
        if(locations != null) DomHelper.appendList(parent, "locations", null, locations);
        if(fwSessionId != null) DomHelper.appendText(parent, "fwSessionId", String.valueOf(fwSessionId), false);

	}

	@Override
	public Element toElement(Element parent) {
		// The element is created from the parent's document but not attached to it, so the caller
		// must append it.
		Element el = parent.getOwnerDocument().createElement("getServicesLocationResponse");
		serialize(el);
		return el;
	}


	@Override
	protected void parseFields(Element el) throws Exception{
        super.parseFields(el);
    NodeList nodes = DomHelper.childElements(el, "locations");
	if(nodes!=null){
	 for(int i=0;i<nodes.getLength();i++){
		Element el1 = (Element) nodes.item(i);
		// Entries are appended in NodeList order to the vector, which parse's fresh object starts
		// empty.
		locations.addElement(ServiceLocation.parse(el1));
	}
	}

    String s = DomHelper.readText(el,"fwSessionId", false);
    fwSessionId = s;

	}
}
