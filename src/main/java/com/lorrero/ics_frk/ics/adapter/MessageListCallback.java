/*
 * Delivers the message headers from an IcsMessagingService get-messages reply to a
 * MessagingAdapter caller. The caller gets either the Vector the response holds, or an
 * IcsServiceException when the call fails or checkResponse rejects the response.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmessaging.GetMessagesResponse;
import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;
import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;
import java.util.Vector;

class MessageListCallback extends IcsMessagingService.GetMessagesCallback {
    final MessagingAdapter adapter;
    final ResultCallback callback;

    MessageListCallback(MessagingAdapter adapter, IcsMessagingService service, ResultCallback resultCallback) {
        // the superclass is an inner class of the service
        service.super();
        this.adapter = adapter;
        this.callback = resultCallback;
    }

    @Override
    protected void onFailure(Exception failure) {
        super.onFailure(failure);
        // A transport failure is wrapped and sent with a null list, after the superclass handler
        // has run.
        MessagingAdapter.deliverMessageList(this.adapter, this.callback, new IcsServiceException(failure), null);
    }

    @Override
    protected void onResponse(GetMessagesResponse response) {
        super.onResponse(response);
        IcsServiceException miss = null;
        // Stays null when checkResponse throws, so the caller gets the error with no list.
        Vector<MsgHeader> messages = null;
        try {
            this.adapter.checkResponse(response);
            // The Vector is passed on as the response returns it, with no copy made here.
            messages = response.getMessages();
        } catch (IcsServiceException problem) {
            miss = problem;
        }
        MessagingAdapter.deliverMessageList(this.adapter, this.callback, miss, messages);
    }
}
