/*
 * Carries a numeric status code and a text label for an XML API request; populate() reads them and
 * serialize() writes them. AlcLogonResult and NomadicStateResult nest it as their status child.
 */
package com.lorrero.ice_ws.services.xmlphone;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 * class that contains status code and message of the execution of an XML API request.
 * 
 */
public class AlcStatus extends XmlSerializable{
    
    private Integer code;
    public Integer getCode(){return this.code;}
    public void setCode(Integer code){this.code=code;}
    
    private String label;
    public String getLabel(){return this.label;}
    public void setLabel(String label){this.label=label;}
        
    /// @brief deserialize AlcStatus object
    public static AlcStatus fromElement( Element e) throws Exception {
        if( e == null )
            return null;
        AlcStatus x = new AlcStatus();
        x.populate(e);
        return x;
    }
    
    @Override
    public void serialize(Element e){
        // code is written even when null, while label is dropped when null, so every serialized
        // status has a code element.
        DomHelper.appendText(e,"code",String.valueOf(code),false);
        if(label!=null)DomHelper.appendText(e,"label",String.valueOf(label),false);
    }
    
    @Override
    public Element toElement(Element parent) {
        Element em = parent.getOwnerDocument().createElement("AlcStatus");
        this.serialize(em);
        return em;
    }    
    
    /// @brief deserialize object
    protected void populate(Element parent) throws Exception{
        // code is read as an Integer to match the field type.
        setCode(DomHelper.readInteger(parent, "code",false));
        setLabel(DomHelper.readText(parent, "label",false));
    }
}
