/*
 * Carries the session user's instant-messaging requests to the SOAP client made in createClient:
 * connecting and disconnecting, presence, creating, leaving and listing IM sessions, adding and
 * dropping participants, typing notices and the deferred-message store. The client call inside
 * each method, rather than the method name, shows which request is sent. Every request is
 * asynchronous and gets a handler built from this adapter, the client and the caller's callback.
 * The static deliver methods pack an error and a value into one ServiceResult.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.InstantMessagingService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsinstantmessaging.DeferredMessage;
import com.lorrero.ice_ws.services.icsinstantmessaging.IcsInstantMessagingClient;
import com.lorrero.ice_ws.services.icsinstantmessaging.Participant;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.List;
import java.util.Vector;

/**
 * Instant messaging over SOAP (IcsInstantMessaging), for the session's user: connection and
 * presence, IM sessions and their participants, deferred messages.
 */
public class ImServiceAdapter extends AbstractIcsService implements InstantMessagingService {

    /**
     * Set only by createClient. Each method dereferences it without a null check, so createClient
     * must have run before the first request.
     */
    private IcsInstantMessagingClient service;

    public ImServiceAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_INSTANT_MESSAGING, deviceIdentity);
    }

    @Override
    protected IcsInstantMessagingClient createClient() {
        return this.service = new IcsInstantMessagingClient();
    }

    /**
     * The participants of an IM session.
     */
    @Override
    public void fetchMessageHistory(String id, String imSessionId, ResultCallback<Vector<Participant>> callback) {
        // The IM session id goes third, after the null second argument, the same place it takes in
        // the other session-level requests.
        service.getParticipants(id, null, imSessionId, new GetParticipantsHandler(this, service, callback));
    }

    /**
     * Creates an IM session and gives its id.
     */
    @Override
    public void getConversationId(String id, ResultCallback<String> callback) {
        service.createImSession(id, null, new CreateImSessionHandler(this, service, callback));
    }

    /**
     * Leaves an IM session.
     */
    @Override
    public void setConversationTopic(String id, String imSessionId, CompletionCallback callback) {
        service.exitImSession(id, null, imSessionId, new ExitImSessionHandler(this, service, callback));
    }

    /**
     * Marks deferred messages as read.
     */
    @Override
    public void addParticipants(String id, Vector<String> messageIds, CompletionCallback callback) {
        service.markAsReadDeferredMessages(id, null, messageIds,
                new MarkAsReadDeferredMessagesHandler(this, service, callback));
    }

    @Override
    public void getPresenceState(String id, ResultCallback<PresenceState> callback) {
        service.getPresence(id, null, new GetPresenceHandler(this, service, callback));
    }

    @Override
    public void sendMessage(String id, String imSessionId, String text, CompletionCallback callback) {
        // The message text goes in the fifth argument; the second and fourth are left null.
        service.sendIm(id, null, imSessionId, null, text, new SendImHandler(this, service, callback));
    }

    /**
     * Adds one participant to an IM session.
     */
    @Override
    public void sendFile(String id, String imSessionId, String participant, CompletionCallback callback) {
        // The interface gives a single participant while the client takes a list, so single wraps
        // it in a one-element Vector.
        service.addParticipants(id, null, imSessionId, single(participant),
                new AddParticipantsHandler(this, service, callback));
    }

    /**
     * Drops one participant from an IM session.
     */
    @Override
    public void forwardMessage(String id, String imSessionId, String participant, CompletionCallback callback) {
        service.dropParticipants(id, null, imSessionId, single(participant),
                new DropParticipantsHandler(this, service, callback));
    }

    /**
     * The deferred messages, read or not.
     */
    @Override
    public void listMessages(String id, ResultCallback<List<DeferredMessage>> callback) {
        service.getDeferredMessages(id, null, null, new GetDeferredMessagesHandler(this, service, callback));
    }

    /**
     * The ids of the user's IM sessions.
     */
    @Override
    public void listParticipants(String id, ResultCallback<List<String>> callback) {
        service.getImSessions(id, null, new GetImSessionsHandler(this, service, callback));
    }

    /**
     * Deletes deferred messages.
     */
    @Override
    public void removeParticipants(String id, Vector<String> messageIds, CompletionCallback callback) {
        // messageIds is passed on as is; an empty or null vector reaches the client unchecked.
        service.deleteDeferredMessages(id, null, messageIds, new DeleteDeferredMessagesHandler(this, service, callback));
    }

    /**
     * Disconnects the user from instant messaging.
     */
    @Override
    public void leaveConversation(String id, CompletionCallback callback) {
        service.disconnect(id, null, new DisconnectHandler(this, service, callback));
    }

    @Override
    public void setPresenceState(String id, PresenceState presenceState, CompletionCallback callback) {
        // A presence is sent as its enum constant name. A null presence stays null instead of
        // throwing from name().
        service.updatePresence(id, null, presenceState == null ? null : presenceState.name(),
                new UpdatePresenceHandler(this, service, callback));
    }

    /**
     * Connects the user to instant messaging.
     */
    @Override
    public void closeConversation(String id, CompletionCallback callback) {
        service.connect(id, null, new ConnectHandler(this, service, callback));
    }

    /**
     * Tells the IM session whether the user is typing.
     */
    @Override
    public void setMuted(String id, String imSessionId, boolean typing, CompletionCallback callback) {
        // The typing flag goes as a primitive boolean in the fifth position, after a null fourth
        // argument.
        service.isTyping(id, null, imSessionId, null, typing, new IsTypingHandler(this, service, callback));
    }

    /**
     * Builds a fresh one-element Vector. A null value is stored as that element, since Vector
     * accepts nulls, so the request still carries a list of size one.
     */
    private static Vector<String> single(String value) {
        Vector<String> values = new Vector<>();
        values.add(value);
        return values;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverList(ImServiceAdapter adapter, ResultCallback callback, IcsServiceException error, List values) {
        // Raw types let any List reach any ResultCallback here, so the element type is not
        // checked. The list is passed whether or not error is set.
        callback.onResult(new ServiceResult<>(error, values));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverStrings(ImServiceAdapter adapter, ResultCallback callback, IcsServiceException error,
            List<String> values) {
        // Same packing as deliverList, with the element type fixed to String.
        callback.onResult(new ServiceResult<>(error, values));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverParticipants(ImServiceAdapter adapter, ResultCallback callback, IcsServiceException error,
            Vector<Participant> participants) {
        callback.onResult(new ServiceResult<>(error, participants));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverPresence(ImServiceAdapter adapter, ResultCallback callback, IcsServiceException error,
            PresenceState presence) {
        // The presence arrives here already typed as PresenceState, the reverse of the name()
        // conversion that setPresenceState makes.
        callback.onResult(new ServiceResult<>(error, presence));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverSessionId(ImServiceAdapter adapter, ResultCallback callback, IcsServiceException error,
            String imSessionId) {
        callback.onResult(new ServiceResult<>(error, imSessionId));
    }
}
