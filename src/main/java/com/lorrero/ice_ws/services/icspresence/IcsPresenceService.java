package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Web Service Presence Application Programming Interface
 */


public class IcsPresenceService extends SoapService {

    /**
     * Every instance is built with this same fixed string. The four operations below all run
     * through the instance.
     */
    public IcsPresenceService() {
        setUrl("/api/services/IcsPresence");
    }

    /**
     * get Basic Routing State Request Data
     *
     * @param fwSessionId - Identification of the session.
     *
     * @param loginName - The login name of the user.
     *
     * @param contact - The contacts to query.
     *
     * @param getBasicRoutingStateCallback - get Basic Routing State callback
     */
    public void getBasicRoutingState(String fwSessionId, String loginName,
             Vector<ContactId> contact,
        final GetBasicRoutingStateCallback getBasicRoutingStateCallback){

        // Arguments are stored as given. The contact vector is not copied, so if it changes before
        // the request is built, the request carries the changed contents.
        new GetBasicRoutingStateCall(fwSessionId, loginName, contact,
                getBasicRoutingStateCallback).start();
    }

    /**
     * Holds the arguments until perform() builds the request. The callback is handed to the superclass
     * constructor.
     */
    class GetBasicRoutingStateCall extends com.neurospeech.wsclient.SoapTask {
        String fwSessionId;
        String loginName;
        Vector<ContactId> contact;

        GetBasicRoutingStateCall(String fwSessionId, String loginName,
            Vector<ContactId> contact,
                GetBasicRoutingStateCallback getBasicRoutingStateCallback){
        super(getBasicRoutingStateCallback);
        this.fwSessionId = fwSessionId;
        this.loginName = loginName;
        this.contact = contact;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage env = IcsPresenceService.this.newRequest("getBasicRoutingStateRequest",
                    "http://www.alcatel-lucent.com/wsp/ns/2009/10/16/ics/presenceServiceSchema",
                    "getBasicRoutingStateRequest", null);
            Element elm = env.operation;

            // fwSessionId and loginName go in before the contacts, in the same order that
            // GetBasicRoutingStateRequest.serialize() uses.
            IcsPresenceService.this.addParameter(elm, "fwSessionId",fwSessionId);
            IcsPresenceService.this.addParameter(elm, "loginName",loginName);
            DomHelper.appendList(elm, "contact", null, contact);
            Element result = IcsPresenceService.this.invoke(env).body;
            // Only the first child is parsed. If that node is not an Element, for example
            // whitespace text, the cast throws ClassCastException. A null first child gives a null
            // response.
            result = (Element) result.getFirstChild();
            // The type parsed here must match the cast in GetBasicRoutingStateCallback.onSuccess().
            this.result =  GetBasicRoutingStateResponse.fromElement(result);
        }
    }

    /**
     * This is an inner class, so it is created through an instance, as service.new
     * GetBasicRoutingStateCallback() { ... }, with onResponse overridden.
     */
    public class GetBasicRoutingStateCallback extends com.neurospeech.wsclient.TypedSoapCallback {

        @Override
        protected final void onSuccess() {
            // Because onSuccess() is final, subclasses react only through onResponse. If result holds another
            // type the cast throws ClassCastException, and a null result is passed on as null.
            GetBasicRoutingStateResponse res = (GetBasicRoutingStateResponse)result;
            onResponse(res);
        }

        /**
         * Does nothing by default. Override it to handle the response, which may be null.
         */
        protected void onResponse(GetBasicRoutingStateResponse ser) {}
    }


    /**
     * get Presence Request Data
     *
     * @param fwSessionId - Identification of the session.
     *
     * @param loginName - The login name of the user.
     *
     * @param contact - The contacts to query.
     *
     * @param getPresenceCallback - get Presence callback
     */
    public void getPresence(String fwSessionId, String loginName,
            Vector<ContactId> contact,
        final GetPresenceCallback getPresenceCallback){

        // The contact vector is passed on without copying, just as in getBasicRoutingState.
        new GetPresenceCall(fwSessionId, loginName, contact,
                getPresenceCallback).start();
    }

    class GetPresenceCall extends com.neurospeech.wsclient.SoapTask {
        String fwSessionId;
        String loginName;
        Vector<ContactId> contact;

        GetPresenceCall(String fwSessionId, String loginName,
            Vector<ContactId> contact,
                GetPresenceCallback getPresenceCallback){
        super(getPresenceCallback);
        this.fwSessionId = fwSessionId;
        this.loginName = loginName;
        this.contact = contact;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage env = IcsPresenceService.this.newRequest("getPresenceRequest",
                    "http://www.alcatel-lucent.com/wsp/ns/2009/10/16/ics/presenceServiceSchema",
                    "getPresenceRequest", null);
            Element elm = env.operation;

            IcsPresenceService.this.addParameter(elm, "fwSessionId",fwSessionId);
            IcsPresenceService.this.addParameter(elm, "loginName",loginName);
            DomHelper.appendList(elm, "contact", null, contact);
            Element result = IcsPresenceService.this.invoke(env).body;
            // The same first-child rule applies as in GetBasicRoutingStateCall. A non-Element
            // first node throws, and a missing one gives null.
            result = (Element) result.getFirstChild();
            // This must match the cast in GetPresenceCallback.onSuccess().
            this.result =  GetPresenceResponse.fromElement(result);
        }
    }

