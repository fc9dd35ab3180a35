/*
 * Connects the app to a remote instant messaging service and keeps local state in step with it.
 * Each public method either makes an asynchronous service call and applies the answer, or handles
 * an incoming server event directly. The shared state is the session registry (conversations and
 * their participant markers), the deferred-message list whose unread count is pushed to the user's
 * dashboard and emitted as an event, and the user's presence and routing profile. Most calls
 * return at once in OXO mode, and deferred-message calls also need collaboration enabled. A
 * successful connect triggers a presence refresh, and that refresh rebuilds the routing profile
 * through registerHandler.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.handlers.icsinstantmessaging.DeferredMessageCountersHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantAddedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantDroppedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantTypingHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.UserUpdated;
import com.lorrero.ice_ws.services.icsinstantmessaging.DeferredMessage;
import com.lorrero.ice_ws.services.icsinstantmessaging.Participant;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ice_ws.types.State;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.provisioning.ProvisioningUtils;
import com.lorrero.ics_frk.user.ForwardChecker;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.NamedCountDownLatch;
import com.lorrero.myic.util.StringUtils;

import app.ics.client.InstantMessagingService;
import app.ics.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Processes requests made via {@link ImService} interface.
 */
public class ImServiceImpl implements ImService {

    /**
     * Tags every log line of this class, and also labels the latch wait in awaitLatch.
     */
    protected static final String LOG_TAG = "InstantMessagingProxy";

    /**
     * Set only in connect's success callback. Once it is true, connect skips the connection call
     * and only refreshes presence.
     */
    private boolean connected;

    /**
     * The live deferred-message list, handed out as-is by getDeferredMessages. disconnect replaces
     * its items, deleteDeferredMessages removes items once the server confirms, and
     * markDeferredAsRead flags items read. Every presence update calls notifyChanged on it.
     */
    private final ArrayItemList<IDeferredMsgItem> deferredMessages = new ArrayItemList<>();
    /**
     * Emits every event of this class with the INSTANT_MESSAGING source. Each emit goes to the
     * queue given to the constructor.
     */
    private final EventSender eventSender;

    private final FrameworkSession frameworkSession;
    /**
     * Chosen by selectInstantMessagingService whenever a REST URL for instant messaging is
     * registered.
     */
    private final InstantMessagingService instantMessagingRestService;
    /**
     * Always used for the connect, presence and leave calls, whatever
     * selectInstantMessagingService would pick.
     */
    private final InstantMessagingService instantMessagingService;
    private final ServiceRegistry serviceRegistry;
    /**
     * Shared with the rest of the app through the infrastructure. Incoming events and service
     * callbacks both read and change it, so lookups and adds can run on different threads.
     */
    private final SessionRegistryImpl sessionRegistry;

    private final ContactSearchManager contactSearchManager;
    private final PresenceService presenceService;
    private final RoutingProfileService routingProfileService;
    private final ForwardChecker forwardChecker;

    /**
     * Holds presence, the IM address, the dashboard counters and the routing settings. It is cast
     * to IMutableUser wherever presence is written.
     */
    private final IUser user;

    /**
     * Builds both service variants from the factory and takes the session registry and user from
     * the global infrastructure. It then registers a presence listener, so observers of the
     * deferred list are notified after every presence update.
     */
    public ImServiceImpl(FrameworkSession frameworkSession,
                         ServiceRegistry serviceRegistry,
                         ServiceFactory serviceFactory,
                         IQueue evtQueue,
                         PresenceService presenceService,
                         ContactSearchManager contactSearchManager,
                         RoutingProfileService routingProfileService,
                         ForwardChecker forwardChecker) {
        this.frameworkSession = frameworkSession;
        this.serviceRegistry = serviceRegistry;
        this.instantMessagingService = serviceFactory.createInstantMessagingService(serviceRegistry);
        this.instantMessagingRestService = serviceFactory.createHttpInstantMessagingService(frameworkSession,
                serviceRegistry,
                MyIcContext.getInfrastructure().getHttpClientFactory());
        this.sessionRegistry = MyIcContext.getInfrastructure().getImConversations();
        this.eventSender = new EventSender(evtQueue, IEvent.Source.INSTANT_MESSAGING);
        this.user = MyIcContext.getInfrastructure().getUser();
        this.presenceService = presenceService;
        this.contactSearchManager = contactSearchManager;
        this.routingProfileService = routingProfileService;
        this.forwardChecker = forwardChecker;

        PresenceService.UpdateListener presenceUpdateListener = new PresenceService.UpdateListener() {
            @Override
            public void onUpdate() {
                deferredMessages.notifyChanged();
            }
        };
        presenceService.addListener(presenceUpdateListener);
    }

    /**
     * A null latch means no wait. Otherwise the thread blocks in awaitLogged for at most 5
     * seconds, so a status handler that never answers delays route building by that much and no
     * more.
     */
    private void awaitLatch(NamedCountDownLatch latch) {
        if (latch != null) latch.awaitLogged(5, TimeUnit.SECONDS, LOG_TAG);
    }

