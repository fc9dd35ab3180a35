/*
 * Client for the callback request web service, with four operations that share one schema
 * namespace. Each operation pairs a package-private task class with a public callback class. The
 * task stores the arguments, builds a SOAP request in perform, sends it with invoke and parses the
 * first child of the response body into result. The callback's final onSuccess casts that result
 * to the operation's response type and passes it to onResponse, which callers override to receive
 * it.
 */
package com.lorrero.ice_ws.services.icscallbackrequest;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;

import org.w3c.dom.Element;

/**
 * Client for the callback request operations. Each public method builds one call object for its
 * operation and starts it with start().
 */
public class CallBackRequestService extends SoapService {
    public CallBackRequestService(){
        // Every task below sends through invoke on this instance, so all four operations go to
        // this one path.
        setUrl("/api/services/IcsCallBackRequest");
    }

    /**
     * The callback's type ties this call to DeleteAllCallBackRequestsResponse, the type its
     * onSuccess casts to.
     */
    public void deleteAllCallBackRequests(String fwSessionId, String loginName, DeleteAllCallBackRequestsCallback cb){
        new DeleteAllCallBackRequestsCall(fwSessionId, loginName, cb).start();
    }

    /**
     * cbrType and requesterPhoneNumber are passed through unchanged; a null argument is forwarded
     * as-is to addParameter.
     */
    public void deleteCallBackRequest(String fwSessionId, String loginName, String cbrType, String requesterPhoneNumber, DeleteCallBackRequestCallback cb){
        new DeleteCallBackRequestCall(fwSessionId, loginName, cbrType, requesterPhoneNumber, cb).start();
    }

    public void getCallBackRequests(String fwSessionId, String loginName, GetCallBackRequestsCallback cb){
        new GetCallBackRequestsCall(fwSessionId, loginName, cb).start();
    }

    public void requestForCallBack(String fwSessionId, String loginName, String callee, RequestForCallBackCallback cb){
        new RequestForCallBackCall(fwSessionId, loginName, callee, cb).start();
    }

    /**
     * Holds the arguments until perform() builds the request.
     */
    class GetCallBackRequestsCall extends SoapTask{
        /**
         * The arguments are captured at construction and read later by perform; String values are
         * immutable, so later changes to the caller's variables do not reach the request.
         */
        String fwSessionId;
        String loginName;
        GetCallBackRequestsCall(String fwSessionId, String loginName, GetCallBackRequestsCallback cb){
            super(cb);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
        }
        @Override
        public void perform() throws Exception {
            // Each of the four perform methods repeats this namespace string, so any change must
            // be made in all four.
            final String NS = "http://www.alcatel-lucent.com/wsp/ns/2010/04/13/ics/cbrequestServiceSchema";
            // request.operation is the element that the parameters below are added to.
            SoapMessage request = CallBackRequestService.this.newRequest("getCallBackRequestsRequest",NS,"getCallBackRequestsRequest",null);
            Element node = request.operation;
            Element p = node;

            // Parameters are added in the same order that GetCallBackRequestsRequest.serialize
            // writes them: session id, then login name.
            CallBackRequestService.this.addParameter(p,"fwSessionId",fwSessionId);
            CallBackRequestService.this.addParameter(p,"loginName",loginName);
            // The response body's first child must be an element node. If there is no child, parse
            // returns null and result stays null.
            Element resultElement = (Element)CallBackRequestService.this.invoke(request).body.getFirstChild();
            result = GetCallBackRequestsResponse.parse(resultElement);
        }
    }

    /**
     * Subclass this and override onResponse to receive the parsed response; the default onResponse
     * ignores it.
     */
    public class GetCallBackRequestsCallback extends TypedSoapCallback
    {
        /**
         * Final, so every subclass gets this cast. result must hold a GetCallBackRequestsResponse, or
         * the cast throws ClassCastException.
         */
        @Override
        protected final void onSuccess()
        {
            this.onResponse((GetCallBackRequestsResponse) result);
        }

        protected void onResponse(GetCallBackRequestsResponse r){}
    }