    /**
     * Inner class: create it through an IcsPresenceService instance and override onResponse.
     */
    public class GetPresenceCallback extends com.neurospeech.wsclient.TypedSoapCallback {

        @Override
        protected final void onSuccess() {
            GetPresenceResponse res = (GetPresenceResponse)result;
            onResponse(res);
        }

        protected void onResponse(GetPresenceResponse ser) {}
    }


    /**
     * get Rich Presence Request Data
     *
     * @param fwSessionId - Identification of the session.
     *
     * @param loginName - The login name of the user.
     *
     * @param contact - The contacts to query.
     *
     * @param getRichPresenceCallback - get Rich Presence callback
     */
    public void getRichPresence(String fwSessionId, String loginName,
            Vector<ContactId> contact,
        final GetRichPresenceCallback getRichPresenceCallback){

        new GetRichPresenceCall(fwSessionId, loginName, contact,
                getRichPresenceCallback).start();
    }

    class GetRichPresenceCall extends com.neurospeech.wsclient.SoapTask {
        String fwSessionId;
        String loginName;
        Vector<ContactId> contact;

        GetRichPresenceCall(String fwSessionId, String loginName,
            Vector<ContactId> contact,
                GetRichPresenceCallback getRichPresenceCallback){
        super(getRichPresenceCallback);
        this.fwSessionId = fwSessionId;
        this.loginName = loginName;
        this.contact = contact;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage env = IcsPresenceService.this.newRequest("getRichPresenceRequest",
                    "http://www.alcatel-lucent.com/wsp/ns/2009/10/16/ics/presenceServiceSchema",
                    "getRichPresenceRequest", null);
            Element elm = env.operation;

            IcsPresenceService.this.addParameter(elm, "fwSessionId",fwSessionId);
            IcsPresenceService.this.addParameter(elm, "loginName",loginName);
            DomHelper.appendList(elm, "contact", null, contact);
            Element result = IcsPresenceService.this.invoke(env).body;
            // The first child must be an Element, or the cast throws. A missing child gives a null
            // response.
            result = (Element) result.getFirstChild();
            this.result =  GetRichPresenceResponse.fromElement(result);
        }
    }

    /**
     * Inner class: create it through an IcsPresenceService instance and override onResponse.
     */
    public class GetRichPresenceCallback extends com.neurospeech.wsclient.TypedSoapCallback {

        @Override
        protected final void onSuccess() {
            GetRichPresenceResponse res = (GetRichPresenceResponse)result;
            onResponse(res);
        }

        protected void onResponse(GetRichPresenceResponse ser) {}
    }


    /**
     * get Telephonic Availability Request Data
     *
     * @param fwSessionId - Identification of the session.
     *
     * @param loginName - The login name of the user.
     *
     * @param contact - The contacts to query.
     *
     * @param getTelephonicAvailabilityCallback - get Telephonic Availability callback
     */
    public void getTelephonicAvailability(String fwSessionId, String loginName,
            Vector<ContactId> contact,
        final GetTelephonicAvailabilityCallback getTelephonicAvailabilityCallback){

        new GetTelephonicAvailabilityCall(fwSessionId, loginName, contact,
                getTelephonicAvailabilityCallback).start();
    }

    class GetTelephonicAvailabilityCall extends com.neurospeech.wsclient.SoapTask {
        String fwSessionId;
        String loginName;
        Vector<ContactId> contact;

        GetTelephonicAvailabilityCall(String fwSessionId, String loginName,
            Vector<ContactId> contact,
                GetTelephonicAvailabilityCallback getTelephonicAvailabilityCallback){
        super(getTelephonicAvailabilityCallback);
        this.fwSessionId = fwSessionId;
        this.loginName = loginName;
        this.contact = contact;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage env = IcsPresenceService.this.newRequest("getTelephonicAvailabilityRequest",
                    "http://www.alcatel-lucent.com/wsp/ns/2009/10/16/ics/presenceServiceSchema",
                    "getTelephonicAvailabilityRequest", null);
            Element elm = env.operation;

            IcsPresenceService.this.addParameter(elm, "fwSessionId",fwSessionId);
            IcsPresenceService.this.addParameter(elm, "loginName",loginName);
            DomHelper.appendList(elm, "contact", null, contact);
            Element result = IcsPresenceService.this.invoke(env).body;
            result = (Element) result.getFirstChild();
            // The response is parsed as TelephonicAvailabilityResponse, without the Get prefix.
            // GetTelephonicAvailabilityCallback.onSuccess() casts to that same type, so change the two
            // together.
            this.result =  TelephonicAvailabilityResponse.fromElement(result);
        }
    }

    /**
     * Inner class: create it through an IcsPresenceService instance and override onResponse.
     */
    public class GetTelephonicAvailabilityCallback extends com.neurospeech.wsclient.TypedSoapCallback {

        @Override
        protected final void onSuccess() {
            TelephonicAvailabilityResponse res = (TelephonicAvailabilityResponse)result;
            onResponse(res);
        }

        protected void onResponse(TelephonicAvailabilityResponse ser) {}
    }

}
