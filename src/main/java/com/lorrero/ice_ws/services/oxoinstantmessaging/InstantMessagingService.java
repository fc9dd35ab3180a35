/*
 * Client for seven instant-messaging SOAP operations. Each public method packs its arguments into
 * a SoapTask subclass and starts it. The task's perform builds a request with newRequest, adds
 * each argument under the operation element, invokes the service, and parses the SOAP body's first
 * child with the matching response class's fromElement into result. The matching callback class
 * casts that result back to its response type in onSuccess and hands it to onResponse, which
 * callers override. Inner tasks reach the service through InstantMessagingService.this, so each
 * request goes through the instance that created it.
 */
package com.lorrero.ice_ws.services.oxoinstantmessaging;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;

// SOAP client for the OXO instant messaging web service; every call runs asynchronously and reports through its callback.
public class InstantMessagingService extends SoapService {
    /**
     * Sets the endpoint path once, at construction. Every task created by this instance builds and
     * invokes its request through this same instance.
     */
    public InstantMessagingService() {
        setUrl("/wsp/ns/2014/02/");
    }

    /**
     * Both id vectors go into the request as lists of string items, next to the all flag. The
     * callback gets a DeleteImResponse, which has no payload beyond the base result.
     */
    public void deleteIm(String fwSessionId, String loginName, Vector<String> imIds, Vector<String> conversationIds, Boolean all, DeleteImCallback callback) {
        new DeleteImCall(fwSessionId, loginName, imIds, conversationIds, all, callback).start();
    }

    /**
     * The callback's onResponse receives the read and unread counts in a GetImCountersResponse.
     */
    public void getImCounters(String fwSessionId, String loginName, GetImCountersCallback callback) {
        new GetImCountersCall(fwSessionId, loginName, callback).start();
    }

    /**
     * filter is appended as a nested object through DomHelper.appendObject, while pageSize and
     * pageIndex go in as plain parameters.
     */
    public void getImMessages(String fwSessionId, String loginName, ImFilter filter, Integer pageSize, Integer pageIndex, GetImMessagesCallback callback) {
        new GetImMessagesCall(fwSessionId, loginName, filter, pageSize, pageIndex, callback).start();
    }

    /**
     * withoutMessageText is passed through as a Boolean parameter. The reply lists Conversation
     * items plus totalImUnreadNb.
     */
    public void getImSummary(String fwSessionId, String loginName, Boolean withoutMessageText, GetImSummaryCallback callback) {
        new GetImSummaryCall(fwSessionId, loginName, withoutMessageText, callback).start();
    }

    /**
     * Unlike the other operations, this one takes no session id or login name, only the
     * conversation id and the text.
     */
    public void replyIm(Integer conversationId, String message, ReplyImCallback callback) {
        new ReplyImCall(conversationId, message, callback).start();
    }

    /**
     * recipients is sent as a list of string items. The reply carries imId and conversationId as
     * strings.
     */
    public void sendIm(String fwSessionId, String loginName, Vector<String> recipients, String message, SendImCallback callback) {
        new SendImCall(fwSessionId, loginName, recipients, message, callback).start();
    }

    /**
     * imMessages goes in as a string list alongside a single globalState string. The reply has no
     * payload of its own.
     */
    public void updateIm(String fwSessionId, String loginName, Vector<String> imMessages, String globalState, UpdateImCallback callback) {
        new UpdateImCall(fwSessionId, loginName, imMessages, globalState, callback).start();
    }

    /**
     * Keeps the caller's references to the arguments rather than copies. If the caller changes the
     * recipients vector before perform runs, the request reflects the change.
     */
    class SendImCall extends SoapTask {
        String fwSessionId;
        String loginName;
        Vector<String> recipients;
        String message;

        SendImCall(String fwSessionId, String loginName, Vector<String> recipients, String message, SendImCallback callback) {
            super(callback);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
            this.recipients = recipients;
            this.message = message;
        }

        @Override
        public void perform() throws Exception {
            // The same namespace URI is used by all seven tasks. The element in soapCall.operation
            // is the parent for every parameter added below.
            SoapMessage soapCall = InstantMessagingService.this.newRequest("sendImRequest", "http://www.vendor.example/wsp/ns/2014/02/OxoInstantMessagingSchema", "sendImRequest", null);
            Element xml = soapCall.operation;
            InstantMessagingService.this.addParameter(xml, "fwSessionId", this.fwSessionId);
            InstantMessagingService.this.addParameter(xml, "loginName", this.loginName);
            DomHelper.appendList(xml, "recipients", "string", this.recipients);
            InstantMessagingService.this.addParameter(xml, "message", this.message);
            // The response is taken as the first child of the SOAP body and cast to Element.
            // fromElement returns null when that child is null, which leaves result null.
            this.result = SendImResponse.fromElement((Element) InstantMessagingService.this.invoke(soapCall).body.getFirstChild());
        }
    }