    /**
     * Holds the four arguments of a single delete until perform sends them.
     */
    class DeleteCallBackRequestCall extends SoapTask{
        String fwSessionId;
        String loginName;
        String cbrType;
        String requesterPhoneNumber;
        DeleteCallBackRequestCall(String fwSessionId, String loginName, String cbrType, String requesterPhoneNumber, DeleteCallBackRequestCallback cb){
            super(cb);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
            this.cbrType = cbrType;
            this.requesterPhoneNumber = requesterPhoneNumber;
        }
        @Override
        public void perform() throws Exception {
            final String NS = "http://www.alcatel-lucent.com/wsp/ns/2010/04/13/ics/cbrequestServiceSchema";
            SoapMessage request = CallBackRequestService.this.newRequest("deleteCallBackRequestRequest",NS,"deleteCallBackRequestRequest",null);
            Element node = request.operation;
            Element p = node;

            // Order matches DeleteCallBackRequestRequest.serialize: session id, login name,
            // cbrType, requester phone number.
            CallBackRequestService.this.addParameter(p,"fwSessionId",fwSessionId);
            CallBackRequestService.this.addParameter(p,"loginName",loginName);
            CallBackRequestService.this.addParameter(p,"cbrType",cbrType);
            CallBackRequestService.this.addParameter(p,"requesterPhoneNumber",requesterPhoneNumber);
            // As in the other calls, a missing first child leaves result null.
            Element resultElement = (Element)CallBackRequestService.this.invoke(request).body.getFirstChild();
            result = DeleteCallBackRequestResponse.parse(resultElement);
        }
    }

    /**
     * onResponse does nothing unless overridden. result must hold a DeleteCallBackRequestResponse for
     * the cast to succeed.
     */
    public class DeleteCallBackRequestCallback extends TypedSoapCallback
    {
        @Override
        protected final void onSuccess()
        {
            this.onResponse((DeleteCallBackRequestResponse) result);
        }

        protected void onResponse(DeleteCallBackRequestResponse r){}
    }

    /**
     * Same shape as GetCallBackRequestsCall, but it parses a DeleteAllCallBackRequestsResponse,
     * which adds no fields of its own to ServiceResult.
     */
    class DeleteAllCallBackRequestsCall extends SoapTask{
        String fwSessionId;
        String loginName;
        DeleteAllCallBackRequestsCall(String fwSessionId, String loginName, DeleteAllCallBackRequestsCallback cb){
            super(cb);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
        }
        @Override
        public void perform() throws Exception {
            final String NS = "http://www.alcatel-lucent.com/wsp/ns/2010/04/13/ics/cbrequestServiceSchema";
            SoapMessage request = CallBackRequestService.this.newRequest("deleteAllCallBackRequestsRequest",NS,"deleteAllCallBackRequestsRequest",null);
            Element node = request.operation;
            Element p = node;

            CallBackRequestService.this.addParameter(p,"fwSessionId",fwSessionId);
            CallBackRequestService.this.addParameter(p,"loginName",loginName);
            // If the first child is not an element, for example a whitespace text node, this cast
            // throws ClassCastException out of perform.
            Element resultElement = (Element)CallBackRequestService.this.invoke(request).body.getFirstChild();
            result = DeleteAllCallBackRequestsResponse.parse(resultElement);
        }
    }

    /**
     * The default onResponse ignores the result, so a caller that needs it must override it;
     * result must hold a DeleteAllCallBackRequestsResponse for the cast in onSuccess to succeed.
     */
    public class DeleteAllCallBackRequestsCallback extends TypedSoapCallback
    {
        @Override
        protected final void onSuccess()
        {
            this.onResponse((DeleteAllCallBackRequestsResponse) result);
        }

        protected void onResponse(DeleteAllCallBackRequestsResponse r){}
    }

    /**
     * Keeps the callee alongside the session id and login name until perform adds all three as
     * parameters.
     */
    class RequestForCallBackCall extends SoapTask{
        String fwSessionId;
        String loginName;
        String callee;
        RequestForCallBackCall(String fwSessionId, String loginName, String callee, RequestForCallBackCallback cb){
            super(cb);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
            this.callee = callee;
        }
        @Override
        public void perform() throws Exception {
            final String NS = "http://www.alcatel-lucent.com/wsp/ns/2010/04/13/ics/cbrequestServiceSchema";
            SoapMessage request = CallBackRequestService.this.newRequest("requestForCallBackRequest",NS,"requestForCallBackRequest",null);
            Element node = request.operation;
            Element p = node;

            // Same order as RequestForCallBackRequest.serialize, with callee last.
            CallBackRequestService.this.addParameter(p,"fwSessionId",fwSessionId);
            CallBackRequestService.this.addParameter(p,"loginName",loginName);
            CallBackRequestService.this.addParameter(p,"callee",callee);
            Element resultElement = (Element)CallBackRequestService.this.invoke(request).body.getFirstChild();
            result = RequestForCallBackResponse.parse(resultElement);
        }
    }

    /**
     * onResponse does nothing unless overridden. result must hold a RequestForCallBackResponse for the
     * cast to succeed.
     */
    public class RequestForCallBackCallback extends TypedSoapCallback
    {
        @Override
        protected final void onSuccess()
        {
            this.onResponse((RequestForCallBackResponse) result);
        }

        protected void onResponse(RequestForCallBackResponse r){}
    }
}