    /**
     * Reached from subscribeContact when the presence query fails. The server first supplies a
     * conversation id, which becomes the session name. The contact is then added through sendFile
     * with its IM address. On success the session gets an OFFLINE or JOINED marker and its id goes
     * back through statusCallback.onError. In OXO mode the method returns without calling
     * statusCallback.
     */
    private void createSessionAndAddParticipant(final IContact contact,
                                                final ImStatusCallback statusCallback) {
        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">createIMSessionAndAddParticipant; OXO mode - skip");
            return;
        }
        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "IM add participant : " + frameworkSession.getSessionId());
        selectInstantMessagingService().getConversationId(frameworkSession.getSessionId(), new app.service.result.ResultCallback<String>() {
            @Override
            public void onResult(app.service.result.ServiceResult<String> result) {
                if (result.hasException()) {
                    statusCallback.onResult(false);
                } else {
                    final String sessionId = result.getData();

                    // The session is registered before the participant call is answered. A failed
                    // participant call must therefore undo it, which the notifyTyping call below
                    // does.
                    final ImSessionImpl session = new ImSessionImpl(user);
                    session.setName(sessionId);
                    sessionRegistry.addSession(session);

                    selectInstantMessagingService().sendFile(frameworkSession.getSessionId(),
                            sessionId,
                            contact.getImAddress(),
                            new app.service.result.CompletionCallback() {
                                @Override
                                public void onResult(app.service.result.ServiceError error) {
                                    if (error.hasException()) {
                                        statusCallback.onResult(false);
                                        // Passing a null callback lets notifyTyping send the leave
                                        // request and drop the just-registered session from the
                                        // registry without reporting a second result.
                                        notifyTyping(sessionId, null);
                                    } else {
                                        // A contact whose telephonic presence is OFFLINE gets an
                                        // OFFLINE marker even if already listed. Otherwise a
                                        // JOINED marker is added only when the contact is not yet
                                        // a participant, so a repeat add does not create a
                                        // duplicate.
                                        if (contact.getTelephonicPresence() == PresenceState.OFFLINE) {
                                            ImMessage imMessage = new ImMessage(contact.getImAddress(), ImMessageType.OFFLINE);
                                            session.appendMessage(imMessage);
                                        } else if (!session.getParticipants().contains(contact)) {
                                            ImMessage imMessage = new ImMessage(contact.getImAddress(), ImMessageType.JOINED);
                                            session.appendMessage(imMessage);
                                        }
                                        sessionRegistry.notifyUpdated(session);
                                        // The success path reports the new conversation id through
                                        // onError. Callers receive the id here, and false through
                                        // onResult on failure.
                                        statusCallback.onError(sessionId);
                                    }
                                }
                            });
                }
            }
        });
    }

    private void deleteDeferredMessages(final List<IDeferredMsgItem> items, final ImCallback imCallback) {
        // Deferred-message calls run only outside OXO mode and only when user.isCollaborationEnabled() is true.
        // On the skip path imCallback is never called.
        if (!isOxoMode() && user.isCollaborationEnabled()) {

            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "deleteDeferredMessages");

            // The ids are sent through removeParticipants. The local list changes only after the
            // server confirms the request.
            final Vector<String> itemIds = new Vector<>();
            for (IDeferredMsgItem item : items) {
                itemIds.add(item.getItemId());
            }

            // An empty input list makes no server call and calls neither imCallback method.
            if (itemIds.isEmpty()) {
                return;
            }

            selectInstantMessagingService().removeParticipants(frameworkSession.getSessionId(),
                    itemIds,
                    new app.service.result.CompletionCallback() {
                        @Override
                        public void onResult(app.service.result.ServiceError error) {
                            if (error.hasException()) {
                                imCallback.onFailure();
                            } else {
                                // Removal uses the caller's item objects. On failure the list is
                                // left as it was and only onFailure runs.
                                for (IDeferredMsgItem item : items) {
                                    deferredMessages.removeItem(item);
                                }
                                // The unread count is rebuilt from what is left in the list and
                                // emitted as an internal change, so it cannot mark the list stale.
                                updateDeferredCount();
                                imCallback.onSuccess();
                            }
                        }
                    });
        } else {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">deleteDeferredMessages; OXO mode - skip");
        }
    }

    /**
     * Keeps only entries that are both unread and deferred messages, in the group's order. The
     * cast relies on every deferred-message log entry also implementing IDeferredMsgItem.
     */
    private List<IDeferredMsgItem> collectUnreadDeleted(ICallLogGroup logGroup) {
        List<IDeferredMsgItem> unread = new ArrayList<>();
        for (CallLogEntry logEntry : logGroup.getItems().getItems()) {
            if (logEntry.isUnread() && logEntry.isDeferredMessage()) {
                unread.add((IDeferredMsgItem) logEntry);
            }
        }
        return unread;
    }

    /**
     * Synchronized on this instance while it walks the shared list. The given item always comes
     * first, even if it is already read. Other unread items from the same contact object follow,
     * matched by reference. Example: item A from contact C, and a list holding B (unread, C), D
     * (read, C) and E (unread, another contact), gives [A, B]. A's own list copy is skipped
     * because its id matches.
     */
    private synchronized List<IDeferredMsgItem> findRelatedUnread(IDeferredMsgItem item) {
        List<IDeferredMsgItem> unread = new ArrayList<>();
        unread.add(item);
        // An empty list skips the scan, so the result is just the given item.
        if (deferredMessages.getCount() != 0) {

            app.logging.LoggerHolder.getLogger().verbose(LOG_TAG, "There is " + deferredMessages.getCount() + " items to parse");
            for (IDeferredMsgItem anotherItem : deferredMessages.getItems()) {
                if (anotherItem.isUnread() && !item.getItemId().equals(anotherItem.getItemId()) && (anotherItem.getContact() == item.getContact())) {

                    app.logging.LoggerHolder.getLogger().verbose(LOG_TAG, "Same caller detected");
                    unread.add(anotherItem);
                }
            }
        }
        return unread;
    }

    /**
     * Keeps the input order and lets duplicates through. An empty list gives an empty vector.
     */
    private Vector<String> toItemIds(List<IDeferredMsgItem> items) {
        Vector<String> collection = new Vector<>();
        for (IDeferredMsgItem item : items) {
            collection.add(item.getItemId());
        }
        return collection;
    }

    /**
     * The set drops repeats, so a contact with many deferred messages is requested only once by
     * disconnect.
     */
    private Set<IContact> collectContacts() {
        Set<IContact> set = new HashSet<>();
        for (IDeferredMsgItem item : deferredMessages.getItems()) {
            set.add(item.getContact());
        }
        return set;
    }

    /**
     * Entries that fail the null checks are dropped without a log. Example: three messages, one
     * with a null date, give two items.
     */
    private List<IDeferredMsgItem> toDeferredItems(List<DeferredMessage> data) {
        List<IDeferredMsgItem> items = new ArrayList<>();
        for (DeferredMessage message : data) {
            if (isValidDeferredMessage(message)) {
                items.add(new DeferredMsgItem(message));
            }
        }
        return items;
    }

    /**
     * Waits on the latch first, so the routing status answer can arrive before destinations are
     * read. The manual branch is taken only when a manual value is set, the user is not both
     * ONLINE with forwarding disabled, and the changed flag is false. Every other case returns the
     * list fetched with true.
     */
    private List<InternalDestination> getForwardRoutes(UserUpdated userUpdated, NamedCountDownLatch countDownLatch) {
        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">getForwardRoutes");

        awaitLatch(countDownLatch);

        // The value of user.getManualPresenceForwardDestination() is read as the manual presence setting. "voicemail" and
        // "colleague" are keywords; any other non-empty value is used as a number.
        String manualPresence = this.user.getManualPresenceForwardDestination();

        List<InternalDestination> destinations;

        // The changed flag is true when the presence came from a repeated connect. In that case
        // the manual setting is bypassed and the default list is returned.
        if (!StringUtils.isEmpty(manualPresence) &&
                !isOnlineAndForwardingDisabled(userUpdated) &&
                !userUpdated.getChanged()) {

            app.logging.LoggerHolder.getLogger().info(LOG_TAG, "ManualPresenceForwardDestination");

            // When the user is ONLINE with forwarding enabled, the manual branch still fetches
            // this list, but the loop below is skipped, so it is returned unchanged.
            destinations = routingProfileService.getPresentationDestinations(false);
            // Destinations are only ever selected here, never deselected, and only while the user
            // is not ONLINE. For example, "colleague" with an empty colleague number selects nothing,
            // and "12345" sets that number on every NUMBER destination.
            if (!isOnline(userUpdated)) {
                for (Iterator<InternalDestination> iterator = destinations.iterator(); iterator.hasNext(); ) {
                    InternalDestination destination = iterator.next();
                    if ("voicemail".equals(manualPresence)) {
                        if (destination.getType().equals(DestinationType.VOICEMAIL.toString())) {
                            destination.setSelected(true);
                        }
                    } else if ("colleague".equals(manualPresence)) {
                        if (destination.getType().equals(DestinationType.NUMBER.toString()) &&
                                !StringUtils.isEmpty(user.getColleagueNumber())) {
                            destination.setSelected(true);
                            destination.setNumber(user.getColleagueNumber());
                        }
                    } else {
                        if (destination.getType().equals(DestinationType.NUMBER.toString())) {
                            destination.setSelected(true);
                            destination.setNumber(manualPresence);
                        }
                    }
                }
            }
        } else {
            destinations = routingProfileService.getPresentationDestinations(true);
        }
        return destinations;
    }

    /**
     * Asks the default service for the current presence and feeds it to registerHandler, just as a
     * server presence event would be fed. The flag becomes the event's changed value, which
     * getForwardRoutes reads. A failure is only logged, so user presence and routes stay as they
     * were.
     */
    private void refreshPresence(final boolean offlineEnabled) {
        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">getPresence; OXO mode - skip");
            return;
        }
        instantMessagingService.getPresenceState(frameworkSession.getSessionId(),
                new app.service.result.ResultCallback<PresenceState>() {
                    @Override
                    public void onResult(app.service.result.ServiceResult<PresenceState> result) {
                        if (result.hasException()) {
                            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">getPresence - WS Failed");
                        } else {
                            UserUpdated userUpdated = new UserUpdated();
                            userUpdated.setPresence(result.getData());
                            userUpdated.setChanged(offlineEnabled);

                            registerHandler(userUpdated);
                        }
                    }
                });
    }

    /**
     * Waits on the latch, then starts from the list fetched with getForwardDestinations(true).
     * With manual routing enabled, MOBILE destinations are selected when ONLINE and deselected
     * otherwise. The exception is ONLINE while mobile or user forwarding is active, where the list
     * is left alone. Example: AWAY deselects MOBILE, and ONLINE without such forwarding selects
     * it.
     */
    private List<InternalDestination> getPresentationRoutes(UserUpdated userUpdated, NamedCountDownLatch countDownLatch) {
        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">getPresentationRoutes");

        awaitLatch(countDownLatch);

        List<InternalDestination> destinations = routingProfileService.getForwardDestinations(true);
        if (user.isManualPresenceRoutingEnabled() && !isOnlineWithMobileForwarding(userUpdated)) {
            app.logging.LoggerHolder.getLogger().info(LOG_TAG, "ManualPresenceRouting");

            for (Iterator<InternalDestination> iterator = destinations.iterator(); iterator.hasNext(); ) {
                InternalDestination destination = iterator.next();
                if (destination.getType().equals(DestinationType.MOBILE.toString())) {
                    destination.setSelected(isOnline(userUpdated));
                }
            }
        }
        return destinations;
    }

    /**
     * Checked on every call, so registering or removing the REST URL switches later calls without
     * rebuilding this object.
     */
    private InstantMessagingService selectInstantMessagingService() {
        if (serviceRegistry.getServiceUrl(IcsServiceTag.ICS_INSTANT_MESSAGING_REST) != null)
            return instantMessagingRestService;
        return instantMessagingService;
    }

    /**
     * All four fields must be non-null for a message to be shown. The message text may still be
     * empty.
     */
    private boolean isValidDeferredMessage(DeferredMessage message) {
        return message.getId() != null
                && message.getFrom() != null
                && message.getMessage() != null
                && message.getDate() != null;

    }

    /**
     * Only the thread named exactly "Dispatching" passes. registerHandler rebuilds routes only
     * there, because route building can block for up to 5 seconds per latch wait.
     */
    private boolean isDispatchingThread() {
        return "Dispatching".equals(Thread.currentThread().getName());
    }

    /**
     * Used to bypass the manual forward destination when the user is ONLINE and the forward
     * checker reports forwarding off.
     */
    private boolean isOnlineAndForwardingDisabled(UserUpdated userUpdated) {
        return isOnline(userUpdated)
                && !forwardChecker.isForwardEnabled();
    }

    /**
     * Used to leave MOBILE selection alone when the user is ONLINE and the forward checker reports
     * mobile or user forwarding.
     */
    private boolean isOnlineWithMobileForwarding(UserUpdated userUpdated) {
        return isOnline(userUpdated)
                && forwardChecker.isMobileOrUserForwarded();
    }

    /**
     * Only the ONLINE state counts. AWAY, OFFLINE and every other state count as not online.
     */
    private boolean isOnline(UserUpdated userUpdated) {
        return userUpdated.getPresence() == PresenceState.ONLINE;
    }

    /**
     * Read from the configuration on each call, so a configuration change applies to the next
     * request.
     */
    private boolean isOxoMode() {
        return MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode();
    }

    /**
     * Sends the ids through addParticipants. On success it clears the unread flag of each item,
     * notifies list observers and re-emits the internal count. When invalidList is true, an empty
     * list returns without a call or callback. When it is false, the request is still sent with no
     * ids.
     */
    private void markDeferredAsRead(final ImCallback imCallback, final List<IDeferredMsgItem> items, boolean invalidList) {
        final Vector<String> itemIds = toItemIds(items);

        // Example: removeListener passes an empty list with false, so the server is called and
        // imCallback answers. logCommunication with no unread entries passes true, so nothing
        // happens and imCallback is never called.
        if (invalidList && itemIds.isEmpty()) {
            return;
        }

        selectInstantMessagingService().addParticipants(frameworkSession.getSessionId(),
                itemIds,
                new app.service.result.CompletionCallback() {
                    @Override
                    public void onResult(app.service.result.ServiceError error) {
                        if (error.hasException()) {
                            app.logging.LoggerHolder.getLogger().info(LOG_TAG, "markAsReadDeferredMessages failure");
                            imCallback.onFailure();
                        } else {
                            app.logging.LoggerHolder.getLogger().info(LOG_TAG, "markAsReadDeferredMessages success");
                            for (IDeferredMsgItem item : items) {
                                item.setUnread(false);
                            }
                            deferredMessages.notifyChanged();
                            updateDeferredCount();
                            imCallback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Fetches the participants of one conversation, finds or creates its session, and adds a
     * JOINED marker for every participant except the user. imCallback may be null. Only
     * cancelPending calls this method.
     */
    private void loadSessionParticipants(final String imSessionId, final ImCallback imCallback) {
        selectInstantMessagingService().fetchMessageHistory(frameworkSession.getSessionId(),
                imSessionId,
                new app.service.result.ResultCallback<Vector<Participant>>() {
                    @Override
                    public void onResult(app.service.result.ServiceResult<Vector<Participant>> result) {
                        if (result.hasException()) {
                            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">retrieveCurrentImSessions-getParticipants - WS Failed");
                            if (imCallback != null) imCallback.onFailure();
                        } else {
                            Vector<Participant> participants = result.getData();

                            ImSessionImpl imSession;
                            // Two listings at log-in (the framework's and the wall's) answer on two
                            // threads: the session is looked up and added as one step.
                            synchronized (sessionRegistry) {
                                imSession = sessionRegistry.findSessionByName(imSessionId);
                                if (imSession == null) {
                                    imSession = new ImSessionImpl(user);
                                    imSession.setName(imSessionId);
                                    sessionRegistry.addSession(imSession);
                                }
                            }

                            // Markers are appended without a membership check, so reloading an
                            // already known session appends them again.
                            for (Participant participant : participants) {
                                // The comparison calls equals on the participant's collaboration
                                // id, so a participant without an id would throw here inside the
                                // callback.
                                if (!participant.getCollaborationId().equals(user.getImAddress())) {
                                    ImMessage imMessage = new ImMessage(participant.getCollaborationId(), ImMessageType.JOINED);
                                    imSession.appendMessage(imMessage);
                                }
                            }
                            if (imCallback != null) imCallback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Pushes a new unread count to the dashboard and emits it. The extras carry the dashboard's
     * newEvents result, the count and whether the change is internal. A server (non-internal)
     * count that differs from the dashboard marks the list stale. disconnect clears that flag
     * after reloading the list.
     */
    private void notifyDeferredCountChanged(int count, boolean internal) {
        app.logging.LoggerHolder.getLogger().info(LOG_TAG, "DeferredMessageCountersChanged: " + count + " deferred messages");

        // Internal counts are computed from the list itself, so they never mark it stale.
        if (!internal &&
                user.getDashboard().getDeferredIms() != count) {
            deferredMessages.setStale(true);
        }

        // The boolean returned by the dashboard is passed on unchanged as newEvents.
        boolean newEvents = user.getDashboard().setDeferredIms(count);

        eventSender.emitWithExtras(IEvent.Tag.INSTANT_MESSAGING_DEFERRED_IM_NOTIFY,
                new String[]{"newEvents", "elementsCount", "internalEvent"},
                new Object[]{newEvents, count, internal});
    }

    /**
     * Also called with false to clear a participant's typing flag when the participant sends a
     * message or leaves. Each call notifies the registry and emits a typing event with no extras.
     */
    private void notifyParticipantTyping(ImSessionImpl imSession, boolean b, String participant) {
        imSession.setParticipantActive(participant, b);
        sessionRegistry.notifyUpdated(imSession);
        eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_ON_IM_PARTICIPANT_TYPING);
    }

    /**
     * Counts unread items in the local list and emits the result as an internal change. Example:
     * three items with two unread emit 2. An empty list emits 0.
     */
    private void updateDeferredCount() {
        int count = 0;
        for (IDeferredMsgItem item : deferredMessages.getItems()) {
            if (item.isUnread()) count++;
        }

        notifyDeferredCountChanged(count, true);
    }

    @Override
    public void registerListener(final ImCallback imCallback) {
        // Passes the whole list, so every deferred message is removed on the server and then
        // locally. With an empty list nothing is sent and imCallback is not called.
        deleteDeferredMessages(deferredMessages.getItems(), imCallback);
    }

    /**
     * Turns a presence event into a routing profile update. The presence is stored on the user
     * first, so ON_THE_PHONE is recorded even though it stops here. On the "Dispatching" thread a
     * one-count latch is given to the routing service as its status handler. The argument list is
     * evaluated left to right, so the presentation routes wait on the latch before the forward
     * routes are built.
     */
    @Override
    public void registerHandler(UserUpdated handler) {
        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onUserUpdated in IMSessionManager " + handler.getPresence());
        ((IMutableUser) user).setPresenceState(handler.getPresence());

        if (handler.getPresence() == PresenceState.ON_THE_PHONE) {
            return;
        }
        if (isDispatchingThread()) {
            NamedCountDownLatch routesRetrieved = new NamedCountDownLatch(1, "RoutingStateRetrieved");
            routingProfileService.setStatusHandler(routesRetrieved);
            routingProfileService.saveProfile(getPresentationRoutes(handler, routesRetrieved),
                    getForwardRoutes(handler, routesRetrieved),
                    routingProfileService.getForwardType(),
                    null);
        }
    }

    /**
     * Despite its name, this removes a participant from a conversation through forwardMessage. OXO
     * mode or an unknown session returns without calling statusCallback. On success the
     * participant's typing flag is cleared, and a LEFT marker, a removal and a dropped event
     * follow only if the participant is listed. The session id is then reported through onError.
     */
    @Override
    public void sendMessage(final String imSessionId,
                               final String participant,
                               final ImStatusCallback statusCallback) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">dropParticipant; OXO mode - skip");
            return;
        }

        final ImSessionImpl session = sessionRegistry.findSessionByName(imSessionId);

        if (session == null) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">dropParticipant; imSession is null - skip");
            return;
        }

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "IM drop Participant : " + participant);
        selectInstantMessagingService().forwardMessage(frameworkSession.getSessionId(),
                imSessionId,
                participant,
                new app.service.result.CompletionCallback() {
                    @Override
                    public void onResult(app.service.result.ServiceError error) {
                        if (error.hasException()) {
                            statusCallback.onResult(false);
                        } else {
                            notifyParticipantTyping(session, false, participant);
                            ImMessage imMessage = new ImMessage(participant, ImMessageType.LEFT);
                            // Membership is checked with the contact built by the LEFT marker, so
                            // the registry is updated only when that contact is in the participant
                            // list.
                            if (session.getParticipants().contains(imMessage.getContact())) {
                                session.appendMessage(imMessage);
                                session.removeParticipant(participant);
                                sessionRegistry.notifyUpdated(session);
                                // This path attaches the session id to the dropped event. The
                                // server-side drop handler emits the same tag without extras.
                                eventSender.emitWithExtra(IEvent.Tag.INSTANT_MESSAGING_ON_IM_PARTICIPANT_DROPPED,
                                        "imSessionId",
                                        imSessionId);
                            }
                            statusCallback.onError(imSessionId);
                        }
                    }
                });
    }

    @Override
    public ArrayItemList<IDeferredMsgItem> getDeferredMessages() {
        // Returns the live list, not a copy, so observers see later updates and removals.
        return deferredMessages;
    }

    /**
     * Adds a participant to an existing conversation through sendFile. OXO mode or an unknown
     * session returns without calling statusCallback. On success a JOINED marker is added only if
     * the participant is not yet listed. The session id is reported through onError whether or not
     * a marker was added.
     */
    @Override
    public void sendPendingMessage(final String imSessionId,
                                   final String participant,
                                   final ImStatusCallback statusCallback) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">addParticipant; OXO mode - skip");
            return;
        }

        final ImSessionImpl session = sessionRegistry.findSessionByName(imSessionId);
        if (session == null) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">addParticipant; imSession is null - skip");
            return;
        }
        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "IM addParticipant : " + participant);
        selectInstantMessagingService().sendFile(frameworkSession.getSessionId(),
                imSessionId,
                participant,
                new app.service.result.CompletionCallback() {
                    @Override
                    public void onResult(app.service.result.ServiceError error) {
                        if (error.hasException()) {
                            statusCallback.onResult(false);
                        } else {
                            ImMessage imMessage = new ImMessage(participant, ImMessageType.JOINED);
                            if (!session.getParticipants().contains(imMessage.getContact())) {
                                session.appendMessage(imMessage);
                                sessionRegistry.notifyUpdated(session);
                            }
                            statusCallback.onError(imSessionId);
                        }
                    }
                });
    }

    /**
     * Handles a participant-dropped server event. If the dropped participant is the user, the
     * whole session leaves the registry and a session-removed event is emitted. Otherwise the
     * participant's typing flag is cleared in a known session, and the LEFT marker, removal and
     * dropped event follow only if the participant is still listed. Unknown sessions are ignored.
     */
    @Override
    public void registerMessageListener(ImParticipantDroppedHandler evt) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onImParticipantDropped; OXO mode - skip");
            return;
        }

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onImParticipantDropped in IMSessionManager " + evt.getParticipant());
        if (user.getImAddress().equals(evt.getParticipant())) {
            app.logging.LoggerHolder.getLogger().info(LOG_TAG, "onImParticipantDropped corresponds to the user -> remove session");
            sessionRegistry.removeSession(evt.getImSessionId());
            eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_ON_SESSION_REMOVED);

        } else {
            ImSessionImpl session = sessionRegistry.findSessionByName(evt.getImSessionId());
            ImMessage imMessage = new ImMessage(evt.getParticipant(), ImMessageType.LEFT);
            if (session != null) {
                notifyParticipantTyping(session, false, evt.getParticipant());
                if (session.getParticipants().contains(imMessage.getContact())) {
                    session.appendMessage(imMessage);
                    session.removeParticipant(evt.getParticipant());
                    sessionRegistry.notifyUpdated(session);
                    eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_ON_IM_PARTICIPANT_DROPPED);
                }
            }
        }
    }

    /**
     * The first call connects through closeConversation on the default service. Success sets
     * connected and refreshes presence with changed false. Failure is logged and leaves connected
     * false, so the next call tries again. Later calls refresh presence with changed true, which
     * makes getForwardRoutes return the default forward list.
     */
    @Override
    public void connect() {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">connect; OXO mode - skip");
            return;
        }

        if (connected) {
            app.logging.LoggerHolder.getLogger().info(LOG_TAG, "Already connected");
            refreshPresence(true);
        } else {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "IM Connect:" + frameworkSession.getSessionId());
            instantMessagingService.closeConversation(frameworkSession.getSessionId(), new app.service.result.CompletionCallback() {
                @Override
                public void onResult(app.service.result.ServiceError error) {
                    if (error.hasException()) {
                        app.logging.LoggerHolder.getLogger().error(LOG_TAG, "Error while connecting to presence server", error.getException());
                        ProvisioningUtils.logStackTrace(LOG_TAG, error.getException());
                    } else {
                        app.logging.LoggerHolder.getLogger().info(LOG_TAG, "Successfully connected to presence server");
                        connected = true;
                        refreshPresence(false);
                    }
                }
            });
        }
    }

    /**
     * Sends the mark-read request with an empty list and invalidList false, so the server is
     * always called. On success no item changes, but observers are notified and the unread count
     * is re-emitted. When skipped, imCallback is not called.
     */
    @Override
    public void removeListener(final ImCallback imCallback) {

        if (!isOxoMode() && user.isCollaborationEnabled()) {
            markDeferredAsRead(imCallback, new ArrayList<IDeferredMsgItem>(), false);
        } else {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">getDeferredMessages; skip");
        }
    }

    /**
     * Handles an incoming message. An unknown session is created with the message already in it. A
     * known one gets the message and a registry update. The message is stored with the current
     * time and State.READ, and the sender's typing flag is cleared. The received event carries the
     * session object under the "imSessionId" key. Messages from the user's own address raise no
     * event.
     */
    @Override
    public void registerSessionListener(ImReceivedHandler received) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onImReceived; OXO mode - skip");
            return;
        }

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onImReceived in IMSessionManager " + received.getMessage());
        ImSessionImpl session = sessionRegistry.findSessionByName(received.getImSessionId());
        if (session == null) {
            session = new ImSessionImpl(user);
            session.addMessage(received.getFrom(), received.getMessage(), null, new Date(), State.READ);
            session.setName(received.getImSessionId());
            sessionRegistry.addSession(session);
        } else {
            session.addMessage(received.getFrom(), received.getMessage(), null, new Date(), State.READ);
            sessionRegistry.notifyUpdated(session);
        }

        notifyParticipantTyping(session, false, received.getFrom());

        if (!user.getImAddress().equals(received.getFrom())) {
            eventSender.emitWithExtra(IEvent.Tag.INSTANT_MESSAGING_ON_IM_RECEIVED,
                    "imSessionId",
                    session);
        }
    }

    /**
     * Goes offline, then leaves the service. The OFFLINE presence is sent through registerHandler,
     * and the routes are then rebuilt and saved here with no latch, so there is no wait. On the
     * "Dispatching" thread the profile is therefore saved twice. The caller's callback goes
     * straight to leaveConversation on the default service.
     */
    @Override
    public void registerPresenceListener(app.service.result.CompletionCallback resultCallback) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">disconnect; OXO mode - skip");
            return;
        }

        UserUpdated userUpdated = new UserUpdated();
        userUpdated.setPresence(PresenceState.OFFLINE);
        registerHandler(userUpdated);

        routingProfileService.saveProfile(getPresentationRoutes(userUpdated, null),
                getForwardRoutes(userUpdated, null),
                routingProfileService.getForwardType(),
                null);

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "IM Disconnect:" + frameworkSession.getSessionId());
        instantMessagingService.leaveConversation(frameworkSession.getSessionId(), resultCallback);

    }

    /**
     * The server is updated first. The local user presence changes only on success, so a failed
     * call leaves it as it was. imCallback may be null.
     */
    @Override
    public void setPresence(final PresenceState presence, final ImCallback imCallback) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">setPresence; OXO mode - skip");
            return;
        }

        instantMessagingService.setPresenceState(frameworkSession.getSessionId(),
                presence,
                new app.service.result.CompletionCallback() {
                    @Override
                    public void onResult(app.service.result.ServiceError error) {
                        if (error.hasException()) {
                            if (imCallback != null) imCallback.onFailure();
                            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">setPresence - WS Failed");
                        } else {
                            ((IMutableUser) user).setPresenceState(presence);
                            if (imCallback != null) {
                                imCallback.onSuccess();
                            }
                        }
                    }
                });
    }

    /**
     * An existing session for the contact's IM address ends the call, and its name is reported
     * through onError. Otherwise presence is queried: a failed query leads to creating a new
     * session with the contact, and a result just reports its success flag. OXO mode returns
     * without calling statusCallback.
     */
    @Override
    public void subscribeContact(final IContact contact, final ImStatusCallback statusCallback) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">startImSession; OXO mode - skip");
            return;
        }

        if (sessionRegistry.findSessionByContact(contact.getImAddress()) == null) {
            presenceService.queryPresence(contact, new PresenceService.PresenceCallback() {
                @Override
                public void onFailure() {
                    createSessionAndAddParticipant(contact, statusCallback);
                }

                @Override
                public void onResult(boolean success) {
                    statusCallback.onResult(success);
                }
            });
        } else {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "IMSession already exists");
            // The session is looked up a second time here to read its name, because the first
            // lookup result was not kept.
            statusCallback.onError(sessionRegistry.findSessionByContact(contact.getImAddress()).getName());
        }
    }

    /**
     * Marks the group's unread deferred entries as read on the server and locally. A group with
     * none returns without a call or callback, because invalidList is true.
     */
    @Override
    public void logCommunication(ICallLogGroup logGroup, final ImCallback imCallback) {

        if (!isOxoMode() && user.isCollaborationEnabled()) {
            markDeferredAsRead(imCallback, collectUnreadDeleted(logGroup), true);
        } else {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">getDeferredMessages; skip");
        }
    }

    /**
     * Despite its name, this marks the item and every other unread item from the same contact
     * object as read. Nothing is deleted.
     */
    @Override
    public void deleteDeferredMessage(IDeferredMsgItem item, final ImCallback imCallback) {

        if (!isOxoMode() && user.isCollaborationEnabled()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "markAsReadDeferredMessages");
            markDeferredAsRead(imCallback, findRelatedUnread(item), true);
        } else {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">getDeferredMessages; skip");
        }
    }

    /**
     * Sends the flag through setMuted under the session's name. The answer is ignored, so failures
     * are neither logged nor reported. OXO mode or a null session returns at once.
     */
    @Override
    public void setSessionActive(ImSessionImpl imSession, boolean val) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">sendIsTyping; OXO mode - skip");
            return;
        }

        if (imSession == null) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">sendIsTyping; imSession is null - skip");
            return;
        }

        selectInstantMessagingService().setMuted(frameworkSession.getSessionId(),
                imSession.getName(),
                val,
                new app.service.result.CompletionCallback() {
                    @Override
                    public void onResult(app.service.result.ServiceError error) {}
                });
    }

    /**
     * Despite its name, this reloads the deferred messages. Valid messages replace the list items
     * and the stale flag is cleared. The unread count is re-emitted and imCallback is told. Phone
     * presence is then requested for the senders, and the contact search manager gets the contacts
     * when it is set. Unlike the other deferred-message calls, the skip path reports onFailure.
     */
    @Override
    public void disconnect(final ImCallback imCallback) {

        if (!isOxoMode() && user.isCollaborationEnabled()) {

            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "retrieveDeferredMessages");

            selectInstantMessagingService().listMessages(frameworkSession.getSessionId(),
                    new app.service.result.ResultCallback<List<DeferredMessage>>() {
                        @Override
                        public void onResult(app.service.result.ServiceResult<List<DeferredMessage>> result) {
                            if (result.hasException()) {
                                app.logging.LoggerHolder.getLogger().warn(LOG_TAG, "retrieveDeferredMessages Error; " + result.getException().getMessage());
                                if (imCallback != null) imCallback.onFailure();
                            } else {

                                app.logging.LoggerHolder.getLogger().verbose(LOG_TAG, "retrieveDeferredMessages Success");

                                // The stale flag is cleared before the items are replaced, so
                                // observers that react to updateItems already see a fresh list.
                                deferredMessages.setStale(false);
                                deferredMessages.updateItems(toDeferredItems(result.getData()));

                                updateDeferredCount();

                                if (imCallback != null) imCallback.onSuccess();

                                // The sender set is built after imCallback has run, from the list
                                // as it is at that point.
                                Set<IContact> contacts = collectContacts();
                                presenceService.requestPhonePresence(contacts, null);

                                if (contactSearchManager != null)
                                    contactSearchManager.updateContacts(contacts, true);
                            }
                        }
                    }
            );
        } else {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">retrieveDeferredMessages; skip");
            if (imCallback != null) imCallback.onFailure();
        }
    }

    @Override
    public void retryDeferredMessage(IDeferredMsgItem item, final ImCallback imCallback) {
        // Wraps the one item in a list and deletes it on the server and locally. When skipped,
        // imCallback is not called.
        List<IDeferredMsgItem> selectedItems = new ArrayList<>();
        selectedItems.add(item);

        deleteDeferredMessages(selectedItems, imCallback);
    }

    @Override
    public void reportCommunication(final ICallLogGroup logGroup, final ImCallback imCallback) {
        // Unlike logCommunication, read and unread deferred entries are all taken, so the whole
        // group's deferred messages are deleted. A group with none produces no call and no
        // callback.
        List<IDeferredMsgItem> deletedItems = new ArrayList<>();

        for (CallLogEntry logEntry : logGroup.getItems().getItems()) {
            if (logEntry.isDeferredMessage()) {
                deletedItems.add((IDeferredMsgItem) logEntry);
            }
        }
        deleteDeferredMessages(deletedItems, imCallback);
    }

    /**
     * Leaves a conversation by sending the user's own IM address through forwardMessage. The
     * session is removed locally whatever the outcome, and the session id goes to
     * statusCallback.onError if one was given. createSessionAndAddParticipant uses this with a
     * null callback to undo a failed setup.
     */
    @Override
    public void notifyTyping(final String imSessionId, final ImStatusCallback statusCallback) {

        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">exitImSession; OXO mode - skip");
            return;
        }

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">exitImSession : " + frameworkSession.getSessionId());
        selectInstantMessagingService().forwardMessage(frameworkSession.getSessionId(),
                imSessionId,
                user.getImAddress(),
                new app.service.result.CompletionCallback() {
                    @Override
                    public void onResult(app.service.result.ServiceError error) {

                        if (!error.hasException()) {
                            app.logging.LoggerHolder.getLogger().verbose(LOG_TAG, "ExitImSession Success");
                        } else {
                            app.logging.LoggerHolder.getLogger().warn(LOG_TAG, "ExitImSession Error; " + error.getException().getMessage());
                        }
                        sessionRegistry.removeSession(imSessionId);
                        if (statusCallback != null) statusCallback.onError(imSessionId);
                    }
                });
    }

    /**
     * Applies a typing event to a known session. An unknown session id is ignored, with no event
     * emitted.
     */
    @Override
    public void unregisterHandler(ImParticipantTypingHandler evt) {
        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onImParticipantTyping; OXO mode - skip");
            return;
        }

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">OnImParticipantTyping in IMSessionManager " + evt.getParticipant());
        ImSessionImpl activeSession = sessionRegistry.findSessionByName(evt.getImSessionId());

        if (activeSession != null) {
            notifyParticipantTyping(activeSession, evt.isTyping(), evt.getParticipant());
        }
    }

    /**
     * Handles a participant-added server event. The user's own address is ignored. An unknown
     * session is created and registered. A JOINED marker, a registry update and an added event
     * follow only if the participant is not yet listed.
     */
    @Override
    public void unregisterMessageListener(ImParticipantAddedHandler evt) {
        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onImParticipantAdded; OXO mode - skip");
            return;
        }

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">onImParticipantAdded in IMSessionManager " + evt.getParticipant());
        if (user.getImAddress().equals(evt.getParticipant())) {
            app.logging.LoggerHolder.getLogger().info(LOG_TAG, "onImParticipantAdded corresponds to the user -> ignore");
            return;
        }

        ImSessionImpl session = sessionRegistry.findSessionByName(evt.getImSessionId());

        if (session == null) {
            session = new ImSessionImpl(user);
            session.setName(evt.getImSessionId());
            sessionRegistry.addSession(session);
        }

        ImMessage imMessage = new ImMessage(evt.getParticipant(),
                ImMessageType.JOINED);
        if (!session.getParticipants().contains(imMessage.getContact())) {
            session.appendMessage(imMessage);
            sessionRegistry.notifyUpdated(session);
            eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_ON_IM_PARTICIPANT_ADDED);
        }
    }

    @Override
    public void unregisterSessionListener(DeferredMessageCountersHandler evt) {

        // Server counters are ignored unless user.isCollaborationEnabled() is true.
        if (!user.isCollaborationEnabled()) return;

        // Example: dashboard at 2 and server unread at 5 marks the list stale, sets the dashboard
        // to 5 and emits with internal false. Equal counts emit nothing.
        int deferredCount = evt.getUnread();

        if (deferredCount != user.getDashboard().getDeferredIms()) {
            notifyDeferredCountChanged(deferredCount, false);
        }
    }

    /**
     * The message is added to the local session only after the server accepts it, with the user's
     * address as sender, the current time and State.READ. The session name is reported through
     * onError. OXO mode or a null session returns without calling statusCallback.
     */
    @Override
    public void sendMessageToSession(final ImSessionImpl session,
                                     final String message,
                                     final ImStatusCallback statusCallback) {
        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">sendIMMessage; OXO mode - skip");
            return;
        }

        if (session == null) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">sendIMMessage; imSession is null - skip");
            return;
        }

        app.logging.LoggerHolder.getLogger().debug(LOG_TAG, "IM send IM : " + frameworkSession.getSessionId());
        selectInstantMessagingService().sendMessage(frameworkSession.getSessionId(),
                session.getName(),
                message,
                new app.service.result.CompletionCallback() {
                    @Override
                    public void onResult(app.service.result.ServiceError error) {
                        if (error.hasException()) {
                            statusCallback.onResult(false);
                        } else {
                            session.addMessage(user.getImAddress(), message, null, new Date(), State.READ);
                            sessionRegistry.notifyUpdated(session);
                            statusCallback.onError(session.getName());
                        }
                    }
                });
    }

    /**
     * Lists the conversation ids on the server and loads the participants of each into the
     * registry. imCallback may be null. In OXO mode it gets onFailure at once.
     */
    @Override
    public void cancelPending(final ImCallback imCallback) {
        if (isOxoMode()) {
            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">retrieveCurrentImSessions; OXO Mode - skip");
            if (imCallback != null) imCallback.onFailure();
            return;
        }

        selectInstantMessagingService().listParticipants(frameworkSession.getSessionId(),
                new app.service.result.ResultCallback<List<String>>() {
                    @Override
                    public void onResult(app.service.result.ServiceResult<List<String>> result) {
                        if (result.hasException()) {
                            app.logging.LoggerHolder.getLogger().debug(LOG_TAG, ">retrieveCurrentImSessions-getImSessions - WS Failed");
                            if (imCallback != null) imCallback.onFailure();
                        } else {
                            List<String> sessions = result.getData();

                            // If the server returns no sessions, success is reported at once.
                            if (sessions.isEmpty()) {
                                if (imCallback != null) imCallback.onSuccess();
                                return;
                            }
                            // Example: three sessions start the counter at 3, and onSuccess
                            // reaches the caller only when the third load succeeds. Each failed
                            // load calls onFailure directly, so the caller can get more than one
                            // failure, and any failure keeps the counter from reaching zero.
                            final AtomicInteger pending = new AtomicInteger(sessions.size());
                            // With no caller callback nothing needs counting, so the loads get
                            // null, which loadSessionParticipants accepts.
                            final ImCallback allLoaded = imCallback == null ? null : new ImCallback() {
                                @Override
                                public void onSuccess() {
                                    if (pending.decrementAndGet() == 0) imCallback.onSuccess();
                                }

                                @Override
                                public void onFailure() {
                                    imCallback.onFailure();
                                }
                            };
                            for (String sessionId : sessions) {
                                // Success is reported once every listed load has answered,
                                // whatever the order of the responses.
                                loadSessionParticipants(sessionId, allLoaded);
                            }
                        }
                    }
                });
    }

}