    /**
     * Subclass this and override onResponse to receive the parsed SendImResponse; the default
     * implementation does nothing.
     */
    public class SendImCallback extends TypedSoapCallback {
        protected void onResponse(SendImResponse data) {
        }

        @Override
        protected final void onSuccess() {
            // onSuccess is final so subclasses cannot skip this cast. The stored value must be a
            // SendImResponse, or this throws ClassCastException.
            onResponse((SendImResponse) this.result);
        }
    }

    /**
     * Needs only the session id and the login name to request the counters.
     */
    class GetImCountersCall extends SoapTask {
        String fwSessionId;
        String loginName;

        GetImCountersCall(String fwSessionId, String loginName, GetImCountersCallback callback) {
            super(callback);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage soapCall = InstantMessagingService.this.newRequest("getImCountersRequest", "http://www.vendor.example/wsp/ns/2014/02/OxoInstantMessagingSchema", "getImCountersRequest", null);
            Element xml = soapCall.operation;
            InstantMessagingService.this.addParameter(xml, "fwSessionId", this.fwSessionId);
            InstantMessagingService.this.addParameter(xml, "loginName", this.loginName);
            this.result = GetImCountersResponse.fromElement((Element) InstantMessagingService.this.invoke(soapCall).body.getFirstChild());
        }
    }

    /**
     * Override onResponse to receive the counters; onSuccess is final, so the cast to
     * GetImCountersResponse cannot be skipped.
     */
    public class GetImCountersCallback extends TypedSoapCallback {
        protected void onResponse(GetImCountersResponse data) {
        }

        @Override
        protected final void onSuccess() {
            onResponse((GetImCountersResponse) this.result);
        }
    }

    /**
     * Stores both id vectors by reference, so they are read as they stand when perform builds the
     * request.
     */
    class DeleteImCall extends SoapTask {
        String fwSessionId;
        String loginName;
        Vector<String> imIds;
        Vector<String> conversationIds;
        Boolean all;

        DeleteImCall(String fwSessionId, String loginName, Vector<String> imIds, Vector<String> conversationIds, Boolean all, DeleteImCallback callback) {
            super(callback);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
            this.imIds = imIds;
            this.conversationIds = conversationIds;
            this.all = all;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage soapCall = InstantMessagingService.this.newRequest("deleteImRequest", "http://www.vendor.example/wsp/ns/2014/02/OxoInstantMessagingSchema", "deleteImRequest", null);
            Element xml = soapCall.operation;
            InstantMessagingService.this.addParameter(xml, "fwSessionId", this.fwSessionId);
            InstantMessagingService.this.addParameter(xml, "loginName", this.loginName);
            DomHelper.appendList(xml, "imIds", "string", this.imIds);
            DomHelper.appendList(xml, "conversationIds", "string", this.conversationIds);
            // all is a Boolean object rather than a String, so addParameter takes non-string
            // values here as it does for Integer in other tasks.
            InstantMessagingService.this.addParameter(xml, "all", this.all);
            this.result = DeleteImResponse.fromElement((Element) InstantMessagingService.this.invoke(soapCall).body.getFirstChild());
        }
    }

    /**
     * Override onResponse to learn that the delete succeeded; the DeleteImResponse it receives
     * adds nothing beyond ServiceResult.
     */
    public class DeleteImCallback extends TypedSoapCallback {
        protected void onResponse(DeleteImResponse data) {
        }

        @Override
        protected final void onSuccess() {
            onResponse((DeleteImResponse) this.result);
        }
    }

    /**
     * Like the other tasks, it keeps the caller's vector reference, so the imMessages list is read
     * only when perform builds the request.
     */
    class UpdateImCall extends SoapTask {
        String fwSessionId;
        String loginName;
        Vector<String> imMessages;
        String globalState;

        UpdateImCall(String fwSessionId, String loginName, Vector<String> imMessages, String globalState, UpdateImCallback callback) {
            super(callback);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
            this.imMessages = imMessages;
            this.globalState = globalState;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage soapCall = InstantMessagingService.this.newRequest("updateImRequest", "http://www.vendor.example/wsp/ns/2014/02/OxoInstantMessagingSchema", "updateImRequest", null);
            Element xml = soapCall.operation;
            InstantMessagingService.this.addParameter(xml, "fwSessionId", this.fwSessionId);
            InstantMessagingService.this.addParameter(xml, "loginName", this.loginName);
            DomHelper.appendList(xml, "imMessages", "string", this.imMessages);
            InstantMessagingService.this.addParameter(xml, "globalState", this.globalState);
            this.result = UpdateImResponse.fromElement((Element) InstantMessagingService.this.invoke(soapCall).body.getFirstChild());
        }
    }

    /**
     * Override onResponse to handle a finished update; the UpdateImResponse it receives adds
     * nothing beyond ServiceResult.
     */
    public class UpdateImCallback extends TypedSoapCallback {
        protected void onResponse(UpdateImResponse data) {
        }

