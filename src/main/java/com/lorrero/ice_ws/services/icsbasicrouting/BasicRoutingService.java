package com.lorrero.ice_ws.services.icsbasicrouting;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

/**
 * Each public method wraps its arguments and callback in a call object and invokes it. The typed
 * result reaches the caller only through the callback's onResponse.
 */
public class BasicRoutingService extends SoapService {
    public BasicRoutingService() {
        setUrl("/api/services/IcsBasicRouting");
    }

    /**
     * Requests the basic routing state for a named subscriber.
     */
    public void getBasicRoutingState(String fwSessionId, String loginName, final GetBasicRoutingStateCallback callback) {
        GetBasicRoutingStateCall c = new GetBasicRoutingStateCall(fwSessionId,loginName,callback);
        c.start();
    }

    /**
     * This is an inner class, so instances need an enclosing service, as in service.new
     * GetBasicRoutingStateCallback(). The default onResponse does nothing, so the response is
     * dropped unless it is overridden.
     */
    public class GetBasicRoutingStateCallback extends TypedSoapCallback {
        /**
         * Internal implementation, basically called by Service, this calls onResponse with properly typecasted object
         */
        @Override
        protected final void onSuccess() {
            // onSuccess is final, so subclasses handle results by overriding onResponse. The cast throws
            // ClassCastException if the stored result is not a GetBasicRoutingStateResponse.
            onResponse((GetBasicRoutingStateResponse)result);
        }

        /**
         * Override this function to handle the response.
         */
        protected void onResponse(GetBasicRoutingStateResponse response) {

        }

    }

    class GetBasicRoutingStateCall extends SoapTask {

        GetBasicRoutingStateCall(String fwSessionId, String loginName,GetBasicRoutingStateCallback callback) {
            super(callback);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;

        }
        String fwSessionId;
        String loginName;

        /**
         * Internal implementation of the method to implement the WS call.
         */
        @Override
        public void perform() throws Exception {
            SoapMessage soapRequest = BasicRoutingService.this.newRequest("getBasicRoutingStateRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/basicRoutingServiceSchema", "getBasicRoutingStateRequest",null);
            Element request = soapRequest.operation;
            BasicRoutingService.this.addParameter(request, "fwSessionId", fwSessionId);
            BasicRoutingService.this.addParameter(request, "loginName", loginName);
            SoapMessage soapResult  = BasicRoutingService.this.invoke(soapRequest);
            // The first child node is cast to Element. A text node there throws
            // ClassCastException, and no child gives null, which fromElement turns into a null
            // response.
            Element response = (Element)soapResult.body.getFirstChild();
            result = GetBasicRoutingStateResponse.fromElement(response);
        }
    }

    /**
     * Sets the basic routing state for a named subscriber.
     */
    public void setBasicRoutingState(String fwSessionId, String loginName,BasicRoutingState state, final SetBasicRoutingStateCallback callback) {
        SetBasicRoutingStateCall c = new SetBasicRoutingStateCall(fwSessionId,loginName,state,callback);
        c.start();
    }

    /**
     * Like GetBasicRoutingStateCallback, this is an inner class that needs an enclosing service
     * instance; its default onResponse ignores the response.
     */
    public class SetBasicRoutingStateCallback extends TypedSoapCallback {
        /**
         * Internal implementation, basically called by Service, this calls onResponse with properly typecasted object
         */
        @Override
        protected final void onSuccess() {
            onResponse((SetBasicRoutingStateResponse)result);
        }

        /**
         * Override this function to handle the response.
         */
        protected void onResponse(SetBasicRoutingStateResponse response) {

        }

    }

    class SetBasicRoutingStateCall extends SoapTask {

        SetBasicRoutingStateCall(String fwSessionId, String loginName,BasicRoutingState state,SetBasicRoutingStateCallback callback) {
            super(callback);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
            this.state = state;

        }
        String fwSessionId;
        String loginName;
        BasicRoutingState state;

        /**
         * Internal implementation of the method to implement the WS call.
         */
        @Override
        public void perform() throws Exception {
            SoapMessage soapRequest = BasicRoutingService.this.newRequest("setBasicRoutingStateRequest", "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/basicRoutingServiceSchema", "setBasicRoutingStateRequest",null);
            Element request = soapRequest.operation;
            BasicRoutingService.this.addParameter(request, "fwSessionId", fwSessionId);
            BasicRoutingService.this.addParameter(request, "loginName", loginName);
            // The state goes in an element named "state", the same name that
            // GetBasicRoutingStateResponse reads and writes.
            DomHelper.appendObject(request, "state", null, state);
            SoapMessage soapResult  = BasicRoutingService.this.invoke(soapRequest);
            Element response = (Element)soapResult.body.getFirstChild();
            result = SetBasicRoutingStateResponse.fromElement(response);
        }
    }

}
