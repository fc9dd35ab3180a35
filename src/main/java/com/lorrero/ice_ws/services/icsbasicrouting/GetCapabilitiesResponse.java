/*
 * Converts the reply to a get-capabilities request to and from XML. The superclass handles the
 * inherited ServiceResult fields, then one BasicRoutingCapabilities object is carried under the
 * child element "capabilities".
 */
package com.lorrero.ice_ws.services.icsbasicrouting;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

/**
 * This GetCapabilitiesResponse holds the response from ICE regarding capabilities state of a specified subscriber.
 */
public class GetCapabilitiesResponse extends ServiceResult {

    /**
     * This holds the capabilities information for the user.
     */
    private BasicRoutingCapabilities capabilities;

    public static GetCapabilitiesResponse fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        GetCapabilitiesResponse clazz = new GetCapabilitiesResponse();
        clazz.parseFields(e);
        return clazz;
    }

    @Override
    public void serialize(Element element) {
        super.serialize(element);
        // When capabilities is null, no "capabilities" child is written, so that element appears
        // only when the field is set.
        if (capabilities != null)
            DomHelper.appendObject(element, "capabilities", null, capabilities);
    }

    @Override
    public Element toElement(Element root) {
        Element e = root.getOwnerDocument().createElement("getCapabilitiesResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
        // The child name must match the one serialize writes. The nested object reads its own
        // eleven flags, and BasicRoutingCapabilities.fromElement returns null when given a null
        // element.
        setCapabilities(BasicRoutingCapabilities.fromElement(DomHelper.childElement(e, "capabilities")));
    }

    /*
     * Getters
     */

    public BasicRoutingCapabilities getCapabilities() {
        return capabilities;
    }

    /*
     * Setters
     */

    public void setCapabilities(BasicRoutingCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