        @Override
        protected final void onSuccess() {
            onResponse((UpdateImResponse) this.result);
        }
    }

    /**
     * The field order here differs from the constructor and the request. Only the order of the
     * addParameter calls in perform decides the order of the request elements.
     */
    class GetImSummaryCall extends SoapTask {
        String loginName;
        Boolean withoutMessageText;
        String fwSessionId;

        GetImSummaryCall(String fwSessionId, String loginName, Boolean withoutMessageText, GetImSummaryCallback callback) {
            super(callback);
            this.fwSessionId = fwSessionId;
            this.loginName = loginName;
            this.withoutMessageText = withoutMessageText;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage soapCall = InstantMessagingService.this.newRequest("getImSummaryRequest", "http://www.vendor.example/wsp/ns/2014/02/OxoInstantMessagingSchema", "getImSummaryRequest", null);
            Element xml = soapCall.operation;
            InstantMessagingService.this.addParameter(xml, "fwSessionId", this.fwSessionId);
            InstantMessagingService.this.addParameter(xml, "loginName", this.loginName);
            InstantMessagingService.this.addParameter(xml, "withoutMessageText", this.withoutMessageText);
            this.result = GetImSummaryResponse.fromElement((Element) InstantMessagingService.this.invoke(soapCall).body.getFirstChild());
        }
    }

    /**
     * Override onResponse to receive the conversations and the unread total.
     */
    public class GetImSummaryCallback extends TypedSoapCallback {
        protected void onResponse(GetImSummaryResponse data) {
        }

        @Override
        protected final void onSuccess() {
            onResponse((GetImSummaryResponse) this.result);
        }
    }

    /**
     * The field is named sessionId, but perform writes it as the fwSessionId parameter, as the
     * other tasks do.
     */
    class GetImMessagesCall extends SoapTask {
        String sessionId;
        String loginName;
        ImFilter filter;
        Integer pageSize;
        Integer pageIndex;

        GetImMessagesCall(String sessionId, String loginName, ImFilter filter, Integer pageSize, Integer pageIndex, GetImMessagesCallback callback) {
            super(callback);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.filter = filter;
            this.pageSize = pageSize;
            this.pageIndex = pageIndex;
        }

        @Override
        public void perform() throws Exception {
            SoapMessage soapCall = InstantMessagingService.this.newRequest("getImMessagesRequest", "http://www.vendor.example/wsp/ns/2014/02/OxoInstantMessagingSchema", "getIMMessagesRequest", null);
            Element xml = soapCall.operation;
            InstantMessagingService.this.addParameter(xml, "fwSessionId", this.sessionId);
            InstantMessagingService.this.addParameter(xml, "loginName", this.loginName);
            // The filter is the only non-scalar argument, so it goes through appendObject rather
            // than addParameter.
            DomHelper.appendObject(xml, "filter", null, this.filter);
            InstantMessagingService.this.addParameter(xml, "pageSize", this.pageSize);
            InstantMessagingService.this.addParameter(xml, "pageIndex", this.pageIndex);
            this.result = GetImMessagesResponse.fromElement((Element) InstantMessagingService.this.invoke(soapCall).body.getFirstChild());
        }
    }

    /**
     * Override onResponse to receive the page of messages and totalImNb.
     */
    public class GetImMessagesCallback extends TypedSoapCallback {
        protected void onResponse(GetImMessagesResponse data) {
        }

        @Override
        protected final void onSuccess() {
            onResponse((GetImMessagesResponse) this.result);
        }
    }

    /**
     * Addresses a conversation by id alone. The id is an Integer here, while SendImResponse
     * reports conversationId as a String, so a value taken from a send reply must be converted,
     * for example "12" to 12.
     */
    class ReplyImCall extends SoapTask {
        Integer conversationId;
        String message;

        ReplyImCall(Integer conversationId, String message, ReplyImCallback callback) {
            super(callback);
            this.conversationId = conversationId;
            this.message = message;
        }

        @Override
        public void perform() throws Exception {
            // The reply is sent with the "replyImRequest" body element.
            SoapMessage soapCall = InstantMessagingService.this.newRequest("replyImRequest", "http://www.vendor.example/wsp/ns/2014/02/OxoInstantMessagingSchema", "replyImRequest", null);
            Element xml = soapCall.operation;
            InstantMessagingService.this.addParameter(xml, "conversationId", this.conversationId);
            InstantMessagingService.this.addParameter(xml, "message", this.message);
            this.result = ReplyImResponse.fromElement((Element) InstantMessagingService.this.invoke(soapCall).body.getFirstChild());
        }
    }

    /**
     * Override onResponse to receive the imId of the reply.
     */
    public class ReplyImCallback extends TypedSoapCallback {
        protected void onResponse(ReplyImResponse data) {
        }

        @Override
        protected final void onSuccess() {
            onResponse((ReplyImResponse) this.result);
        }
    }
}
