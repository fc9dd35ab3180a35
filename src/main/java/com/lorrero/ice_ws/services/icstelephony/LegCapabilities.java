/*
 * Carries nine boxed permission flags for a leg and round-trips them through a DOM element. parse
 * builds an instance and fills every flag through readFields, and serialize writes each flag as a
 * child text element. toElement wraps that output in a new LegCapabilities element created from
 * the given element's owner document. Leg reads and writes this object as its capabilities child,
 * so the child names here must stay in step with readFields.
 */
package com.lorrero.ice_ws.services.icstelephony;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * Capabilities of a leg
 */

public class LegCapabilities extends XmlSerializable{
    
    
    /**
     * A null element yields null instead of an object with unset flags; Leg passes the result
     * straight to setCapabilities, so a missing child leaves the leg without capabilities.
     */
    public static LegCapabilities parse(Element elementb) throws Exception{
        if(elementb == null){return null;}
        LegCapabilities c = new LegCapabilities();
        c.readFields(elementb);
        return c;
    
    }

    private Boolean answer;

    
    
    private Boolean drop;

    
    
    private Boolean hold;

    
    
    private Boolean retrieve;

    
    
    private Boolean reconnect;

    
    
    private Boolean mute;

    
    
    private Boolean unMute;

    
    
    private Boolean sendDtmf;

    
    
    private Boolean switchDevice;

    
    

    @Override
    public void serialize(Element e) {
        
        // All nine flags are unboxed, so every one must be non-null before serialize is called. A null
        // flag throws NullPointerException part-way through, leaving e holding only the flags
        // written before it. None is ever omitted; each is written as "true" or "false".
        DomHelper.appendText(e, "answer", answer ? "true" : "false", false);
        
        DomHelper.appendText(e, "drop", drop ? "true" : "false", false);
        
        DomHelper.appendText(e, "hold", hold ? "true" : "false", false);
        
        DomHelper.appendText(e, "retrieve", retrieve ? "true" : "false", false);
        
        DomHelper.appendText(e, "reconnect", reconnect ? "true" : "false", false);
        
        DomHelper.appendText(e, "mute", mute ? "true" : "false", false);
        
        DomHelper.appendText(e, "unMute", unMute ? "true" : "false", false);
        
        DomHelper.appendText(e, "sendDtmf", sendDtmf ? "true" : "false", false);
        
        // All nine child names written here match the keys readFields reads, so renaming one side
        // alone breaks the round trip.
        DomHelper.appendText(e, "switchDevice", switchDevice ? "true" : "false", false);
                
    }

    @Override
    public Element toElement(Element e) {
                    
        // The new element is created in the owner document of e but is not appended to it; the
        // caller decides where it goes.
        Element se = e.getOwnerDocument().createElement("LegCapabilities");
        serialize(se);
        return se;
    }

    
    /**
     * Each getter returns the stored Boolean as it is, so a flag that was never set comes back as
     * null rather than false.
     */
    public Boolean getAnswer(){
        return answer;
    }

    
    
    public Boolean getDrop(){
        return drop;
    }

    
    
    public Boolean getHold(){
        return hold;
    }

    
    
    public Boolean getMute(){
        return mute;
    }

    
    
    public Boolean getReconnect(){
        return reconnect;
    }

    
    
    public Boolean getRetrieve(){
        return retrieve;
    }

    
    
    public Boolean getSendDtmf(){
        return sendDtmf;
    }

    
    
    public Boolean getSwitchDevice(){
        return switchDevice;
    }

    
    
    public Boolean getUnMute(){
        return unMute;
    }

    
    
    /**
     * Every read overwrites all nine flags, in the same order serialize writes them.
     */
    protected void readFields(Element element) throws Exception {
        
        setAnswer(DomHelper.readBoolean(element, "answer", false));
        
        setDrop(DomHelper.readBoolean(element, "drop", false));
        
        setHold(DomHelper.readBoolean(element, "hold", false));
        
        setRetrieve(DomHelper.readBoolean(element, "retrieve", false));
        
        setReconnect(DomHelper.readBoolean(element, "reconnect", false));
        
        setMute(DomHelper.readBoolean(element, "mute", false));
        
        setUnMute(DomHelper.readBoolean(element, "unMute", false));
        
        setSendDtmf(DomHelper.readBoolean(element, "sendDtmf", false));
        
        setSwitchDevice(DomHelper.readBoolean(element, "switchDevice", false));
        
    }

    /**
     * The setters accept null, but serialize then fails on the unboxing described above.
     */
    public void setAnswer(Boolean dv) {
        answer = dv;
    }

    public void setDrop(Boolean dv) {
        drop = dv;
    }

    public void setHold(Boolean dv) {
        hold = dv;
    }

    public void setMute(Boolean dv) {
        mute = dv;
    }

    public void setReconnect(Boolean dv) {
        reconnect = dv;
    }

    public void setRetrieve(Boolean dv) {
        retrieve = dv;
    }

    public void setSendDtmf(Boolean dv) {
        sendDtmf = dv;
    }

    public void setSwitchDevice(Boolean dv) {
        switchDevice = dv;
    }

    public void setUnMute(Boolean dv) {
        unMute = dv;
    }


}
