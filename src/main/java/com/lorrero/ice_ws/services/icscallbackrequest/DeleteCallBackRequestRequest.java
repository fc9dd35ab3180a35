/*
 * Request body for deleting one callback request, made of four optional strings: session id, login
 * name, cbrType and requester phone number. parse builds an instance through readFields, which
 * looks each value up by tag name. serialize writes the non-null values back as child tags, and
 * toElement wraps them in a deleteCallBackRequestRequest element.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class DeleteCallBackRequestRequest extends XmlSerializable {
    private String fwSessionId;
    private String loginName;
    private String cbrType;
    private String requesterPhoneNumber;

    /**
     * A null element returns null; any exception from readText propagates to the caller instead of
     * leaving a half-filled instance returned.
     */
    public static DeleteCallBackRequestRequest parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        DeleteCallBackRequestRequest x = new DeleteCallBackRequestRequest();
        x.readFields(e);
        return x;
    }

    @Override
    public void serialize(Element e) {
        // Tags are written in the order session id, login name, cbrType, phone number, each only
        // when non-null. A request with only cbrType set therefore produces a single child
        // element.
        if(fwSessionId!=null)
            DomHelper.appendText(e,"fwSessionId",fwSessionId,false);
        if(loginName!=null)
            DomHelper.appendText(e,"loginName",loginName,false);
        if(cbrType!=null)
            DomHelper.appendText(e,"cbrType",cbrType,false);
        if(requesterPhoneNumber!=null)
            DomHelper.appendText(e,"requesterPhoneNumber",requesterPhoneNumber,false);
    }

    @Override
    public Element toElement(Element parent) {
        // The parent supplies only the owner document; the caller must attach the returned
        // element.
        Element e = parent.getOwnerDocument().createElement("deleteCallBackRequestRequest");
        serialize(e);
        return e;
    }

    public String getCbrType() {
        return cbrType;
    }

    public String getFwSessionId() {
        return fwSessionId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getRequesterPhoneNumber() {
        return requesterPhoneNumber;
    }

    /**
     * These tag names must match those written in serialize, or the values will not round-trip.
     */
    protected void readFields(Element e) throws Exception {
        this.setFwSessionId(DomHelper.readText(e,"fwSessionId",false));
        this.setLoginName(DomHelper.readText(e,"loginName",false));
        this.setCbrType(DomHelper.readText(e,"cbrType",false));
        this.setRequesterPhoneNumber(DomHelper.readText(e,"requesterPhoneNumber",false));
    }

    public void setCbrType(String cbrType) {
        this.cbrType = cbrType;
    }

    public void setFwSessionId(String fwSessionId) {
        this.fwSessionId = fwSessionId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setRequesterPhoneNumber(String requesterPhoneNumber) {
        this.requesterPhoneNumber = requesterPhoneNumber;
    }
}
