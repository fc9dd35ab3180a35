package com.lorrero.ice_ws.services.icstelephony;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * Leg information
 */

public class Leg extends XmlSerializable{
    
    
    /**
     * A null element gives null. Otherwise a new instance is filled by readFields.
     */
    public static Leg parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        Leg c = new Leg();
        c.readFields(elementb);
        return c;
    
    }

    /**
      * ID of device
    */
    private String deviceId;

    
    
    private String media;

    
    
    private Boolean mediaSecured;

   
   
   private Boolean transportSecured;

   
   
   private Boolean muted;

   
   
    private String state;

    
    
    /**
      * Capabilities of leg
    */
    private LegCapabilities capabilities;

    
    

    @Override
    public void a(Element e) {
        // The strings and capabilities are written only when non-null.
        if(deviceId != null){
            DomHelper.a(e, "deviceId", String.valueOf(deviceId), false);
        
        }
        
        if(media != null){
            DomHelper.a(e, "media", String.valueOf(media), false);
        
        }
        
        if(state != null){
            DomHelper.a(e, "state", String.valueOf(state), false);
        
        }
        
        // mediaSecured, transportSecured and muted are unboxed here, so each must be non-null
        // before a runs. A null one throws NullPointerException after the earlier fields are
        // already in e. These flags are always written as "true" or "false", never omitted.
        DomHelper.a(e, "mediaSecured", mediaSecured ? "true" : "false", false);
        
        DomHelper.a(e, "transportSecured", transportSecured ? "true" : "false", false);
        
        DomHelper.a(e, "muted", muted ? "true" : "false", false);
        
        if(capabilities != null){
            DomHelper.e(e, "capabilities",null, capabilities);
        
        }

    }

    @Override
    public Element b(Element e) {
                    
        // The "Leg" element is returned detached from e.
        Element se = e.getOwnerDocument().createElement("Leg");
        a(se);
        return se;
    }

    public LegCapabilities getCapabilities(){
        return capabilities;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public String getMedia(){
        return media;
    }

    
    public Boolean getMediaSecured(){
        return mediaSecured;
    }

    
    
    public Boolean getMuted(){
        return muted;
    }

    
    
    public String getState(){
        return state;
    }

    
    
    public Boolean getTransportSecured(){
        return transportSecured;
    }

    
    
    protected void readFields(Element element) throws Exception {
        
        setDeviceId(DomHelper.q(element, "deviceId", false));
        
        setMedia(DomHelper.q(element, "media", false));
        
        setState(DomHelper.q(element, "state", false));
        
        setMediaSecured(DomHelper.h(element, "mediaSecured", false));
        
        setTransportSecured(DomHelper.h(element, "transportSecured", false));
        
        setMuted(DomHelper.h(element, "muted", false));
        
        // When no capabilities element is found, LegCapabilities.parse receives null and returns
        // null, so capabilities becomes null.
        setCapabilities(LegCapabilities.parse(DomHelper.k(element, "capabilities")));
        
    }

    public void setCapabilities(LegCapabilities dv) {
        capabilities = dv;
    }

    public void setDeviceId(String dv) {
        deviceId = dv;
    }

    public void setMedia(String dv) {
        media = dv;
    }

    public void setMediaSecured(Boolean dv) {
        mediaSecured = dv;
    }

    public void setMuted(Boolean dv) {
        muted = dv;
    }

    public void setState(String dv) {
        state = dv;
    }

    public void setTransportSecured(Boolean dv) {
        transportSecured = dv;
    }


}
