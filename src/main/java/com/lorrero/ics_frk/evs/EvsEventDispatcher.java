/*
 * Routes incoming EVS events to the service or handler for their type, and keeps the user's call
 * sessions in step with telephony events. handle tries each dispatchXxx method in turn. Call, leg
 * and participant events become a CallSessionUpdate, and dispatchSessionState resolves a
 * MediaState for it. The state is checked against the session's current one, applied to the
 * session held by the SessionManager, and published as a phone event through phoneEvents. Two
 * pieces of state carry events across calls: pendingIncomingCall holds an incoming call until this
 * device's leg appears, and pendingEvents holds IM participant updates until a matching session
 * exists. Every service used by a handler is injected through a setter and must be set before
 * events of that kind arrive.
 */
package com.lorrero.ics_frk.evs;

import com.lorrero.ice_ws.handlers.icsbasicrouting.BasicRoutingStateHandler;
import com.lorrero.ice_ws.handlers.icseventsummary.EventSummaryHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.DeferredMessageCountersHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImDeletedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImMessageReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantAddedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantDroppedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantTypingHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantUpdatedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImSentHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImUpdatedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.UserUpdated;
import com.lorrero.ice_ws.handlers.icsmanagerassistant.MAFilteringLevelChanged;
import com.lorrero.ice_ws.handlers.icsroutingmanagement.RoutingStateChanged;
import com.lorrero.ice_ws.handlers.icstelephony.CallCreated;
import com.lorrero.ice_ws.handlers.icstelephony.CallModified;
import com.lorrero.ice_ws.handlers.icstelephony.CallRemoved;
import com.lorrero.ice_ws.handlers.icstelephony.LegAdded;
import com.lorrero.ice_ws.handlers.icstelephony.LegRemoved;
import com.lorrero.ice_ws.handlers.icstelephony.ParticipantAdded;
import com.lorrero.ice_ws.handlers.icstelephony.ParticipantModified;
import com.lorrero.ice_ws.handlers.icstelephony.ParticipantRemovedEvent;
import com.lorrero.ice_ws.handlers.icstelephony.TelephonyRequestFailedEvent;
import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingState;
import com.lorrero.ice_ws.services.icsinstantmessaging.Media;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupDeleted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupMemberInserted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupModified;
import com.lorrero.ice_ws.services.icstelephony.CallData;
import com.lorrero.ice_ws.services.icstelephony.Leg;
import com.lorrero.ice_ws.services.icstelephony.LegCapabilities;
import com.lorrero.ice_ws.services.icstelephony.NameValue;
import com.lorrero.ice_ws.services.icstelephony.Participant;
import com.lorrero.ice_ws.types.CallCause;
import com.lorrero.ice_ws.types.FilteringLevel;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionManager;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.message.MessageService;
import com.lorrero.ics_frk.proxy.phoneset.PhoneSet;
import com.lorrero.ics_frk.proxy.privacy.PrivacyService;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxyApi;
import com.lorrero.ics_frk.proxy.userprofile.UserProfileService;
import com.lorrero.ics_frk.session.CallSessionUpdate;
import com.lorrero.ics_frk.session.MutableCallSession;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionManager;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;
import events.EventHandler;
import events.EventMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Receives EvsEvent items through the handle override of EventHandler. Only the queue, user and
 * session manager come through the constructor. The other services are plain fields filled by
 * setters, and their handlers call them without a null check.
 */
public class EvsEventDispatcher extends EventHandler<EvsEvent> {

    private static final String LOG_TAG = "EvsEventDispatcher";
    /**
     * OPERATION_TAG and SWITCH_DEVICE_OPERATION form the name and value pair that
     * handleCallModified looks for in the call data tags. Both must match on the same NameValue
     * entry.
     */
    private static final String OPERATION_TAG = "APP_TAG_OPERATION";
    private static final String SWITCH_DEVICE_OPERATION = "switchDevice";

    /**
     * Sole outlet for phone events from this class. Each emit puts an event with source PHONE on
     * the queue given to the constructor.
     */
    private final EventSender phoneEvents;
    // IM participant updates waiting for a matching call session
    private final List<EvsEvent> pendingEvents = new ArrayList<>();

    private final SessionManager sessionManager;
    private final IUser user;

    // Incoming call created before the local device leg was known
    private CallCreated pendingIncomingCall;

    /**
     * The service fields from here on stay null until their setter runs. Each is dereferenced
     * directly by the handlers for its event types.
     */
    private ImSessionManager oxoMessaging;
    private com.lorrero.ics_frk.proxy.messaging.MessageService greeting;
    private MessageService message;
    private PhoneSet phoneSet;
    private PrivacyService privacy;
    private ImService instantMessaging;
    private RoutingProfileService routingManagement;
    private ManagerAssistantService managerAssistant;
    private com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService managerAssistantIcm;
    private SupervisionProxyApi supervision;
    private UserProfileService userProfile;

    /**
     * Builds the EventSender over evsQueue once. All later phone events, including released and
     * ringing events, share that sender.
     */
    public EvsEventDispatcher(IQueue evsQueue,
                              IUser user,
                              SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        this.phoneEvents = new EventSender(evsQueue, IEvent.Source.PHONE);
        this.user = user;
    }

    /**
     * Logs the type, then hands the event to the first dispatcher that claims it. Each event type
     * is tested by exactly one dispatcher, so the order only changes how many checks run before a
     * match.
     */
    @Override
    public void handle(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "EVS Event : " + evsEvent.getType());

        // The || chain short-circuits, so dispatchers after the first one that returns true never
        // see the event.
        boolean handled =
                dispatchEventsConnection(evsEvent)
                        || dispatchEventSummary(evsEvent)
                        || dispatchManagerAssistant(evsEvent)
                        || dispatchRoutingEvent(evsEvent)
                        || dispatchCallEvent(evsEvent)
                        || dispatchSupervision(evsEvent)
                        || dispatchInstantMessage(evsEvent)
                        || dispatchPreferences(evsEvent)
                        || dispatchBlacklistAndFollower(evsEvent)
                        || dispatchMessage(evsEvent)
                        || dispatchSessionReleaseRequest(evsEvent)
                        || dispatchGreeting(evsEvent)
                        || dispatchUserInfo(evsEvent);

