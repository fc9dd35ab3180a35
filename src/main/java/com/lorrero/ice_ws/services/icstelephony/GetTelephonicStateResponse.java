/*
 * Converts a telephonic-state result between a DOM element named getTelephonicStateResponse and
 * this object. The object holds the inherited ServiceResult fields plus two repeated children:
 * call entries and deviceCapabilities entries. parse builds a fresh instance and fills both
 * vectors from those children in document order, and serialize writes them back in the same order.
 */
package com.lorrero.ice_ws.services.icstelephony;

import java.util.Vector;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts empty, so serialize writes no call children until items are added. parseFields appends to
 * this vector rather than replacing it.
 */
public class GetTelephonicStateResponse extends ServiceResult{
    
    private Vector<Call> calls = new Vector<Call>();
    private Vector<DeviceCapabilities> deviceCapabilities = new Vector<DeviceCapabilities>();

    public static GetTelephonicStateResponse parse(Element n) throws Exception{
        if(n == null)
            return null;
        GetTelephonicStateResponse o = new GetTelephonicStateResponse();
        o.parseFields(n);
        return o;
    }
    @Override
    public void serialize(Element e){
        super.serialize(e);
        if(getCalls() != null)
            DomHelper.appendList(e, "call", null, getCalls());
        if(getDeviceCapabilities() != null)
            DomHelper.appendList(e, "deviceCapabilities", null, getDeviceCapabilities());
    }
    @Override
    public Element toElement(Element parent){
        Document doc = parent.getOwnerDocument();
        Element ee = doc.createElement("getTelephonicStateResponse");
        serialize(ee);
        return ee;
    }
    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
        // Each matching child becomes one list entry. For example, two call children and one
        // deviceCapabilities child leave calls with 2 items and deviceCapabilities with 1.
        NodeList nl = DomHelper.childElements(e, "call");
        if(nl != null){
            for(int nlIndex = 0; nlIndex < nl.getLength(); nlIndex++){
                Element r = (Element)nl.item(nlIndex);
                calls.addElement(Call.parseCall(r));
            }
        }
        nl = DomHelper.childElements(e, "deviceCapabilities");
        if(nl != null){
            for(int nlIndex = 0; nlIndex < nl.getLength(); nlIndex++){
                Element r = (Element)nl.item(nlIndex);
                deviceCapabilities.addElement(DeviceCapabilities.parse(r));
            }
        }
    }

    /**
     * Returns the live list, so edits made by callers show up in the next call to serialize.
     */
    public Vector<Call> getCalls() {
        return calls;
    }

    public Vector<DeviceCapabilities> getDeviceCapabilities() {
        return deviceCapabilities;
    }
    
    /**
     * Stores the given vector itself, not a copy; a null value makes serialize skip the call list.
     */
    public void setCalls(Vector<Call> calls) {
        this.calls = calls;
    }

    /**
     * Stores the reference as given; null makes serialize skip the deviceCapabilities list.
     */
    public void setDeviceCapabilities(Vector<DeviceCapabilities> deviceCapabilities) {
        this.deviceCapabilities = deviceCapabilities;
    }

}
