/*
 * Implements the call log service on the SOAP communication log client. Each operation forwards
 * the id and its arguments to IcsCommunicationLogService, then passes the reply to a handler that
 * holds this adapter, the client and the caller's callback. createClient builds the client and
 * also stores it in service. Every operation reads that field, so createClient must have run
 * before any of them is called.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.CallLogService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;

import com.lorrero.ice_ws.services.icscommunicationlog.IcsCommunicationLogService;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogs;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * Call log service over SOAP (IcsCommunicationLog), for the session's own user; pages of the same
 * size as the REST adapter.
 */
public class CallLogAdapter extends AbstractIcsService implements CallLogService {

    private static final int PAGE_SIZE = 100;

    private IcsCommunicationLogService service;

    public CallLogAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_COMMUNICATION_LOG, deviceIdentity);
    }

    @Override
    protected IcsCommunicationLogService createClient() {
        return this.service = new IcsCommunicationLogService();
    }

    @Override
    public int countCallLogs() {
        // Reports the fixed page size, not a count of stored records.
        return PAGE_SIZE;
    }

    @Override
    public void fetchCallLogs(String id, Integer count, ResultCallback<CallLogs> callback) {
        // count and PAGE_SIZE go in as the last two query arguments; every other filter is passed
        // as null.
        service.getCallRecordsByFilter(id, null, null, null, null, null, null, null, null, count, PAGE_SIZE,
                new CallLogsReplyHandler(this, service, callback));
    }

    @Override
    public void deleteCallLogs(String id, Vector<Long> logIds, CompletionCallback callback) {
        service.deleteCallRecords(id, null, logIds, new CommLogReplyHandler(this, service, callback));
    }

    /**
     * Like the REST adapter, the matching (unanswered) records are removed from the log.
     */
    @Override
    public void markCallLogsRead(String id, Boolean read, String filter, CompletionCallback callback) {
        // The filter string is not forwarded; only read narrows which records are found and
        // deleted.
        service.findAndDeleteCallRecords(id, null, null, null, null, read, null, new CommLogVoidReplyHandler(this, service, callback));
    }

    @Override
    public void updateCallLogs(String id, Vector<Long> logIds, CompletionCallback callback) {
        service.acknowledgeCallRecords(id, null, logIds, new AcknowledgeReplyHandler(this, service, callback));
    }

    /**
     * A null failure means success.
     */
    void relayOutcome(CompletionCallback callback, IcsServiceException failure) {
        // failure is wrapped in a ServiceError every time, so the callback receives a result on
        // success as well.
        callback.onResult(new ServiceError(failure));
    }
}
