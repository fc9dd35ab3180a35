/*
 * Carries login credentials, a login name and a password, as the request of XmlPhoneClient.login,
 * which nests it under the operation element. serialize() and populate() use the same two element
 * names.
 */
package com.lorrero.ice_ws.services.xmlphone;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/// login credentials
/// 
public class UserLogin extends XmlSerializable {
    
    /**
     * Both credentials are optional on output. serialize() omits whichever one is null.
     */
    private String loginName;
    public String getLoginName(){return this.loginName;}
    public void setLoginName(String loginName){this.loginName=loginName;}
    
    private String password;
    public String getPassword(){return this.password;}
    public void setPassword(String password){this.password=password;}
        
    /// @brief deserialize UserLogin object
    public static UserLogin fromElement( Element e) throws Exception {
        if( e == null )
            return null;
        UserLogin x = new UserLogin();
        x.populate(e);
        return x;
    }
    
    @Override
    public void serialize(Element e){
        // The password is written as plain element text, just like the login name.
        if(loginName!=null)DomHelper.appendText(e,"loginName",String.valueOf(loginName),false);
        if(password!=null)DomHelper.appendText(e,"password",String.valueOf(password),false);
    }
    
    @Override
    public Element toElement(Element parent) {
        // The element is built in the parent's document but not attached; the caller appends it.
        Element em = parent.getOwnerDocument().createElement("UserLogin");
        this.serialize(em);
        return em;
    }    
    
    /// @brief deserialize object
    protected void populate(Element parent) throws Exception{
        // Reads the same two names that serialize() writes, so a round trip keeps both
        // credentials.
        setLoginName(DomHelper.readText(parent, "loginName",false));
        setPassword(DomHelper.readText(parent, "password",false));
    }
}
