/*
 * Fills a MessageCounters from the reply to an IcsMessagingService load-messages request and hands
 * it to a MessagingAdapter caller. A transport failure is delivered as an error with null
 * counters. A response is copied only after checkResponse accepts it.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;
import com.lorrero.ice_ws.services.icsmessaging.LoadMessagesResponse;
import com.lorrero.ics_frk.proxy.messaging.MessageCounters;

class MessageDetailCallback extends IcsMessagingService.LoadMessagesCallback {
    final MessagingAdapter adapter;
    final ResultCallback callback;

    MessageDetailCallback(MessagingAdapter adapter, IcsMessagingService service, ResultCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        MessagingAdapter.deliverMessageCounters(this.adapter, this.callback, new IcsServiceException(failure), null);
    }

    @Override
    protected void onResponse(LoadMessagesResponse response) {
        super.onResponse(response);
        // The counters are created before the check. So when checkResponse rejects the response,
        // the caller still gets a non-null, unfilled MessageCounters next to the error, unlike the
        // onFailure path, which passes null.
        MessageCounters counters = new MessageCounters();
        IcsServiceException miss = null;
        try {
            this.adapter.checkResponse(response);
            // Each counter is copied from the getter on the same line. For example, setVoiceCount
            // receives getNewEmail and setNewCount receives getTotalVoice. If checkResponse
            // throws, none of these setters run.
            counters.setVoiceCount(response.getNewEmail());
            counters.setFaxCount(response.getNewFax());
            counters.setOldCount(response.getNewVoice());
            counters.setEmailCount(response.getTotalEmail());
            counters.setUrgentCount(response.getTotalFax());
            counters.setNewCount(response.getTotalVoice());
        } catch (IcsServiceException problem) {
            miss = problem;
        }
        MessagingAdapter.deliverMessageCounters(this.adapter, this.callback, miss, counters);
    }
}
