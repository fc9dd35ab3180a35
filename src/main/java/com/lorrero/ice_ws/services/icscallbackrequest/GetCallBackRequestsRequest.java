/*
 * Request body for the fetch operation, with two optional strings, a session id and a login name.
 * parse fills a new instance through readFields, serialize writes each non-null value as a child
 * tag, and toElement wraps that output in a getCallBackRequestsRequest element.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class GetCallBackRequestsRequest extends XmlSerializable {
    private String fwSessionId;
    private String loginName;

    /**
     * A null element yields null rather than an empty request.
     */
    public static GetCallBackRequestsRequest parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        GetCallBackRequestsRequest x = new GetCallBackRequestsRequest();
        x.readFields(e);
        return x;
    }

    @Override
    public void serialize(Element e) {
        // A null field writes no tag; the order fwSessionId, then loginName, matches the order
        // GetCallBackRequestsCall adds its parameters.
        if(fwSessionId!=null)
            DomHelper.appendText(e,"fwSessionId",fwSessionId,false);
        if(loginName!=null)
            DomHelper.appendText(e,"loginName",loginName,false);
    }

    @Override
    public Element toElement(Element parent) {
        // Only the owner document is taken from parent; the returned element is not appended to
        // it.
        Element e = parent.getOwnerDocument().createElement("getCallBackRequestsRequest");
        serialize(e);
        return e;
    }

    public String getFwSessionId() {
        return fwSessionId;
    }

    public String getLoginName() {
        return loginName;
    }

    protected void readFields(Element e) throws Exception {
        this.setFwSessionId(DomHelper.readText(e,"fwSessionId",false));
        this.setLoginName(DomHelper.readText(e,"loginName",false));
    }

    public void setFwSessionId(String fwSessionId) {
        this.fwSessionId = fwSessionId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
