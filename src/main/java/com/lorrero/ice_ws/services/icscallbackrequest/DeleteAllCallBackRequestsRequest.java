/*
 * Request body with two optional strings, a session id and a login name, that converts to and from
 * a DOM element. parse fills a new instance through readFields, serialize writes each non-null
 * field as a child tag, and toElement wraps that output in a deleteAllCallBackRequestsRequest
 * element.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class DeleteAllCallBackRequestsRequest extends XmlSerializable {
    private String fwSessionId;
    private String loginName;

    /**
     * A null element gives null, not an empty instance.
     */
    public static DeleteAllCallBackRequestsRequest parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        DeleteAllCallBackRequestsRequest x = new DeleteAllCallBackRequestsRequest();
        x.readFields(e);
        return x;
    }

    @Override
    public void serialize(Element e) {
        // Null fields are left out entirely rather than written as empty tags; the order is
        // fwSessionId, then loginName.
        if(fwSessionId!=null)
            DomHelper.appendText(e,"fwSessionId",fwSessionId,false);
        if(loginName!=null)
            DomHelper.appendText(e,"loginName",loginName,false);
    }

    @Override
    public Element toElement(Element parent) {
        // Only the parent's owner document is used; the element is returned unattached.
        Element e = parent.getOwnerDocument().createElement("deleteAllCallBackRequestsRequest");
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
