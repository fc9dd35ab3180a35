package com.lorrero.ice_ws.services.icscallbackrequest;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import org.w3c.dom.Element;

/**
 * Request body asking for a callback from callee. All three fields are optional.
 */
public class RequestForCallBackRequest extends s_2 {
    private String fwSessionId;
    private String loginName;
    private String callee;

    /**
     * A null element gives null.
     */
    public static RequestForCallBackRequest parse(Element e) throws Exception {
        if(e==null){
            return null;
        }
        RequestForCallBackRequest x = new RequestForCallBackRequest();
        x.readFields(e);
        return x;
    }

    /**
     * Null fields are skipped. Set fields are written as fwSessionId, loginName, then callee.
     */
    @Override
    public void a(Element e) {
        if(fwSessionId!=null)
            r_2.a(e,"fwSessionId",fwSessionId,false);
        if(loginName!=null)
            r_2.a(e,"loginName",loginName,false);
        if(callee!=null)
            r_2.a(e,"callee",callee,false);
    }

    /**
     * The returned element is not appended to parent; the caller attaches it.
     */
    @Override
    public Element b(Element parent) {
        Element e = parent.getOwnerDocument().createElement("requestForCallBackRequest");
        a(e);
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
     * These tag names must match those written in a, or the values will not round-trip.
     */
    protected void readFields(Element e) throws Exception {
        this.setFwSessionId(r_2.q(e,"fwSessionId",false));
        this.setLoginName(r_2.q(e,"loginName",false));
        this.setCallee(r_2.q(e,"callee",false));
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
