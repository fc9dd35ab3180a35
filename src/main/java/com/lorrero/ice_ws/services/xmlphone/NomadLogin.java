/*
 * Carries the nomadic login request: a session id, a mode and two phone numbers, all kept as
 * strings. XmlPhoneClient.nomadLogin nests it in the request. serialize() writes the set fields as
 * child text elements, and populate() reads the same four names back.
 */
package com.lorrero.ice_ws.services.xmlphone;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * login information relative to a nomadic session
 * 
 */
public class NomadLogin extends XmlSerializable{
    
    /**
     * All four fields are optional strings. serialize() leaves out any field that is null.
     */
    private String sessionId;
    public String getSessionId(){return this.sessionId;}
    public void setSessionId(String sessionId){this.sessionId=sessionId;}
    
    private String mode;
    public String getMode(){return this.mode;}
    public void setMode(String mode){this.mode=mode;}
    
    private String homeNumber;
    public String getHomeNumber(){return this.homeNumber;}
    public void setHomeNumber(String homeNumber){this.homeNumber=homeNumber;}
    
    private String fallbackNumber;
    public String getFallbackNumber(){return this.fallbackNumber;}
    public void setFallbackNumber(String fallbackNumber){this.fallbackNumber=fallbackNumber;}
        
    /// @brief deserialize NomadLogin object
    public static NomadLogin fromElement( Element e) throws Exception {
        // Null in gives null out, so an absent element never becomes an empty login.
        if( e == null )
            return null;
        NomadLogin x = new NomadLogin();
        x.populate(e);
        return x;
    }
    
    @Override
    public void serialize(Element e){
        // The order of the appends sets the child order in the output: sessionId, mode,
        // homeNumber, fallbackNumber.
        if(sessionId!=null)DomHelper.appendText(e,"sessionId",String.valueOf(sessionId),false);
        if(mode!=null)DomHelper.appendText(e,"mode",String.valueOf(mode),false);
        if(homeNumber!=null)DomHelper.appendText(e,"homeNumber",String.valueOf(homeNumber),false);
        if(fallbackNumber!=null)DomHelper.appendText(e,"fallbackNumber",String.valueOf(fallbackNumber),false);
    }
    
    @Override
    public Element toElement(Element parent) {
        // The element is created in the parent's document but left unattached, for the caller to
        // append.
        Element em = parent.getOwnerDocument().createElement("NomadLogin");
        this.serialize(em);
        return em;
    }    
    
    /// @brief deserialize object
    protected void populate(Element parent) throws Exception{
        // Each field is read by the same element name that serialize() writes, so a round trip
        // keeps the values.
        setSessionId(DomHelper.readText(parent, "sessionId",false));
        setMode(DomHelper.readText(parent, "mode",false));
        setHomeNumber(DomHelper.readText(parent, "homeNumber",false));
        setFallbackNumber(DomHelper.readText(parent, "fallbackNumber",false));
    }
}
