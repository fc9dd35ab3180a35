/*
 * Holds one call leg's device, media and state strings, three security and mute flags, and an
 * optional nested LegCapabilities, and converts them to and from DOM child elements. readFields
 * reads each value from a named child and hands the capabilities child to LegCapabilities.parse.
 * serialize writes the strings and the capabilities only when non-null, but always writes the
 * three flags. toElement creates a Leg element in the owner document of the given element, fills
 * it through serialize, and returns it without appending it anywhere.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * Leg information
 */

public class Leg extends XmlSerializable{
    
    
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
    public void serialize(Element e) {
        if(deviceId != null){
            DomHelper.appendText(e, "deviceId", String.valueOf(deviceId), false);
        
        }
        
        if(media != null){
            DomHelper.appendText(e, "media", String.valueOf(media), false);
        
        }
        
        if(state != null){
            DomHelper.appendText(e, "state", String.valueOf(state), false);
        
        }
        
        // mediaSecured, transportSecured and muted are boxed Booleans unboxed by these ternaries,
        // so all three must be set before serialize runs; each is written as the literal "true" or
        // "false".
        DomHelper.appendText(e, "mediaSecured", mediaSecured ? "true" : "false", false);
        
        DomHelper.appendText(e, "transportSecured", transportSecured ? "true" : "false", false);
        
        DomHelper.appendText(e, "muted", muted ? "true" : "false", false);
        
        if(capabilities != null){
            // The nested object goes out under the name capabilities, the same child name
            // readFields later passes to LegCapabilities.parse, so both names must change
            // together.
            DomHelper.appendObject(e, "capabilities",null, capabilities);
        
        }

    }

    @Override
    public Element toElement(Element e) {
                    
        Element se = e.getOwnerDocument().createElement("Leg");
        serialize(se);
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
        
        setDeviceId(DomHelper.readText(element, "deviceId", false));
        
        setMedia(DomHelper.readText(element, "media", false));
        
        setState(DomHelper.readText(element, "state", false));
        
        setMediaSecured(DomHelper.readBoolean(element, "mediaSecured", false));
        
        setTransportSecured(DomHelper.readBoolean(element, "transportSecured", false));
        
        setMuted(DomHelper.readBoolean(element, "muted", false));
        
        // If childElement yields null because there is no capabilities child,
        // LegCapabilities.parse returns null, capabilities stays null, and serialize skips it.
        setCapabilities(LegCapabilities.parse(DomHelper.childElement(element, "capabilities")));
        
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