        // An unclaimed event is only logged. Nothing is emitted and no state changes.
        if (!handled) {
            LoggerHolder.getLogger().error("dispatchEvent", "unknown event");
        }
    }

    /**
     * Every dispatcher keeps the same contract: call the handler for a recognised type and return
     * true, or return false so handle moves on to the next dispatcher.
     */
    private boolean dispatchEventsConnection(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.EVENTS_CONNECTED) {
            handleEventsConnected();
        } else if (evsEvent.getType() == EvsEvent.EvsType.EVENTS_DISCONNECTED) {
            handleEventsDisconnected();
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchEventSummary(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_EVENT_SUMMARY_UPDATED) {
            handleEventSummaryUpdated(evsEvent.castWsEvent(EventSummaryHandler.class));
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchManagerAssistant(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_MA_FILTERING_LEVEL_CHANGED) {
            handleMAFilteringLevelChanged(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_MANAGER_ASSISTANT_STATE_CHANGED) {
            handleManagerAssistantStateChanged(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchRoutingEvent(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_ROUTING_STATE_CHANGED) {
            handleRoutingStateChanged(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_BASIC_ROUTING_STATE_CHANGED) {
            handleBasicRoutingStateChanged(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_DEVICE_MUTE_SUCCESS) {
            handleDeviceMuteSuccess(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_DEVICE_MUTE_FAILED) {
            handleDeviceMuteFailed(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchCallEvent(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_CALL_CREATED) {
            handleCallCreated(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_CALL_REMOVED) {
            handleCallRemoved(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_CALL_MODIFIED) {
            handleCallModified(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_TELEPHONY_REQUEST_FAILED) {
            handleTelephonyRequestFailed(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_LEG_ADDED) {
            handleLegAdded(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_LEG_REMOVED) {
            handleLegRemoved(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_PARTICIPANT_ADDED) {
            handleParticipantAdded(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_PARTICIPANT_MODIFIED) {
            handleParticipantModified(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_PARTICIPANT_REMOVED) {
            handleParticipantRemoved(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchSupervision(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_SUPERVISION_GROUP_MEMBER_INSERTED) {
            handleSupervisionGroupMemberInserted(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_SUPERVISION_GROUP_MODIFIED) {
            handleSupervisionGroupMemberModified(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_SUPERVISION_GROUP_DELETED) {
            handleSupervisionGroupDeleted(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_GROUP_CREATED) {
            handleGroupCreated(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_GROUP_MODIFIED) {
            handleGroupModified(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_GROUP_REMOVED) {
            handleGroupRemoved(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_GROUP_LOGGED_FAILED) {
            handleGroupLoggedFailed(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchInstantMessage(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_IM_PARTICIPANT_TYPING) {
            handleImParticipantTyping(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_IM_MSG_RECEIVED) {
            handleImMessageReceived(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_USER_UPDATED) {
            handleUserUpdated(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_OXO_IM_RECEIVED) {
            handleOxoImMessageReceived(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_OXO_IM_DELETED) {
            handleOxoImMessageDeleted(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_OXO_IM_SENT) {
            handleOxoImMessageSent(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_OXO_IM_UPDATED) {
            handleOxoImMessageUpdated(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_IM_PARTICIPANT_ADDED) {
            handleImParticipantAdded(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_IM_PARTICIPANT_DROPPED) {
            handleImParticipantDropped(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_DEFERRED_MESSAGE_COUNTERS_CHANGED) {
            handleImDeferredMessageCountersChanged(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_IM_PARTICIPANT_UPDATED) {
            handleImParticipantUpdated(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchPreferences(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_PREFERENCES_CHANGED) {
            handlePreferencesChanged(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchBlacklistAndFollower(EvsEvent evsEvent) {
        // When privacy and collaboration are disabled, the four blacklist and follower types
        // return false here. No later dispatcher claims them, so they end as the "unknown event"
        // log. ON_USER_INFO_CHANGED also reaches the privacy service, but through
        // dispatchUserInfo, which has no such gate.
        if (!user.isPrivacyAndCollaborationEnabled()) {
            return false;
        }

        if (evsEvent.getType() == EvsEvent.EvsType.ON_BLACKLIST_ENTRY_ADDED) {
            handleBlacklistEntryAdded(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_BLACKLIST_ENTRY_REMOVED) {
            handleBlacklistEntryRemoved(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_FOLLOWER_REQUEST) {
            handleFollowerRequest(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_FOLLOWER_REMOVED) {
            handleFollowerRemoved(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchMessage(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_MESSAGE) {
            handleMessage(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchSessionReleaseRequest(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_SESSION_RELEASE_REQUEST) {
            EventMessage eventMessage = evsEvent.castWsEvent(EventMessage.class);
            // The registry receives the raw message plus whether any call session is still
            // registered in the session manager.
            MyIcContext.getInfrastructure().getServiceRegistry().onSessionChanged(eventMessage, !sessionManager.isEmpty());
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchGreeting(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_GREETING_ACTIVATED) {
            handleGreetingActivated(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_GREETING_DELETED) {
            handleGreetingDeleted(evsEvent);
        } else if (evsEvent.getType() == EvsEvent.EvsType.ON_GREETING_RECORDED) {
            handleGreetingRecorded(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    private boolean dispatchUserInfo(EvsEvent evsEvent) {
        if (evsEvent.getType() == EvsEvent.EvsType.ON_USER_INFO_CHANGED) {
            handleUserInfoChanged(evsEvent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Acts only when one of the call's legs belongs to this user's device. Otherwise the call is
     * dropped, except that a call in RINGING_INCOMING is kept in pendingIncomingCall. A later
     * LegAdded or CallModified that adds the local leg for the same callRef replays it. Only one
     * call is held, and a newer one replaces it.
     */
    private void handleCallCreated(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleCallCreatedEvent");
        CallCreated callCreated = evsEvent.castWsEvent(CallCreated.class);
        Leg leg = findLocalParticipant(callCreated.getLegs());
        if (leg == null) {
            LoggerHolder.getLogger().info(LOG_TAG, "Event is not concerning us. The deviceId " + user.getDeviceId() + " has not been found.");

            CallData callData = callCreated.getCallData();
            // The state is compared as a string with MediaState.RINGING_INCOMING.toString(). A
            // call without call data is never kept.
            if (callData != null && callData.getState().equals(MediaState.RINGING_INCOMING.toString())) {
                pendingIncomingCall = callCreated;
            }

            return;
        }
        // The local leg goes along so resolveState takes the leg's own state and the session gets
        // that leg's capabilities.
        CallSessionUpdate update = new CallSessionUpdate(callCreated);
        dispatchSessionState(update, leg);
    }

    /**
     * Processes in a fixed order. First it moves the session from a previous call ref to the new
     * one. Then it checks for the handover tag, handles either a removed local leg or the
     * participant changes, and finally updates the telephony object.
     */
    private void handleCallModified(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleCallModifiedEvent");
        CallModified callModified = evsEvent.castWsEvent(CallModified.class);

        if (callModified.getPreviousCallRef() != null) {
            // The old session is read before endSession removes it, so it can be re-registered
            // below.
            MutableCallSession existingSession = sessionManager.getSessionById(callModified.getPreviousCallRef());

            // Publishes PHONE_RELEASED for the previous ref even when its session object is reused
            // under the new ref.
            endSession(callModified.getPreviousCallRef(), callModified.getCause());

            MutableCallSession newCall = sessionManager.getSessionById(callModified.getCallRef());
            // Only when nothing is registered yet under the new ref does the old object move over.
            // Example: previous ref "A" with a session, new ref "B" with none, gives the same
            // session object registered under id "B". If "B" already exists, the old session is
            // simply gone.
            if (newCall == null && existingSession != null) {
                existingSession.setSessionId(callModified.getCallRef());
                sessionManager.addSession(existingSession);
            }
        }

        // Notify when the call carries the switchDevice operation tag
        if (callModified.getCallData() != null && callModified.getCallData().getTags() != null) {
            // Null entries are skipped. The handover notification fires at most once per event
            // because of the break.
            for (NameValue current : callModified.getCallData().getTags()) {
                if (current != null && SWITCH_DEVICE_OPERATION.equals(current.getValue()) && OPERATION_TAG.equals(current.getName())) {
                    MyIcContext.getNotificationService().handoverSucceeded();
                    break;
                }
            }
        }

        // If the local leg was removed, its session is already dropped and released, so added and
        // modified legs are not processed.
        if (handleRemovedLeg(callModified) == false) {
            handleCallParticipants(callModified);
        }

        // The telephony object is updated after the session work and only when the infrastructure
        // has one.
        if (MyIcContext.getInfrastructure().getTelephony() != null) {
            MyIcContext.getInfrastructure().getTelephony().updateFromEvent(callModified);
        }
    }

    /**
     * Decides whether the session ends now or stays until the SIP phone itself reports the end.
     */
    private void handleCallRemoved(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleCallRemovedEvent");
        CallRemoved callRemoved = evsEvent.castWsEvent(CallRemoved.class);

        MutableCallSession session = sessionManager.getSessionById(callRemoved.getCallRef());
        if (session != null) {
            LoggerHolder.getLogger().info(LOG_TAG, "isConference: " + session.isMultiParty());
            LoggerHolder.getLogger().info(LOG_TAG, "isACSConference: " + session.hasConferenceId());

            // The session ends immediately when it is auto-answer (set by handleReleasing), when
            // it is multi-party without a conference id, or when the configured SIP phone's call
            // state is idle.
            if (session.isAutoAnswer() || ((session.isMultiParty() && !session.hasConferenceId())
                    || MyIcContext.getConfiguration().getSipPhone().isCallStateIdle())) {
                endSession(callRemoved.getCallRef(), callRemoved.getCause());
            } else {
                // The session stays registered but hidden. Its current state is republished with
                // cause UNKNOWN, so listeners learn of the change without a release.
                LoggerHolder.getLogger().info(LOG_TAG, "SIP session - waiting for BYE.");
                session.setHidden(true);

                IEvent.Tag eventTag = toEventTag(session.getState());
                publishPhoneEvent(eventTag, session, CallCause.UNKNOWN);
            }
        } else {
            // With no session for the ref, endSession still publishes PHONE_RELEASED, carrying a
            // null session.
            endSession(callRemoved.getCallRef(), callRemoved.getCause());
        }
    }

    /**
     * Returns true whenever this device's leg is among the removed legs, even if no session
     * matches. That still stops handleCallParticipants from running.
     */
    private boolean handleRemovedLeg(CallModified callModified) {
        Leg leg = findLocalParticipant(callModified.getRemovedLegs());

        boolean handled = false;
        if (leg != null) {
            handled = true;
            String sessionId = callModified.getCallRef();
            MutableCallSession session = sessionManager.getSessionById(sessionId);
            if (session != null) {
                sessionManager.removeSessionById(sessionId);
                // The removed session object is published so listeners can still read its details
                // after the manager no longer holds it.
                publishPhoneEvent(IEvent.Tag.PHONE_RELEASED, session, callModified.getCause());
            } else {
                LoggerHolder.getLogger().info(LOG_TAG, "RemovedLeg not matching any existing session");
            }
        }
        return handled;
    }

    /**
     * Picks the leg to dispatch with. A local leg in the added legs wins over one in the modified
     * legs. An event with no added or modified legs is dispatched without a leg only in narrow
     * cases.
     */
    private void handleCallParticipants(CallModified callModified) {
        Vector<Leg> addedLegs = callModified.getAddedLegs();
        Vector<Leg> removedLegs = callModified.getRemovedLegs();
        Vector<Leg> modifiedLegs = callModified.getModifiedLegs();

        Leg leg = null;
        // Removed legs alone never enter this branch. Those go through the else branch, which
        // returns without dispatching when any leg was removed.
        if (addedLegs.size() > 0 || modifiedLegs.size() > 0) {
            leg = findLocalParticipant(addedLegs);
            if (leg != null) {
                // The pending incoming call for this callRef is replayed first and then cleared.
                // The CallModified itself is still dispatched below with the same leg, so the
                // session sees both updates in that order.
                if (pendingIncomingCall != null &&
                        pendingIncomingCall.getCallRef().equals(callModified.getCallRef())) {
                    CallSessionUpdate update = new CallSessionUpdate(pendingIncomingCall);
                    dispatchSessionState(update, leg);

                    pendingIncomingCall = null;
                }
            } else {
                // Used only when no added leg belongs to this device. A local leg found only among
                // modified legs is dispatched without replaying any pending call.
                leg = findLocalParticipant(modifiedLegs);
            }
        } else {
            // With no leg changes at all, the event updates an existing session only when no legs
            // were removed. It passes a null leg, so the state comes from the call data or from
            // the stored session.
            if (removedLegs.size() == 0 && sessionManager.getSessionById(callModified.getCallRef()) != null) {
                CallSessionUpdate update = new CallSessionUpdate(callModified);
                dispatchSessionState(update, null);
            }
            return;
        }

        // Reached when legs were added or modified but none belongs to this device's id.
        if (leg == null) {
            LoggerHolder.getLogger().info(LOG_TAG, "Event is not concerning us. The deviceId " + user.getDeviceId() + " has not been found.");
            return;
        }

        CallSessionUpdate update = new CallSessionUpdate(callModified);
        dispatchSessionState(update, leg);
    }

    /**
     * Handles a leg joining a call. Three outcomes: no local leg means ignore; a local leg
     * matching the pending incoming call's callRef replays that call; any other local leg
     * dispatches the LegAdded itself.
     */
    private void handleLegAdded(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleLegAddedEvent");
        LegAdded legAdded = evsEvent.castWsEvent(LegAdded.class);
        Leg leg = findLocalParticipant(legAdded.getLegs());
        if (leg == null) {
            LoggerHolder.getLogger().info(LOG_TAG, "Event is not concerning us. The deviceId " + user.getDeviceId() + " has not been found.");
        } else if (pendingIncomingCall != null && pendingIncomingCall.getCallRef().equals(legAdded.getCallRef())) {
            LoggerHolder.getLogger().info(LOG_TAG, "Leg added event must come from a incoming call");

            CallSessionUpdate update = new CallSessionUpdate(pendingIncomingCall);
            dispatchSessionState(update, leg);

            // Clearing here ensures the same pending call is not replayed again by a later
            // CallModified.
            pendingIncomingCall = null;
        } else {
            LoggerHolder.getLogger().info(LOG_TAG, "Leg added event must come from a switch device");

            CallSessionUpdate update = new CallSessionUpdate(legAdded);
            dispatchSessionState(update, leg);
        }
    }

    /**
     * Same removal rule as handleRemovedLeg, but driven by the legs of a LegRemoved event. A local
     * leg with no registered session is only logged and nothing is emitted.
     */
    private void handleLegRemoved(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleLegRemovedEvent");
        LegRemoved legRemoved = evsEvent.castWsEvent(LegRemoved.class);

        Leg leg = findLocalParticipant(legRemoved.getLegs());
        if (leg != null) {
            String sessionId = legRemoved.getCallRef();
            MutableCallSession session = sessionManager.getSessionById(sessionId);
            if (session != null) {
                sessionManager.removeSessionById(sessionId);
                publishPhoneEvent(IEvent.Tag.PHONE_RELEASED, session, legRemoved.getCause());
            } else {
                LoggerHolder.getLogger().info(LOG_TAG, "RemovedLeg not matching any existing session");
            }
        }
    }

    /**
     * The three participant handlers act only on calls that already have a session, so they never
     * create one. They dispatch without a leg, leaving resolveState to use the call data or stored
     * state.
     */
    private void handleParticipantAdded(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleParticipantAddedEvent");
        ParticipantAdded participantAdded = evsEvent.castWsEvent(ParticipantAdded.class);
        if (sessionManager.getSessionById(participantAdded.getCallRef()) == null) {
            return;
        }

        CallSessionUpdate update = new CallSessionUpdate(participantAdded);
        dispatchSessionState(update, null);
    }

    private void handleParticipantModified(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleParticipantModifiedEvent");
        ParticipantModified participantModified = evsEvent.castWsEvent(ParticipantModified.class);

        if (sessionManager.getSessionById(participantModified.getCallRef()) == null) {
            return;
        }

        CallSessionUpdate update = new CallSessionUpdate(participantModified);
        dispatchSessionState(update, null);
    }

    private void handleParticipantRemoved(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleParticipantRemovedEvent");
        ParticipantRemovedEvent participantRemoved = evsEvent.castWsEvent(ParticipantRemovedEvent.class);

        if (sessionManager.getSessionById(participantRemoved.getCallRef()) == null) {
            return;
        }

        CallSessionUpdate update = new CallSessionUpdate(participantRemoved);
        dispatchSessionState(update, null);
    }

    /**
     * The failure reason is only logged. The emitted event carries no extras, so listeners learn
     * only that some request failed.
     */
    private void handleTelephonyRequestFailed(EvsEvent evsEvent) {
        TelephonyRequestFailedEvent event = evsEvent.castWsEvent(TelephonyRequestFailedEvent.class);
        LoggerHolder.getLogger().error(LOG_TAG, "A telephony request failed on either the VHE or a mobile: " + event.getReason());
        phoneEvents.emit(IEvent.Tag.PHONE_TELEPHONY_REQUEST_FAILED);
    }

    /**
     * Connection changes produce availability events with no session attached.
     */
    private void handleEventsConnected() {
        LoggerHolder.getLogger().debug(LOG_TAG, "handleEventsConnected");
        phoneEvents.emit(IEvent.Tag.PHONE_EVENTS_AVAILABLE);
    }

    private void handleEventsDisconnected() {
        LoggerHolder.getLogger().debug(LOG_TAG, "handleEventsDisconnected");
        phoneEvents.emit(IEvent.Tag.PHONE_EVENTS_UNAVAILABLE);
    }

    /**
     * Passes the summary straight to the phone set, which must have been set through setPhoneSet.
     */
    private void handleEventSummaryUpdated(EventSummaryHandler summary) {
        phoneSet.notifyEventSummary(summary.getEventSummary());
    }

    private void handleMAFilteringLevelChanged(EvsEvent evsEvent) {
        // A user who is not a manager first refreshes the assistant list, with a null argument,
        // before the new filtering level is stored on the user's manager-assistant proxy.
        if (!managerAssistantIcm.isManager()) {
            managerAssistantIcm.retrieveAssistants(null);
        }
        LoggerHolder.getLogger().info(LOG_TAG, "handleMAFilteringLevelChangedEvent");
        MAFilteringLevelChanged changed = evsEvent.castWsEvent(MAFilteringLevelChanged.class);
        updateNewManagerAssistantState(changed.getFilteringLevel());
    }

    /**
     * Forwards the raw message unchanged to the manager-assistant service.
     */
    private void handleManagerAssistantStateChanged(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleManagerAssistantStateChangedEvent");
        EventMessage status = evsEvent.castWsEvent(EventMessage.class);
        managerAssistant.onStateChanged(status);
    }

    /**
     * This and the following group and supervision handlers cast the payload to the type expected
     * for their event and forward it unchanged to the supervision proxy.
     */
    private void handleGroupModified(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleGroupModifiedEvent");
        EventMessage status = evsEvent.castWsEvent(EventMessage.class);
        supervision.onGroupModified(status);
    }

    private void handleGroupCreated(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleGroupCreatedEvent");
        EventMessage status = evsEvent.castWsEvent(EventMessage.class);
        supervision.onGroupCreated(status);
    }

    private void handleGroupRemoved(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleGroupRemovedEvent");
        EventMessage status = evsEvent.castWsEvent(EventMessage.class);
        supervision.onGroupRemoved(status);
    }

    private void handleGroupLoggedFailed(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleGroupLoggedFailedEvent");
        EventMessage status = evsEvent.castWsEvent(EventMessage.class);
        supervision.onGroupLoggedFailed(status);
    }

    private void handleSupervisionGroupMemberModified(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleSupervisionGroupMemberModifiedEvent");
        OnSupervisionGroupModified event = evsEvent.castWsEvent(OnSupervisionGroupModified.class);
        supervision.onSupervisionGroupModified(event);
    }

    private void handleSupervisionGroupMemberInserted(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleSupervisionGroupMemberInsertedEvent");
        OnSupervisionGroupMemberInserted event = evsEvent.castWsEvent(OnSupervisionGroupMemberInserted.class);
        supervision.onSupervisionGroupMemberInserted(event);
    }

    private void handleSupervisionGroupDeleted(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleSupervisionGroupDeletedEvent");
        OnSupervisionGroupDeleted event = evsEvent.castWsEvent(OnSupervisionGroupDeleted.class);
        supervision.onSupervisionGroupDeleted(event);
    }

    /**
     * The routing state from the event becomes the argument of the profile request.
     */
    private void handleRoutingStateChanged(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleRoutingStateChangedEvent");
        RoutingStateChanged status = evsEvent.castWsEvent(RoutingStateChanged.class);
        routingManagement.requestProfiles(status.getRoutingState());
    }

    private void handleBasicRoutingStateChanged(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleBasicRoutingStateChanged");
        BasicRoutingStateHandler basicRoutingStateHandler = evsEvent.castWsEvent(BasicRoutingStateHandler.class);
        updateNewCallRoutingState(basicRoutingStateHandler.getBasicRoutingState());
    }

    /**
     * A mute success passes its message to removeChangeListener and a mute failure passes it to
     * addChangeListener on the routing service.
     */
    private void handleDeviceMuteSuccess(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleDeviceMuteSuccess");
        EventMessage eventMessage = evsEvent.castWsEvent(EventMessage.class);

        routingManagement.removeChangeListener(eventMessage);
    }

    private void handleDeviceMuteFailed(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleDeviceMuteFailed");
        EventMessage eventMessage = evsEvent.castWsEvent(EventMessage.class);

        routingManagement.addChangeListener(eventMessage);
    }

    /**
     * The IM handlers below each cast the payload to the handler type of their event and pass it
     * to exactly one method of ImService or ImSessionManager, as written in each body.
     */
    private void handleImMessageReceived(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleImMessageReceived");
        ImReceivedHandler imReceivedHandler = evsEvent.castWsEvent(ImReceivedHandler.class);

        instantMessaging.registerSessionListener(imReceivedHandler);
    }

    private void handleUserUpdated(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleUserUpdated");
        UserUpdated userFetched = evsEvent.castWsEvent(UserUpdated.class);

        instantMessaging.registerHandler(userFetched);
    }

    private void handleOxoImMessageReceived(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleOxoImMessageReceived");
        ImMessageReceivedHandler imReceivedHandler = evsEvent.castWsEvent(ImMessageReceivedHandler.class);

        oxoMessaging.registerMessageHandler(imReceivedHandler);
    }

    private void handleOxoImMessageSent(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleOxoImMessageSent");
        ImSentHandler handler = evsEvent.castWsEvent(ImSentHandler.class);

        oxoMessaging.registerStatusHandler(handler);
    }

    private void handleOxoImMessageUpdated(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleOxoImMessageUpdated");
        ImUpdatedHandler handler = evsEvent.castWsEvent(ImUpdatedHandler.class);

        oxoMessaging.registerHandler(handler);
    }

    private void handleOxoImMessageDeleted(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleOxoImMessageDeleted");
        ImDeletedHandler handler = evsEvent.castWsEvent(ImDeletedHandler.class);

        oxoMessaging.registerSessionHandler(handler);
    }

    private void handleImParticipantAdded(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleImParticipantAddedevent");
        ImParticipantAddedHandler participantAddedHandler = evsEvent.castWsEvent(ImParticipantAddedHandler.class);
        instantMessaging.unregisterMessageListener(participantAddedHandler);
    }

    private void handleImParticipantDropped(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleImParticipantDroppedEvent");
        ImParticipantDroppedHandler participantDroppedHandler = evsEvent.castWsEvent(ImParticipantDroppedHandler.class);
        instantMessaging.registerMessageListener(participantDroppedHandler);
    }

    private void handleImDeferredMessageCountersChanged(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleImDeferredMessageCountersChangedEvent");
        DeferredMessageCountersHandler countersHandler = evsEvent.castWsEvent(DeferredMessageCountersHandler.class);
        instantMessaging.unregisterSessionListener(countersHandler);

    }

    private void handleImParticipantTyping(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleImParticipantTypingEvent");
        ImParticipantTypingHandler participantTypingHandler = evsEvent.castWsEvent(ImParticipantTypingHandler.class);
        instantMessaging.unregisterHandler(participantTypingHandler);
    }

    /**
     * Links IM conference audio to call sessions. A session whose conference id matches the IM
     * session id gets a synthetic CallModified built from the audio media states. An update that
     * matches no session is queued and retried after later session state changes.
     */
    private void handleImParticipantUpdated(EvsEvent evsEvent) {
        ImParticipantUpdatedHandler participantUpdatedHandler = evsEvent.castWsEvent(ImParticipantUpdatedHandler.class);
        String participant = participantUpdatedHandler.getParticipant();
        // An empty participant is logged and dropped, not queued, so it is never retried.
        if (StringUtils.isEmpty(participant)) {
            LoggerHolder.getLogger().warn(LOG_TAG, "Participant is empty in OnImParticipantUpdated event !");
            return;
        }

        boolean sessionsFound = false;
        for (String sessionId : sessionManager.getSessionIds()) {
            MutableCallSession session = sessionManager.getSessionById(sessionId);

            // A session counts as a conference when its first participant's id is "conf-" plus its
            // own session id. Example: session "42" with first participant "conf-42", where the
            // update's participant equals this user's IM address, gets the IM session id as its
            // conference id. Updates about other participants never set it.
            if (session.getParticipants()[0].getId().equals("conf-" + session.getSessionId())) {
                if (user.getImAddress().equals(participant)) {
                    session.setConferenceId(participantUpdatedHandler.getImSessionId());
                }
            }
            // A matching session becomes the session manager's last session, and stays registered,
            // before the synthetic CallModified is handled.
            if (session.getConferenceId() != null && session.getConferenceId().equals(participantUpdatedHandler.getImSessionId())) {
                // The matching session becomes the last session before the synthetic event runs,
                // so anything in that path that reads the last session sees this one.
                sessionManager.setLastSession(session);
                CallModified callModified = new CallModified();
                callModified.setCallRef(session.getSessionId());
                // Only audio media count. ANSWERED adds a participant whose collaboration and
                // participant ids are both the IM participant. DISCONNECTED removes that id. Other
                // states and non-audio media leave the event unchanged.
                for (Media media : participantUpdatedHandler.getMedias()) {
                    if (MediaType.AUDIO.toString().equals(media.getType())) {
                        Participant p = new Participant();
                        p.setCollaborationId(participant);
                        p.setParticipantId(participant);
                        if ("ANSWERED".equals(media.getState())) {
                            callModified.getAddedParticipants().add(p);
                        } else if ("DISCONNECTED".equals(media.getState())) {
                            callModified.getRemovedParticipantIds().add(participant);
                        }
                    }
                }
                // The synthetic event runs through the full handleCallModified path, including the
                // handover tag check, the participant handling and the telephony update, just like
                // a server event.
                handleCallModified(new EvsEvent(EvsEvent.EvsType.ON_CALL_MODIFIED, callModified));
                sessionsFound = true;
            }
        }
        // The original event is queued when no session matched. dispatchSessionState replays it
        // after the next session state dispatch.
        if (!sessionsFound) {
            pendingEvents.add(evsEvent);
        }
    }

    /**
     * Forwards the preferences message unchanged to the user profile service.
     */
    private void handlePreferencesChanged(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handlePreferencesChangedEvent");
        EventMessage preferencesChangedMsg = evsEvent.castWsEvent(EventMessage.class);
        userProfile.onPreferencesChanged(preferencesChangedMsg);
    }

    /**
     * The privacy handlers forward the raw message to the privacy service methods written in their
     * bodies. They run only when dispatchBlacklistAndFollower's privacy gate is open.
     */
    private void handleBlacklistEntryAdded(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleBlacklistEntryAddedEvent");
        EventMessage entryAdded = evsEvent.castWsEvent(EventMessage.class);
        privacy.addContactList(entryAdded);
    }

    private void handleBlacklistEntryRemoved(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleBlacklistEntryRemovedEvent");
        EventMessage entryRemoved = evsEvent.castWsEvent(EventMessage.class);
        privacy.updateAllowList(entryRemoved);
    }

    /**
     * Reached through dispatchUserInfo, so this privacy call happens whether or not privacy and
     * collaboration are enabled.
     */
    private void handleUserInfoChanged(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleUserInfoChangedEvent");
        EventMessage message = evsEvent.castWsEvent(EventMessage.class);
        privacy.removeContactList(message);
    }

    private void handleFollowerRequest(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleFollowerRequestEvent");
        EventMessage message = evsEvent.castWsEvent(EventMessage.class);
        privacy.updateContactList(message);
    }

    private void handleFollowerRemoved(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleFollowerRemovedEvent");
        EventMessage message = evsEvent.castWsEvent(EventMessage.class);
        privacy.deleteContactList(message);
    }

    /**
     * Forwards any ON_MESSAGE payload to the message service unchanged and without logging.
     */
    private void handleMessage(EvsEvent msg) {
        EventMessage receivedMsg = msg.castWsEvent(EventMessage.class);
        message.onMessage(receivedMsg);
    }

    /**
     * The three greeting handlers pass the raw message to the greeting MessageService, each to the
     * method named in its body.
     */
    private void handleGreetingRecorded(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleGreetingRecordedEvent");
        EventMessage recorded = evsEvent.castWsEvent(EventMessage.class);
        greeting.addMessagesListener(recorded);
    }

    private void handleGreetingDeleted(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleGreetingDeletedEvent");
        EventMessage deleted = evsEvent.castWsEvent(EventMessage.class);
        greeting.removeMessagesListener(deleted);
    }

    private void handleGreetingActivated(EvsEvent evsEvent) {
        LoggerHolder.getLogger().info(LOG_TAG, "handleGreetingActivatedEvent");
        EventMessage activated = evsEvent.castWsEvent(EventMessage.class);
        greeting.removeListener(activated);
    }

    /**
     * The state chosen by resolveState picks the handler. A null state or one outside these five
     * changes no session. The pending IM updates are retried either way.
     */
    private void dispatchSessionState(CallSessionUpdate update, Leg leg) {
        MediaState state = resolveState(update, leg);

        if (state == MediaState.RINGING_INCOMING) {
            handleRingingIncoming(update, leg);
        } else if (state == MediaState.RINGING_OUTGOING || state == MediaState.DIALING) {
            handleRingingOutgoing(update, leg);
        } else if (state == MediaState.HELD) {
            handleHeld(update, leg);
        } else if (state == MediaState.ACTIVE) {
            handleActive(update, leg);
        } else if (state == MediaState.RELEASING) {
            handleReleasing(update, leg);
        }

        // Retry IM participant updates that arrived before their session existed
        if (!pendingEvents.isEmpty()) {
            // The queue is copied and cleared before the retry. handleImParticipantUpdated re-adds
            // events that still match nothing and can re-enter this method through
            // handleCallModified, so looping over the live list would change it under the loop.
            EvsEvent[] events = pendingEvents.toArray(new EvsEvent[pendingEvents.size()]);
            pendingEvents.clear();
            for (EvsEvent event : events) {
                handleImParticipantUpdated(event);
            }
        }
    }

    /**
     * Precedence is the leg's state, then the state in the update's call data, then the stored
     * session's state. A null result means the update carried no state and no session exists for
     * it.
     */
    private MediaState resolveState(CallSessionUpdate update, Leg leg) {
        MediaState state = null;

        if (leg != null) {
            // MediaState.valueOf throws IllegalArgumentException for a string that is not a
            // constant name, and NullPointerException for a null string.
            state = MediaState.valueOf(leg.getState());
        } else if (update.getSession() != null) {
            state = MediaState.valueOf(update.getSession().getState());
        }

        // Sessions are looked up by update.getNumber(), the same key notifySessionState and
        // handleReleasing use.
        ReadOnlyCallSession session = sessionManager.getSessionById(update.getNumber());
        if (state == null && session != null) {
            state = session.getState();
        }

        return state;
    }

    /**
     * The four state handlers below differ only in the MediaState and event tag they pass to
     * notifySessionState. DIALING reaches handleRingingOutgoing and is stored as RINGING_OUTGOING.
     */
    private void handleRingingIncoming(CallSessionUpdate update, Leg leg) {
        LoggerHolder.getLogger().debug(LOG_TAG, "Ringing incoming");
        notifySessionState(update, leg, MediaState.RINGING_INCOMING, IEvent.Tag.PHONE_INCOMING_RINGING);
    }

    private void handleRingingOutgoing(CallSessionUpdate update, Leg leg) {
        LoggerHolder.getLogger().debug(LOG_TAG, "Ringing outgoing");
        notifySessionState(update, leg, MediaState.RINGING_OUTGOING, IEvent.Tag.PHONE_OUTGOING_RINGING);
    }

    private void handleActive(CallSessionUpdate update, Leg leg) {
        LoggerHolder.getLogger().debug(LOG_TAG, "Active");
        notifySessionState(update, leg, MediaState.ACTIVE, IEvent.Tag.PHONE_ACTIVE);
    }

    private void handleHeld(CallSessionUpdate update, Leg leg) {
        LoggerHolder.getLogger().debug(LOG_TAG, "Held");
        notifySessionState(update, leg, MediaState.HELD, IEvent.Tag.PHONE_HELD);
    }

    /**
     * Handles RELEASING without checking the transition or changing the session's state. It
     * refreshes the capabilities, republishes the stored state and marks the session auto-answer.
     * The session stays registered until a CallRemoved or a removed leg ends it.
     */
    private void handleReleasing(CallSessionUpdate update, Leg leg) {
        LoggerHolder.getLogger().debug(LOG_TAG, "Releasing");

        String number = update.getNumber();
        MutableCallSession session = sessionManager.getSessionById(number);
        if (session != null) {
            applySessionDetails(session, update, leg);

            // The tag comes from the state already stored on the session, not RELEASING. Example:
            // an ACTIVE session publishes PHONE_ACTIVE with the update's cause.
            IEvent.Tag eventTag = toEventTag(session.getState());
            publishPhoneEvent(eventTag, session, update.getCause());

            LoggerHolder.getLogger().info(LOG_TAG, "Switchover FALSE releasing event");
            // Setting auto-answer makes a later handleCallRemoved end this session at once instead
            // of hiding it.
            session.setAutoAnswer(true);
        } else {
            LoggerHolder.getLogger().error(LOG_TAG, "Releasing -> session doesn't exists");
        }
    }

    /**
     * Finds the session by number and creates one when absent, with the update's session id, its
     * number and AUDIO media, before applying the update.
     */
    private void notifySessionState(CallSessionUpdate update, Leg leg, MediaState state, IEvent.Tag eventTag) {
        String sessionId = update.getSessionId();
        String number = update.getNumber();

        MutableCallSession session = sessionManager.getSessionById(number);
        if (session == null) {
            LoggerHolder.getLogger().debug(LOG_TAG, "create session");
            session = sessionManager.createSession(sessionId, number, MediaType.AUDIO);
        }

        updateSession(session, update, leg, state, eventTag);
    }

    /**
     * Rejected transitions leave the session untouched and publish nothing. Accepted ones update
     * the state, capabilities, participants, call info, recording state and category, then
     * publish.
     */
    private void updateSession(MutableCallSession session,
                               CallSessionUpdate update,
                               Leg leg, MediaState state,
                               IEvent.Tag eventTag) {
        LoggerHolder.getLogger().debug(LOG_TAG, "updateSession");

        if (!isValidTransition(session, state, update.getCause())) {
            LoggerHolder.getLogger().error(LOG_TAG,
                    "Wrong state received for session : " + session.getSessionId() + " with current state " + session.getState()
                            + " and new state " + state);
            return;
        }
        // Every field is updated before publishPhoneEvent, so listeners receive the session
        // already holding the new state and details.
        session.setState(state);
        applySessionDetails(session, update, leg);
        session.updateParticipants(update.getParticipants(), update.getAddedParticipants(), update.getRemovedIds());

        session.updateFromCallInfo(update.getSession());
        session.updateRecordingState(update.getSession());
        session.updateCategory(update.getSession());

        publishPhoneEvent(eventTag, session, update.getCause());
    }

    /**
     * A session with no state accepts anything. Otherwise an ACTIVE or HELD session may not go
     * back to RINGING_INCOMING, DIALING or RINGING_OUTGOING, except to RINGING_OUTGOING with cause
     * TRANSFERRED. A RINGING_OUTGOING session may not become RINGING_INCOMING. Examples: HELD to
     * ACTIVE passes, ACTIVE to DIALING fails, RINGING_INCOMING to RINGING_OUTGOING passes.
     */
    private static boolean isValidTransition(MutableCallSession session, MediaState newState, CallCause cause) {
        if (session.getState() == null) {
            return true;
        }
        // A transferred established call may go back to outgoing ringing
        if (cause == CallCause.TRANSFERRED && (session.getState().equals(MediaState.ACTIVE) || session.getState().equals(MediaState.HELD)) && newState.equals(MediaState.RINGING_OUTGOING)) {
            return true;
        }
        // Reads as two conjuncts. The first rejects an established session going back to a ringing
        // or dialing state. The second rejects outgoing ringing turning into incoming ringing.
        // newState is never null here because every caller passes a constant.
        return (!(session.getState().equals(MediaState.ACTIVE) || session.getState().equals(MediaState.HELD)) || !(newState.equals(MediaState.RINGING_INCOMING) || newState.equals(MediaState.DIALING) || newState.equals(MediaState.RINGING_OUTGOING)))
                && (!session.getState().equals(MediaState.RINGING_OUTGOING) || !newState.equals(MediaState.RINGING_INCOMING));
    }

    private void applySessionDetails(MutableCallSession session, CallSessionUpdate update, Leg leg) {
        // Without a leg, as for participant events and the no-leg-change case, the capabilities
        // are passed as null.
        LegCapabilities capabilities = leg != null ? leg.getCapabilities() : null;
        session.setCallCapabilities(update.getCallDetails(), capabilities);
    }

    /**
     * Removes the session if present, clears the last-session pointer when the manager still
     * reports this id as active, and always publishes PHONE_RELEASED. The published session is
     * null when no session matched.
     */
    private void endSession(String sessionId, CallCause callCause) {
        LoggerHolder.getLogger().debug(LOG_TAG, "Removed");

        MutableCallSession session = sessionManager.getSessionById(sessionId);
        if (session != null) {
            sessionManager.removeSessionById(sessionId);
        } else {
            LoggerHolder.getLogger().info(LOG_TAG, "CallRemoved not matching any existing session");
        }

        ReadOnlyCallSession currentSession = sessionManager.getActiveSession();
        // Compares by session id, so any other active session keeps its place as last session.
        if (currentSession != null && currentSession.getSessionId().equals(sessionId)) {
            sessionManager.setLastSession(null);
        }

        publishPhoneEvent(IEvent.Tag.PHONE_RELEASED, session, callCause);
    }

    /**
     * Returns the first leg whose device id equals the user's device id. An empty list or a null
     * device id gives null.
     */
    private Leg findLocalParticipant(Vector<Leg> legs) {
        // The legs vector itself must be non-null, since size is called on it.
        if (legs.size() == 0) {
            return null;
        }

        for (Leg leg : legs) {
            if (user.getDeviceId() != null && user.getDeviceId().equals(leg.getDeviceId())) {
                return leg;
            }
        }

        return null;
    }

    /**
     * RELEASING, a null state and any state not listed map to PHONE_RELEASED, and DIALING maps to
     * the outgoing ringing tag.
     */
    private IEvent.Tag toEventTag(MediaState state) {
        if (state == MediaState.RINGING_INCOMING) {
            return IEvent.Tag.PHONE_INCOMING_RINGING;
        } else if (state == MediaState.RINGING_OUTGOING || state == MediaState.DIALING) {
            return IEvent.Tag.PHONE_OUTGOING_RINGING;
        } else if (state == MediaState.HELD) {
            return IEvent.Tag.PHONE_HELD;
        } else if (state == MediaState.ACTIVE) {
            return IEvent.Tag.PHONE_ACTIVE;
        } else {
            return IEvent.Tag.PHONE_RELEASED;
        }
    }

    /**
     * The two arrays are parallel: the key "session" pairs with the session and "callCause" with
     * the cause. Either value may be null, as when endSession finds no session.
     */
    private void publishPhoneEvent(IEvent.Tag tag, ReadOnlyCallSession session, CallCause cause) {
        phoneEvents.emitWithExtras(tag,
                new String[]{"session", "callCause"},
                new Object[]{session, cause});
    }

    /**
     * The filtering level from the event is stored on the user's manager-assistant proxy, not on
     * the injected services.
     */
    private void updateNewManagerAssistantState(FilteringLevel filteringLevel) {
        LoggerHolder.getLogger().info(LOG_TAG, "updateNewManagerAssistantState");
        user.getManagerAssistantProxy().setFilteringLevel(filteringLevel);
    }

    /**
     * Only the forward state of the basic routing state reaches the user's call routing state.
     */
    private void updateNewCallRoutingState(BasicRoutingState basicRoutingState) {
        LoggerHolder.getLogger().info(LOG_TAG, "updateNewCallRoutingState");
        user.getCallRoutingState().updateForwardState(basicRoutingState.getForwardState());
    }

    /**
     * The setters below each store one service for the handlers that use it. They must run before
     * events of the matching types are handled.
     */
    public void setPhoneSet(PhoneSet phoneSet) {
        this.phoneSet = phoneSet;
    }

    public void setUserProfile(UserProfileService userProfile) {
        this.userProfile = userProfile;
    }

    public void setGreeting(com.lorrero.ics_frk.proxy.messaging.MessageService greeting) {
        this.greeting = greeting;
    }

    public void setSupervision(SupervisionProxyApi supervision) {
        this.supervision = supervision;
    }

    public void setPrivacy(PrivacyService privacy) {
        this.privacy = privacy;
    }

    public void setMessage(MessageService message) {
        this.message = message;
    }

    public void setRoutingManagement(RoutingProfileService routingManagement) {
        this.routingManagement = routingManagement;
    }

    public void setOxoMessaging(ImSessionManager messaging) {
        this.oxoMessaging = messaging;
    }

    public void setManagerAssistantIcm(com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService managerAssistantIcm) {
        this.managerAssistantIcm = managerAssistantIcm;
    }

    public void setInstantMessaging(ImService messaging) {
        this.instantMessaging = messaging;
    }

    public void setManagerAssistant(ManagerAssistantService managerAssistant) {
        this.managerAssistant = managerAssistant;
    }
}
