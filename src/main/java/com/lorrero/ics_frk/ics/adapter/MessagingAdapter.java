/*
 * Sends the session user's voicemail requests to the SOAP client made in createClient: paging
 * through and loading messages, capabilities, deleting, getting a message's audio URLs, playing,
 * pausing, stopping, hanging up and callback requests. Each request gets its own callback object
 * holding this adapter, the client and the caller's callback, and the deliver methods pack a
 * server error with a value. The seven methods that use noGreetings send nothing. They hand the
 * caller a fresh ERROR_UNEXPECTED exception, through deliverAck for completions or in a
 * ServiceResult with a null value for results.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.MessagingService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsmessaging.IcsMessagingService;
import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.messaging.MessageCounters;
import com.lorrero.ics_frk.proxy.messaging.MessageKey;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;

import java.util.List;
import java.util.Vector;

/**
 * Voicemail over SOAP (IcsMessaging), for the session's user. Greetings are kept by the REST
 * messaging service only: here their operations fail with ERROR_UNEXPECTED.
 */
public class MessagingAdapter extends AbstractIcsService implements MessagingService {

    /**
     * Used as the message of every exception noGreetings builds.
     */
    private static final String NO_GREETINGS = "Greetings are served by the REST messaging service only";

    /**
     * Set only in createClient and dereferenced without a null check, so createClient must run
     * before any request.
     */
    private IcsMessagingService service;

    public MessagingAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_MESSAGING, deviceIdentity);
    }

    @Override
    protected IcsMessagingService createClient() {
        return this.service = new IcsMessagingService();
    }

    @Override
    public void fetchMessagesPage(String id, int offset, int count, ResultCallback<Vector<MsgHeader>> callback) {
        // offset and count go to the client unchanged. No range check is made here, so a negative
        // or zero count reaches the server as given.
        service.getMessages(id, null, offset, count, new MessageListCallback(this, service, callback));
    }

    @Override
    public void queryMessages(String id, Vector<String> filters, ResultCallback<MessageCounters> callback) {
        // The filter strings are forwarded as is, and the reply arrives as MessageCounters through
        // MessageDetailCallback.
        service.loadMessages(id, null, filters, new MessageDetailCallback(this, service, callback));
    }

    @Override
    public void isMessageSent(String id, ResultCallback<Boolean> callback) {
        // The capabilities request is answered here as a single Boolean.
        service.getCapabilities(id, null, new BooleanCallback(this, service, callback));
    }

    /**
     * Deletes the given messages.
     */
    @Override
    public void addMessageRecipients(String id, Vector<String> messageIds, CompletionCallback callback) {
        service.deleteMessages(id, null, messageIds, new StatusAckCallback(this, service, callback));
    }

    /**
     * The audio URLs of a message.
     */
    @Override
    public void listMessageRecipients(String id, String messageId, ResultCallback<Vector<String>> callback) {
        service.getMessageUrl(id, null, messageId, new RecipientListCallback(this, service, callback));
    }

    /**
     * Plays a message on a phone from an offset.
     */
    @Override
    public void createMessage(String id, String phoneNumber, String messageId, String offset,
            ResultCallback<MessageKey> callback) {
        // offset is a String here and is passed through without parsing; the two arguments after
        // it stay null.
        service.play(id, null, phoneNumber, messageId, offset, null, null, new MessageFetchCallback(this, service, callback));
    }

    /**
     * Pauses the message being played.
     */
    @Override
    public void getMessage(String id, ResultCallback<MessageKey> callback) {
        // Pausing also yields a MessageKey through its callback, like createMessage.
        service.pause(id, null, new MessageListFetchCallback(this, service, callback));
    }

    /**
     * Has the server call a phone back about a message.
     */
    @Override
    public void replyToMessage(String id, String phoneNumber, String messageId, CompletionCallback callback) {
        // Takes the phone number and message id in the same order as createMessage; the fifth
        // argument stays null.
        service.callback(id, null, phoneNumber, messageId, null, new DeleteAckCallback(this, service, callback));
    }

    @Override
    public void deleteMessage(String id, CompletionCallback callback) {
        // Deletes every message of the session user in one request. No message ids are taken,
        // unlike addMessageRecipients.
        service.deleteAllMessages(id, null, new ReadAckCallback(this, service, callback));
    }

    /**
     * Hangs up the playing call.
     */
    @Override
    public void archiveMessage(String id, CompletionCallback callback) {
        service.hangup(id, null, new UpdateAckCallback(this, service, callback));
    }

    /**
     * Stops the message being played.
     */
    @Override
    public void cancelMessage(String id, CompletionCallback callback) {
        service.stop(id, null, new MessageAckCallback(this, service, callback));
    }

    @Override
    public void sendAttachment(String id, String mailboxId, String greetingId, byte[] data,
            CompletionCallback callback) {
        // No request is sent; the completion callback gets the greetings error at once.
        deliverAck(callback, noGreetings());
    }

    @Override
    public void listAttachments(String id, String mailboxId, ResultCallback<List<VoiceGreeting>> callback) {
        // Result-style greeting methods return the error with a null value instead of going
        // through deliverAck.
        callback.onResult(new ServiceResult<>(noGreetings(), null));
    }

    @Override
    public void editMessage(String id, String mailboxId, String greetingId, CompletionCallback callback) {
        deliverAck(callback, noGreetings());
    }

    @Override
    public void getMessageStatus(String id, String mailboxId, String greetingId, ResultCallback<String> callback) {
        callback.onResult(new ServiceResult<>(noGreetings(), null));
    }

    @Override
    public void markMessageRead(String id, String mailboxId, String greetingId, CompletionCallback callback) {
        deliverAck(callback, noGreetings());
    }

    @Override
    public void getMessageText(String id, ResultCallback<String> callback) {
        callback.onResult(new ServiceResult<>(noGreetings(), null));
    }

    @Override
    public void moveMessage(String id, String mailboxId, CompletionCallback callback) {
        deliverAck(callback, noGreetings());
    }

    private static IcsServiceException noGreetings() {
        // A new exception is built on each call, so callers never share one instance.
        return new IcsServiceException(ResultCode.ERROR_UNEXPECTED, NO_GREETINGS);
    }

    void deliverAck(CompletionCallback callback, IcsServiceException error) {
        // Wraps the error, null or not, in the ServiceError that a completion callback takes.
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverBoolean(MessagingAdapter adapter, ResultCallback callback, IcsServiceException error,
            Boolean value) {
        // Raw types let these packers serve any ResultCallback. The value is passed whether or not
        // error is set, so callers must check the error first.
        callback.onResult(new ServiceResult<>(error, value));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverMessageCounters(MessagingAdapter adapter, ResultCallback callback, IcsServiceException error,
            MessageCounters counters) {
        callback.onResult(new ServiceResult<>(error, counters));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverMessageKey(MessagingAdapter adapter, ResultCallback callback, IcsServiceException error,
            MessageKey key) {
        callback.onResult(new ServiceResult<>(error, key));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverMessageList(MessagingAdapter adapter, ResultCallback callback, IcsServiceException error,
            Vector<MsgHeader> messages) {
        callback.onResult(new ServiceResult<>(error, messages));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverRecipients(MessagingAdapter adapter, ResultCallback callback, IcsServiceException error,
            Vector<String> urls) {
        callback.onResult(new ServiceResult<>(error, urls));
    }
}
