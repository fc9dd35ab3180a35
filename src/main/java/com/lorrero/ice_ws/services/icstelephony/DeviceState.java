package com.lorrero.ice_ws.services.icstelephony;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * Device state
 */

public class DeviceState extends s_2{
    
    
    /**
     * A null element gives null. Otherwise a new instance is filled by readFields.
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
    public void a(Element e) {
        // Null strings are left out entirely rather than written as empty values.
        if(deviceId != null){
            r_2.a(e, "deviceId", String.valueOf(deviceId), false);
        
        }
        
        r_2.a(e, "active", String.valueOf(active), false);
        
        r_2.a(e, "locked", String.valueOf(locked), false);
        
        if(state != null){
            r_2.a(e, "state", String.valueOf(state), false);
        
        }
        

    }

    @Override
    public Element b(Element e) {
                    
        // The "DeviceState" element is created in e's document and returned, not appended to e.
        Element se = e.getOwnerDocument().createElement("DeviceState");
        a(se);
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
        
        // Every read overwrites both deviceId and state, even when the element lacks them.
        setDeviceId(r_2.q(element, "deviceId", false));
        
        setActive(Boolean.TRUE.equals(r_2.h(element, "active", false)));
        
        setLocked(Boolean.TRUE.equals(r_2.h(element, "locked", false)));
        
        setState(r_2.q(element, "state", false));
        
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
