package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;
import com.lorrero.ice_ws.services.icsmessaging.PauseResponse;
import com.lorrero.ics_frk.proxy.messaging.MessageKey;

/**
 * Wraps a Pause reply in a MessageKey. It shares deliverMessageKey with the Play callback, so both
 * report the same way.
 */
class MessageListFetchCallback extends IcsMessagingService.PauseCallback {
    final MessagingAdapter adapter;
    final ResultCallback callback;

    MessageListFetchCallback(MessagingAdapter adapter, IcsMessagingService service, ResultCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        // Transport failures are wrapped in IcsServiceException, with a null key.
        MessagingAdapter.deliverMessageKey(this.adapter, this.callback, new IcsServiceException(failure), null);
    }

    @Override
    protected void onResponse(PauseResponse response) {
        super.onResponse(response);
        IcsServiceException miss = null;
        MessageKey info = null;
        try {
            this.adapter.checkResponse(response);
            // Built only after checkResponse passes, so the caller receives either a key or an
            // error, with the other null.
            info = new MessageKey(response);
        } catch (IcsServiceException problem) {
            miss = problem;
        }
        MessagingAdapter.deliverMessageKey(this.adapter, this.callback, miss, info);
    }
}
