/*
 * Holds a login response and converts it to and from a DOM element. fromElement() builds an
 * instance and fills it through populate(), which reads a nested status element plus seven text or
 * numeric children. serialize() writes the same children back in the same order, and toElement()
 * wraps them in a new AlcLogonResult element. The status child is handled by AlcStatus, so the two
 * classes must agree on its layout.
 */
package com.lorrero.ice_ws.services.xmlphone;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * login response
 * 
 */
public class AlcLogonResult extends XmlSerializable {
    
    /**
     * Every field may be null. populate stores whatever the lookups return, and serialize() skips null
     * fields except newPort, which is always passed through String.valueOf.
     */
    private AlcStatus status;
    public AlcStatus getStatus(){return this.status;}
    public void setStatus(AlcStatus status){this.status=status;}
    
    private String sessionId;
    public String getSessionId(){return this.sessionId;}
    public void setSessionId(String sessionId){this.sessionId=sessionId;}
    
    private String userName;
    public String getUserName(){return this.userName;}
    public void setUserName(String userName){this.userName=userName;}
    
    private String name;
    public String getName(){return this.name;}
    public void setName(String name){this.name=name;}
    
    private String firstName;
    public String getFirstName(){return this.firstName;}
    public void setFirstName(String firstName){this.firstName=firstName;}
    
    private String lineNumber;
    public String getLineNumber(){return this.lineNumber;}
    public void setLineNumber(String lineNumber){this.lineNumber=lineNumber;}
    
    private String newAddress;
    public String getNewAddress(){return this.newAddress;}
    public void setNewAddress(String newAddress){this.newAddress=newAddress;}
    
    private Long newPort;
    public Long getNewPort(){return this.newPort;}
    public void setNewPort(Long newPort){this.newPort=newPort;}
        
    /// @brief deserialize AlcLogonResult object
    public static AlcLogonResult fromElement( Element e) throws Exception {
        // A missing element yields null instead of an empty result, so callers can pass the output
        // of a child lookup straight in.
        if( e == null )
            return null;
        AlcLogonResult x = new AlcLogonResult();
        x.populate(e);
        return x;
    }
    
    @Override
    public void serialize(Element e){
        // status is nested as a whole AlcStatus subtree under a status element, not written as
        // text.
        if(status!=null)DomHelper.appendObject(e,"status", null, status);
        if(sessionId!=null)DomHelper.appendText(e,"sessionId",String.valueOf(sessionId),false);
        if(userName!=null)DomHelper.appendText(e,"userName",String.valueOf(userName),false);
        if(name!=null)DomHelper.appendText(e,"name",String.valueOf(name),false);
        if(firstName!=null)DomHelper.appendText(e,"firstName",String.valueOf(firstName),false);
        if(lineNumber!=null)DomHelper.appendText(e,"lineNumber",String.valueOf(lineNumber),false);
        if(newAddress!=null)DomHelper.appendText(e,"newAddress",String.valueOf(newAddress),false);
        // Unlike the fields above, newPort has no null check, so a newPort element is emitted on
        // every call.
        DomHelper.appendText(e,"newPort",String.valueOf(newPort),false);
    }
    
    @Override
    public Element toElement(Element parent) {
        // The new element is created in the parent's document but not appended to it, so the
        // caller must attach it.
        Element em = parent.getOwnerDocument().createElement("AlcLogonResult");
        this.serialize(em);
        return em;
    }    
    
    /// @brief deserialize object
    protected void populate(Element parent) throws Exception{
        // When childElement yields null, AlcStatus.fromElement returns null and status stays
        // unset.
        setStatus(AlcStatus.fromElement(DomHelper.childElement(parent, "status")));
        setSessionId(DomHelper.readText(parent, "sessionId",false));
        setUserName(DomHelper.readText(parent, "userName",false));
        setName(DomHelper.readText(parent, "name",false));
        setFirstName(DomHelper.readText(parent, "firstName",false));
        setLineNumber(DomHelper.readText(parent, "lineNumber",false));
        setNewAddress(DomHelper.readText(parent, "newAddress",false));
        // newPort is read through readLong rather than readText, which gives a Long to match the
        // field.
        setNewPort(DomHelper.readLong(parent, "newPort",false));
    }
}
