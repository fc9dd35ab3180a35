/*
 * Adapts an EventSummaryService listener to a ResultCallback. Both the transport-error path and
 * the response path run the base listener's handler first. Each then calls
 * EventSummaryAdapter.deliverEventSummary once, with either an exception or an EventSummary set
 * and the other left null.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ice_ws.services.icseventsummary.EventSummaryService;
import com.lorrero.ice_ws.services.icseventsummary.GetEventSummaryResponse;

class EventSummaryCallback extends EventSummaryService.EventSummaryListener {

    final EventSummaryAdapter adapter;
    final ResultCallback callback;

    EventSummaryCallback(
            EventSummaryAdapter adapter,
            EventSummaryService service,
            ResultCallback callback) {

        // The listener is an inner class of EventSummaryService, so this qualified super call must
        // supply the service as its enclosing instance.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);

        IcsServiceException ex = new IcsServiceException(exception);
        EventSummaryAdapter.deliverEventSummary(adapter, callback, ex, null);
    }

    @Override
    protected void onResponse(GetEventSummaryResponse response) {
        super.onResponse(response);

        IcsServiceException reason = null;
        EventSummary result = null;

        try {
            // If checkResponse throws, result stays null, and the caller gets the reason with no
            // summary; otherwise reason stays null and the summary is delivered.
            adapter.checkResponse(response);
            result = response.getEventSummary();
        } catch (IcsServiceException ex) {
            reason = ex;
        }

        EventSummaryAdapter.deliverEventSummary(adapter, callback, reason, result);
    }
}
