/*
 * Maps a device-state record to and from a DOM element. parse builds an instance by reading four
 * child values, and serialize writes them back as child text elements. toElement wraps that output
 * in a new DeviceState element created from the same document. The two strings are written only
 * when non-null, while the two flags are primitives and so are always written.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * Device state
 */

public class DeviceState extends XmlSerializable{
    
    
    /**
     * A null element yields null rather than an empty object, so callers must check the result.
     */
    public static DeviceState parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        DeviceState c = new DeviceState();
        c.readFields(elementb);
        return c;
    
    }

    /**
      * ID of the device
    */
    private String deviceId;

    
    
    private boolean active;

    
    
    private boolean locked;

    
    
    private String state;

    
    

    @Override
    public void serialize(Element e) {
        if(deviceId != null){
            DomHelper.appendText(e, "deviceId", String.valueOf(deviceId), false);
        
        }
        
        // active and locked are primitive booleans, so they default to false and never need a null
        // check before being written.
        DomHelper.appendText(e, "active", String.valueOf(active), false);
        
        DomHelper.appendText(e, "locked", String.valueOf(locked), false);
        
        if(state != null){
            DomHelper.appendText(e, "state", String.valueOf(state), false);
        
        }
        

    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("DeviceState");
        serialize(se);
        return se;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public String getState(){
        return state;
    }

    
    public boolean isActive(){
        return active;
    }

    
    
    public boolean isLocked(){
        return locked;
    }

    
    
    protected void readFields(Element element) throws Exception {
        
        setDeviceId(DomHelper.readText(element, "deviceId", false));
        
        // Boolean.TRUE.equals turns any result other than TRUE, including null, into false, so an
        // unreadable flag reads as false instead of failing on unboxing.
        setActive(Boolean.TRUE.equals(DomHelper.readBoolean(element, "active", false)));
        
        setLocked(Boolean.TRUE.equals(DomHelper.readBoolean(element, "locked", false)));
        
        setState(DomHelper.readText(element, "state", false));
        
    }

    public void setDeviceId(String dv) {
        deviceId = dv;
    }

    public void setActive(boolean dv) {
        active = dv;
    }

    public void setLocked(boolean dv) {
        locked = dv;
    }

    public void setState(String dv) {
        state = dv;
    }


}
