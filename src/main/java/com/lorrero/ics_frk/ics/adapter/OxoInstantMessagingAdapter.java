/*
 * Turns each instant-messaging operation's arguments into the Vector and filter shapes the SOAP
 * client expects, then sends one asynchronous request with its own callback object holding this
 * adapter, the client and the caller's callback. The package-private deliver methods wrap an
 * outcome either as a ServiceError for completion-only operations or as a ServiceResult carrying
 * the response. All requests use the client stored by createClient, so it must have run before any
 * operation.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.OxoInstantMessagingService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImMessagesResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImSummaryResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.ImFilter;
import com.lorrero.ice_ws.services.oxoinstantmessaging.InstantMessagingService;
import com.lorrero.ice_ws.services.oxoinstantmessaging.SendImResponse;
import com.lorrero.ice_ws.types.State;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Instant messages of a node's own IM service over SOAP, for the session's user.
 */
public class OxoInstantMessagingAdapter extends AbstractIcsService implements OxoInstantMessagingService {

    private InstantMessagingService service;

    public OxoInstantMessagingAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.OXO_INSTANT_MESSAGING, deviceIdentity);
    }

    @Override
    protected InstantMessagingService createClient() {
        return this.service = new InstantMessagingService();
    }

    /**
     * Deletes the given messages, the messages of one conversation, or all messages.
     */
    @Override
    public void createOxoConversation(String id, String[] messageIds, String conversationId, boolean all,
            CompletionCallback callback) {
        // A null array stays null rather than becoming an empty list, while an empty array gives
        // an empty Vector, so the two are sent differently; for example {"m1","m2"} becomes [m1,
        // m2].
        Vector<String> imIds = messageIds == null ? null : new Vector<>(Arrays.asList(messageIds));
        // When given, the single conversation id is wrapped in a one-element Vector, so "c1"
        // becomes [c1]; otherwise null is sent.
        Vector<String> conversationIds = null;
        if (conversationId != null) {
            conversationIds = new Vector<>();
            conversationIds.add(conversationId);
        }
        // all is passed unchanged, alongside whichever of the two lists were built.
        service.deleteIm(id, null, imIds, conversationIds, all, new ImUpdateCallback(this, service, callback));
    }

    /**
     * One page of the messages of a conversation.
     */
    @Override
    public void listOxoMessages(String id, String conversationId, boolean unreadOnly, int pageSize, int pageIndex,
            ResultCallback<GetImMessagesResponse> callback) {
        ImFilter filter = new ImFilter();
        // Only the one conversation id is put on the filter.
        filter.setConversationIds(conversationId);
        // The filter asks for all messages unless only unread ones are wanted: unreadOnly true
        // sends all as false, and false sends true.
        filter.setAll(!unreadOnly);
        // pageSize and pageIndex go through as given, with no range check here.
        service.getImMessages(id, null, filter, pageSize, pageIndex, new ImStatusCallback(this, service, callback));
    }

    @Override
    public void setOxoState(String id, State state, List<String> messageIds, CompletionCallback callback) {
        // messageIds must not be null, because the Vector copy constructor throws
        // NullPointerException on a null collection; state is sent by its enum constant name, or
        // as null.
        service.updateIm(id, null, new Vector<>(messageIds), state == null ? null : state.name(),
                new ImDeleteCallback(this, service, callback));
    }

    /**
     * Sends a message to one recipient.
     */
    @Override
    public void getOxoConversation(String id, String recipient, String text, ResultCallback<SendImResponse> callback) {
        // A null recipient is still added, which gives a one-element Vector holding null, since
        // Vector accepts null elements.
        Vector<String> recipients = new Vector<>();
        recipients.add(recipient);
        service.sendIm(id, null, recipients, text, new ImSendCallback(this, service, callback));
    }

    @Override
    public void getOxoStatus(String id, ResultCallback<GetImSummaryResponse> callback) {
        // Both arguments after the id are left null.
        service.getImSummary(id, null, null, new ImListCallback(this, service, callback));
    }

    void deliverImDeleteResult(CompletionCallback callback, IcsServiceException error) {
        // The error is wrapped as given, so a null error still yields a ServiceError object.
        callback.onResult(new ServiceError(error));
    }

    void deliverImUpdateResult(CompletionCallback callback, IcsServiceException error) {
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    void deliverImSend(ResultCallback callback, IcsServiceException error, SendImResponse response) {
        // Response and error travel together in one ServiceResult; neither one is cleared when the
        // other is present.
        callback.onResult(new ServiceResult<>(error, response));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    void deliverImMessages(ResultCallback callback, IcsServiceException error, GetImMessagesResponse response) {
        callback.onResult(new ServiceResult<>(error, response));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverImList(OxoInstantMessagingAdapter adapter, ResultCallback callback, IcsServiceException error,
            GetImSummaryResponse response) {
        callback.onResult(new ServiceResult<>(error, response));
    }
}
