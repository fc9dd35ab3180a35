/*
 * Holds the nomadic state returned for a session: a nested AlcStatus plus state, home number and
 * fallback number text. fromElement() fills a new instance through populate(), and serialize()
 * with toElement() writes it back using the same element names. XmlPhoneClient.getNomadicState
 * produces it from the response body.
 */
package com.lorrero.ice_ws.services.xmlphone;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * class that contains the nomadic information associated to a session id
 * 
 */
public class NomadicStateResult extends XmlSerializable {
    
    /**
     * Every field may be null. serialize() writes only the non-null ones, so a round trip keeps unset
     * fields absent.
     */
    private AlcStatus status;
    public AlcStatus getStatus(){return this.status;}
    public void setStatus(AlcStatus status){this.status=status;}
    
    private String state;
    public String getState(){return this.state;}
    public void setState(String state){this.state=state;}
    
    private String homeNumber;
    public String getHomeNumber(){return this.homeNumber;}
    public void setHomeNumber(String homeNumber){this.homeNumber=homeNumber;}
    
    private String fallbackNumber;
    public String getFallbackNumber(){return this.fallbackNumber;}
    public void setFallbackNumber(String fallbackNumber){this.fallbackNumber=fallbackNumber;}
        
    /// @brief deserialize NomadicStateResult object
    public static NomadicStateResult fromElement( Element e) throws Exception {
        // Returns null for a null element, so a response without the result child gives a null
        // result.
        if( e == null )
            return null;
        NomadicStateResult x = new NomadicStateResult();
        x.populate(e);
        return x;
    }
    
    @Override
    public void serialize(Element e){
        // The status subtree is written through the object's own serialization, under a status
        // element.
        if(status!=null)DomHelper.appendObject(e,"status", null, status);
        if(state!=null)DomHelper.appendText(e,"state",String.valueOf(state),false);
        if(homeNumber!=null)DomHelper.appendText(e,"homeNumber",String.valueOf(homeNumber),false);
        if(fallbackNumber!=null)DomHelper.appendText(e,"fallbackNumber",String.valueOf(fallbackNumber),false);
    }
    
    @Override
    public Element toElement(Element parent) {
        // Creates the element in the parent's document without appending it; attaching it is left
        // to the caller.
        Element em = parent.getOwnerDocument().createElement("NomadicStateResult");
        this.serialize(em);
        return em;
    }    
    
    /// @brief deserialize object
    protected void populate(Element parent) throws Exception{
        // Status is read from its child element by AlcStatus; when that child is absent, the field
        // stays null.
        setStatus(AlcStatus.fromElement(DomHelper.childElement(parent, "status")));
        setState(DomHelper.readText(parent, "state",false));
        setHomeNumber(DomHelper.readText(parent, "homeNumber",false));
        setFallbackNumber(DomHelper.readText(parent, "fallbackNumber",false));
    }
}
