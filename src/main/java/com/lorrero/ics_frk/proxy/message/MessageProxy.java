/*
 * Sends short, family-tagged messages for the user's login through the access service, and reads
 * incoming message events to raise a duplicate-session event or complete a pending ping. Each send
 * passes the login, a per-instance random id, the message text and the framework session id. An
 * incoming event is JSON whose id must equal the user's login before anything is done with it.
 */
package com.lorrero.ics_frk.proxy.message;

import events.EventMessage;
import app.ics.client.AccessService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.services.AppServices;
import app.services.JsonParser;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionImpl;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;

import java.util.UUID;

/**
 * Sends messages through the access service and handles incoming message events. Each send carries
 * this instance's random id so this instance can recognise its own messages.
 */
public class MessageProxy implements MessageService {

    /** TAG used for logging */
    private final static String LOG_TAG = "MessageProxy";
    /**
     * Message family texts: sendMessage sends these same strings, and onMessage compares them with
     * the family field.
     */
    private static final String DUPLICATE_SESSION_MSG = "WARN_DUPLICATESESSION";
    private static final String PING_MSG = "EVS_PING";

    private final FrameworkSessionImpl icsService;
    private final ServiceRegistry serviceRegistry;
    private final IUser user;
    private final EventSender eventSender;
    private final AppServices jsonParserFactory;
    private final AccessService messageClient;

    /**
     * Stays null until the first send; onMessage compares the origin of duplicate-session messages
     * against it.
     */
    private String sessionId;

    /**
     * Pending ping callback: replaced by each sendPing and cleared after the first matching ping
     * reply.
     */
    private MessageCallback pingCallback;

    public MessageProxy(FrameworkSessionImpl icsService,
                        ServiceFactory serviceFactory,
                        ServiceRegistry serviceRegistry,
                        AppServices jsonParserFactory,
                        IMyicHttpClientFactory myicHttpClientFactory,
                        IQueue queue,
                        IUser user) {

        this.messageClient =  serviceFactory.createHttpAccessService(icsService, serviceRegistry, myicHttpClientFactory);
        this.icsService = icsService;
        this.serviceRegistry = serviceRegistry;
        this.eventSender = new EventSender(queue, IEvent.Source.FRAMEWORK);
        this.jsonParserFactory = jsonParserFactory;
        this.user = user;
    }

    /**
     * When the registry has no message service URL, nothing is sent and nothing is logged, so a
     * ping sent then gets onStart but no reply to complete it.
     */
    private void sendMessage(final String message) {
        String url = serviceRegistry.getServiceUrl(IcsServiceTag.ICS_MESSAGE_REST);
        // Don't perform action if the URL of the message service is not provided
        if (!StringUtils.isNullOrEmpty(url)) {

            // Created once and reused for every send, so the origin check in onMessage recognises
            // all messages of this instance.
            if (sessionId == null) {
                sessionId = UUID.randomUUID().toString();
            }

            messageClient.grantAccess(
                    this.user.getIcsLogin(),
                    this.sessionId,
                    message,
                    this.icsService.getSessionId(),
                    new CompletionCallback() {
                        @Override
                        public void onResult(ServiceError e) {
                            if (e.hasException()) {
                                LoggerHolder.getLogger().error(LOG_TAG, "Error while sending message : " + message, e.getException());
                            } else {
                                LoggerHolder.getLogger().info(LOG_TAG, message + " sent SUCCESS");
                            }
                        }
                    });
        }
    }

    @Override
    public void notifyDuplicateSession() {
        sendMessage(DUPLICATE_SESSION_MSG);
    }

    @Override
    public void sendPing(MessageCallback callback) {
        // Stored before sending so that a reply arriving through onMessage finds it. A second
        // sendPing before a reply replaces the first callback, which then never gets onSuccess.
        this.pingCallback = callback;
        callback.onStart();
        sendMessage(PING_MSG);
    }

    /**
     * Parses the event content as JSON with the fields id, origin and family. Messages for another
     * login are ignored. Any parsing or lookup exception is caught and logged, so it never
     * propagates to the caller.
     */
    @Override
    public void onMessage(EventMessage event) {
        try {
            JsonParser responseParser = this.jsonParserFactory.createJSONParser(event.getContent());
            String receiverLogin = responseParser.getString("id");
            String sender = responseParser.getString("origin");
            String messageFamily = responseParser.getString("family");

            LoggerHolder.getLogger().debug(LOG_TAG, "onMessage< login:" + receiverLogin + " family:" + messageFamily);

            if (this.user.getIcsLogin().equals(receiverLogin)) {
                if (DUPLICATE_SESSION_MSG.equals(messageFamily)) {
                    // A missing origin, or one equal to this instance's session id, raises no
                    // duplicate-session event.
                    if (sender != null && !sender.equals(this.sessionId)) {
                        this.eventSender.emit(IEvent.Tag.FRWK_DUPLICATE_SESSION);
                    }
                } else if (PING_MSG.equals(messageFamily)) {
                    // Read into a local, then cleared after onSuccess, so a ping reply completes
                    // the callback only once. Any ping reply for this login counts, whatever its
                    // origin.
                    MessageCallback callback = this.pingCallback;
                    if (callback != null) {
                        callback.onSuccess();
                        this.pingCallback = null;
                    }
                    LoggerHolder.getLogger().debug(LOG_TAG,"Received evs ping");
                }
            }

        } catch (Exception e) {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onBlacklistEntryRemoved : ", e);
        }
    }
}
