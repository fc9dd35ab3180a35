/*
 * Fetches the session user's event summary through the SOAP client from createClient.
 * EventSummaryCallback is given this adapter, the client and the caller's callback, and
 * deliverEventSummary packs an error and a summary into one ServiceResult.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.EventSummaryService;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

/**
 * Event-summary service over SOAP (IcsEventSummary), for the session's own user.
 */
public class EventSummaryAdapter extends AbstractIcsService implements EventSummaryService {

    /**
     * Fully qualified because the imported interface this class implements has the same simple
     * name. Set only by createClient.
     */
    private com.lorrero.ice_ws.services.icseventsummary.EventSummaryService service;

    public EventSummaryAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_EVENT_SUMMARY, deviceIdentity);
    }

    @Override
    protected com.lorrero.ice_ws.services.icseventsummary.EventSummaryService createClient() {
        return this.service = new com.lorrero.ice_ws.services.icseventsummary.EventSummaryService();
    }

    @Override
    public void fetchEventSummary(String id, ResultCallback<EventSummary> callback) {
        service.getEventSummary(id, null, new EventSummaryCallback(this, service, callback));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverEventSummary(EventSummaryAdapter adapter, ResultCallback callback, IcsServiceException error,
            EventSummary summary) {
        // The summary is passed as given, even when error is set, so the caller must look at the
        // error before trusting the value.
        callback.onResult(new ServiceResult<>(error, summary));
    }
}
