/*
 * Sends the session user's callback-request operations (list, delete one, delete all) to the SOAP
 * client made by createClient. Each call is asynchronous and hands the client a relay object
 * holding this adapter, the client and the caller's callback, and the reply reaches the caller
 * through that relay. reportFailure turns an IcsServiceException into the ServiceError that a
 * completion callback takes.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.CallbackService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;

import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest;
import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequestService;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * Callback-request service over SOAP (IcsCallBackRequest), for the session's own user.
 */
public class CallbackAdapter extends AbstractIcsService implements CallbackService {

    /**
     * Set only by createClient. The methods use it with no null check, so createClient must have
     * run before any of them.
     */
    private CallBackRequestService service;

    public CallbackAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_CALLBACK_REQUEST, deviceIdentity);
    }

    @Override
    protected CallBackRequestService createClient() {
        return this.service = new CallBackRequestService();
    }

    @Override
    public void deleteCallbackRequest(String id, String number, String type, CompletionCallback callback) {
        // The client takes type before number, the reverse of this method's parameter order;
        // swapping them here would send the number as the type.
        service.deleteCallBackRequest(id, null, type, number, new ValidatedReplyRelay(this, service, callback));
    }

    @Override
    public void deleteAllCallbackRequests(String id, CompletionCallback callback) {
        service.deleteAllCallBackRequests(id, null, new CommitAndReportRelay(this, service, callback));
    }

    @Override
    public void listCallbackRequests(String id, ResultCallback<Vector<CallBackRequest>> callback) {
        service.getCallBackRequests(id, null, new CallbackResultForwarder(this, service, callback));
    }

    /**
     * A null failure means success.
     */
    void reportFailure(CompletionCallback callback, IcsServiceException failure) {
        callback.onResult(new ServiceError(failure));
    }
}
