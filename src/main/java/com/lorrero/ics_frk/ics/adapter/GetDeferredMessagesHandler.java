/*
 * Hands the result of a get-deferred-messages request to a ResultCallback through the static
 * ImServiceAdapter.deliverList. In each call exactly one of the error and the list is non-null. A
 * transport failure or a rejected reply gives an exception with a null list, and an accepted reply
 * gives a null error with the list.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.services.icsinstantmessaging.GetDeferredMessagesResponse;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import app.service.result.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class GetDeferredMessagesHandler extends IcsInstantMessagingClient.GetDeferredMessagesCallback {
    final ImServiceAdapter conferenceRequest;
    final ResultCallback callback;

    GetDeferredMessagesHandler(ImServiceAdapter request, IcsInstantMessagingClient client,
                         ResultCallback callback) {
        // This binds the inner callback superclass to client as its enclosing instance.
        client.super();
        this.conferenceRequest = request;
        this.callback = callback;
    }

    @Override
    protected void onFailure(final Exception e) {
        ImServiceAdapter.deliverList(conferenceRequest, callback, new IcsServiceException(e), null);
    }

    @Override
    protected void onResponse(final GetDeferredMessagesResponse response) {
        try {
            conferenceRequest.checkResponse(response);
            // The messages are read only after checkResponse accepts the reply. They are added
            // to a newly created list, which is what the callback receives.
            List deferredMessages = new ArrayList<>();
            // Because the elements are copied into a separate list, later changes to the
            // collection held by the response do not alter the delivered list.
            deferredMessages.addAll(response.getMessages());
            ImServiceAdapter.deliverList(conferenceRequest, callback, null, deferredMessages);
        } catch (IcsServiceException e) {
            // The list is null here, so the callback must read the error before using the result.
            ImServiceAdapter.deliverList(conferenceRequest, callback, e, null);
        }
    }
}
