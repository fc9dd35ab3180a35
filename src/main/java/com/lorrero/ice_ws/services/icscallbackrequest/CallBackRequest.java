/*
 * Holds one callback request record of five optional strings and converts it to and from a DOM
 * element. parse builds an instance from an element through readFields, which looks each value up
 * by tag name. serialize writes the same tags back as child text elements of a given element.
 * toElement wraps that output in a new element named CallBackRequest.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class CallBackRequest extends XmlSerializable {
    private String type;
    private String phoneNumber;
    private String login;
    private String name;
    private String firstName;

    /**
     * A null element gives null rather than an empty instance; otherwise every field is set by
     * readFields, and any exception from readText propagates to the caller.
     */
    public static CallBackRequest parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        CallBackRequest x = new CallBackRequest();
        x.readFields(e);
        return x;
    }

    @Override
    public void serialize(Element e) {
        // Each field is written only when non-null, so an unset field leaves no tag at all. The
        // order type, phoneNumber, login, name, firstName fixes the order of the children, so a
        // record with only login and name set produces exactly two children in that order.
        if(type!=null)
            DomHelper.appendText(e,"type",type,false);
        if(phoneNumber!=null)
            DomHelper.appendText(e,"phoneNumber",phoneNumber,false);
        if(login!=null)
            DomHelper.appendText(e,"login",login,false);
        if(name!=null)
            DomHelper.appendText(e,"name",name,false);
        if(firstName!=null)
            DomHelper.appendText(e,"firstName",firstName,false);
    }

    @Override
    public Element toElement(Element parent) {
        // The parent is used only for its owner document; the new element is returned without
        // being appended to it, so the caller must attach it.
        Element e = parent.getOwnerDocument().createElement("CallBackRequest");
        serialize(e);
        return e;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getType() {
        return type;
    }

    /**
     * Each tag name read here must match the name written in serialize, or the field will not round-trip.
     */
    protected void readFields(Element e) throws Exception {
        this.setType(DomHelper.readText(e,"type",false));
        this.setPhoneNumber(DomHelper.readText(e,"phoneNumber",false));
        this.setLogin(DomHelper.readText(e,"login",false));
        this.setName(DomHelper.readText(e,"name",false));
        this.setFirstName(DomHelper.readText(e,"firstName",false));
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setType(String type) {
        this.type = type;
    }
}
