/*
 * Request body for the callback request operation, made of three optional strings: session id,
 * login name and callee. parse builds an instance through readFields, serialize writes each
 * non-null value as a child tag, and toElement wraps that output in a requestForCallBackRequest
 * element.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class RequestForCallBackRequest extends XmlSerializable {
    private String fwSessionId;
    private String loginName;
    private String callee;

    /**
     * A null element gives null; otherwise all three fields are read by tag name.
     */
    public static RequestForCallBackRequest parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        RequestForCallBackRequest x = new RequestForCallBackRequest();
        x.readFields(e);
        return x;
    }

    @Override
    public void serialize(Element e) {
        // Tags are written in the order session id, login name, callee, and a null field writes no
        // tag, so an instance with only callee set yields one child.
        if(fwSessionId!=null)
            DomHelper.appendText(e,"fwSessionId",fwSessionId,false);
        if(loginName!=null)
            DomHelper.appendText(e,"loginName",loginName,false);
        if(callee!=null)
            DomHelper.appendText(e,"callee",callee,false);
    }

    @Override
    public Element toElement(Element parent) {
        // The parent is used only for its owner document; the caller attaches the returned
        // element.
        Element e = parent.getOwnerDocument().createElement("requestForCallBackRequest");
        serialize(e);
        return e;
    }

    public String getCallee() {
        return callee;
    }

    public String getFwSessionId() {
        return fwSessionId;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * These tag names must match those written in serialize, or the values will not round-trip.
     */
    protected void readFields(Element e) throws Exception {
        this.setFwSessionId(DomHelper.readText(e,"fwSessionId",false));
        this.setLoginName(DomHelper.readText(e,"loginName",false));
        this.setCallee(DomHelper.readText(e,"callee",false));
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public void setFwSessionId(String fwSessionId) {
        this.fwSessionId = fwSessionId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
