/*
 * Turns each call-control request into one MobileService call whose outcome comes back in a
 * callback, and passes the framework session id as the first argument of every such call. Several
 * requests also send the user's device id, and the setup helpers choose parameters such as source
 * type and overwrite flag. Outcomes are logged; some also emit events through an EventSender bound
 * to the queue with the PHONE source, and others are passed to caller-supplied pickup, reconnect
 * or retrieve callbacks. The service is created by subscribe, which the constructor runs first, so
 * every later request goes to that service. connect and logout each list the server's calls and
 * convert them into events.
 */
package com.lorrero.ics_frk.proxy.telephony;

import app.ics.client.MobileService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import com.lorrero.ice_ws.handlers.icstelephony.CallModified;
import com.lorrero.ice_ws.services.icstelephony.Call;
import com.lorrero.ice_ws.services.icstelephony.Leg;
import com.lorrero.ice_ws.types.MobileType;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.user.IUser;

import java.util.Vector;

/**
 * Forwards call control requests to the telephony service and reports results as events.
 */
public class TelephonyProxy implements TelephonyCallProxy {
    /**
     * Tag passed with every log message in this class, so all output from this proxy can be
     * filtered on one value.
     */
    protected static final String logTag = "TelephonyProxy";

    private EventSender eventDispatcher; // channel used to send events to client

    /**
     * Supplies the session id that is the first argument of every callService request; it is read
     * on each call, not cached.
     */
    private FrameworkSession proxyContext;

    /**
     * Stays null until subscribe runs; any request made before that would fail on this field.
     */
    private MobileService callService;

    /**
     * Provides the device id used in many requests and the user type that pickupCall checks.
     */
    private IUser user;

    /**
     * subscribe runs before the event sender is created, so the service exists once the
     * constructor returns. Events emitted later all go to the given queue tagged with the PHONE
     * source.
     */
    public TelephonyProxy(IQueue queue, FrameworkSession context, ServiceRegistry serviceRegistry, ServiceFactory factory, IUser user) {
        LoggerHolder.getLogger().info(logTag, "initialize");

        this.subscribe(serviceRegistry, factory);

        this.eventDispatcher = new EventSender(queue, IEvent.Source.PHONE);
        this.proxyContext = context;
        this.user = user;
    }

    /**
     * Used only on answerCall's failure path; it includes the session id in the log message and
     * emits no event.
     */
    private void logReleaseError(final IcsServiceException e, final String sessionID){
        LoggerHolder.getLogger().error(logTag, "Unable to release call " + sessionID, e);
    }

    /**
     * Runs when placeCall's addMobile request succeeds, and emits PHONE_CALL_IN_PROGRESS to the
     * event queue.
     */
    private void logCallEnd(){
        LoggerHolder.getLogger().info(logTag, "makeCallEnd");
        this.eventDispatcher.emit(IEvent.Tag.PHONE_CALL_IN_PROGRESS);
    }

    /**
     * Failure counterpart of logCallEnd: it emits PHONE_MAKECALL_FAILED with the exception's
     * result code attached under the key "errorCode", so the client receives the server's code and
     * not only the failure.
     */
    private void logMakeCallError(final IcsServiceException e){
        LoggerHolder.getLogger().error(logTag, "error in asyncMakeCall", e);

        this.eventDispatcher.emitWithExtra(IEvent.Tag.PHONE_MAKECALL_FAILED, "errorCode", e.getResultCode());
    }

    private void placeCall(String phoneNumber, String remoteExtensionLine) {
        // The source type is PLMN unless the notification service reports itself registered, in
        // which case WLAN is sent instead.
        MobileType sourceType = MobileType.PLMN;
        if (MyIcContext.getNotificationService().isRegistered()) {
            sourceType = MobileType.WLAN;
        }

        String remoteNumber = user.getDeviceId();
        Boolean overwriteRemote = null;
        // remoteNumber defaults to the user's device id. overwriteRemote becomes true only when a
        // different extension line is given; otherwise it stays null rather than false. For
        // example, with device id "1001", extension "1001" sends ("1001", null) and extension
        // "2002" sends ("2002", true).
        if (remoteExtensionLine != null) {
            remoteNumber = remoteExtensionLine;
            if (!remoteExtensionLine.equals(user.getDeviceId())) {
                overwriteRemote = true;
            }
        }

        // The dialled number is the third argument, after the chosen remote number. Success and
        // failure each emit an event through the two helpers above.
        this.callService.addMobile(proxyContext.getSessionId(), remoteNumber, phoneNumber, sourceType, overwriteRemote, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    logMakeCallError(e.getException());
                } else {
                    logCallEnd();
                }
            }
        });
    }

    /**
     * Used by pickupCall when the user is not ICM and switch-device-for-pickup is off. Only the
     * presence of an exception is checked, and the result goes to the PickupCallback as onSuccess
     * or onFailure, with no event emitted.
     */
    private void switchCallToOtherDevice(final String sessionID, final PickupCallback callback){
        // The id passed in is sent second and the device id third. The source type is always PLMN
        // and the overwrite flag is always TRUE.
        this.callService.addMobile(proxyContext.getSessionId(), sessionID, user.getDeviceId(), MobileType.PLMN, Boolean.TRUE, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to SwitchCallToOtherDevice call", e.getException());
                    callback.onFailure();
                } else {
                    LoggerHolder.getLogger().info(logTag, "SwitchCallToOtherDevice ended");
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Used by pickupCall for ICM users or when switch-device-for-pickup is configured. It reports
     * to the PickupCallback in the same way as switchCallToOtherDevice and writes the same log
     * messages, so the logs do not show which path ran.
     */
    private void switchCallWithDeviceInfo(final String sessionID, String deviceInfo, final PickupCallback callback){
        // Here the order is (deviceInfo, sessionID, device id). sendInfo calls the same service
        // method with (device id, callRef, entityInfo).
        this.callService.setMobileSchedule(proxyContext.getSessionId(), deviceInfo, sessionID, user.getDeviceId(), new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to SwitchCallToOtherDevice call", e.getException());
                    callback.onFailure();
                } else {
                    LoggerHolder.getLogger().info(logTag, "SwitchCallToOtherDevice ended");
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sends resetMobile for the given session id. Neither outcome emits an event; a failure is
     * only logged through logReleaseError. transferCall also reaches this method when
     * clear-on-reconnect is set.
     */
    @Override
    public void answerCall(final String sessionID) {
        LoggerHolder.getLogger().info(logTag, "clear(long)");
        this.callService.resetMobile(proxyContext.getSessionId(), sessionID, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    logReleaseError(e.getException(), sessionID);
                } else {
                    LoggerHolder.getLogger().info(logTag, "asyncClearCall ended");
                }
            }
        });
    }

    /**
     * Sends setMobileLabel with the two ids in the order received. Only a failure reaches the
     * client, as PHONE_TRANSFER_CALL_FAILED; success is only logged.
     */
    @Override
    public void makeCall(final String sessionId1, final String sessionId2) {
        CompletionCallback callback = new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (!e.hasException()) {
                    //success
                    LoggerHolder.getLogger().info(logTag, "Attended transfer succeeded");
                } else {
                    //failure
                    eventDispatcher.emit(IEvent.Tag.PHONE_TRANSFER_CALL_FAILED);
                    LoggerHolder.getLogger().error(logTag, "Attended transfer failed");
                }
            }
        };

        this.callService.setMobileLabel(proxyContext.getSessionId(), sessionId1, sessionId2, callback);
    }

    /**
     * The single contact is wrapped in a one-element Vector, because setMobileNumbers takes a
     * list; the callRef selects the call on the server.
     */
    @Override
    public void holdCall(final String callSessionRef, final String participantContact) {
        LoggerHolder.getLogger().info(logTag, "dropParticipant");
        Vector<String> participantsToKeep = new Vector<String>();
        participantsToKeep.add(participantContact);
        this.callService.setMobileNumbers(this.proxyContext.getSessionId(), callSessionRef, participantsToKeep, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to dropParticipant " + participantContact, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "dropParticipant end");
                }
            }
        });
    }

    /**
     * The clear-on-reconnect setting is read on every call. When it is set, the request becomes
     * answerCall(callSessionRef) and remoteUser is not used at all.
     */
    @Override
    public void transferCall(final String callSessionRef, final String remoteUser) {
        if(MyIcContext.getConfiguration().getClientManagementConfig().isClearOnReconnect()){
            this.answerCall(callSessionRef);
        }else{
            LoggerHolder.getLogger().info(logTag, "reconnect");

            // Argument order is the device id, then the call reference, then the remote user; the
            // outcome is only logged.
            this.callService.setMobileRoute(this.proxyContext.getSessionId(), user.getDeviceId(), callSessionRef, remoteUser, new CompletionCallback() {
                @Override
                public void onResult(ServiceError e) {
                    if (e.hasException()) {
                        LoggerHolder.getLogger().error(logTag, "Unable to reconnect call [" + callSessionRef + ", " + remoteUser + "]", e.getException());
                    } else {
                        LoggerHolder.getLogger().info(logTag, "reconnect ended");
                    }
                }
            });
        }
    }

    /**
     * Sends setMobileDisplay with the device id before the session id; the outcome is only logged,
     * with the session id included on failure.
     */
    @Override
    public void rejectCall(final String sessionID) {
        LoggerHolder.getLogger().info(logTag, "hold " + sessionID);
        this.callService.setMobileDisplay(proxyContext.getSessionId(), user.getDeviceId(), sessionID, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to hold " + sessionID, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "hold end");
                }

            }
        });
    }

    /**
     * When isRawNumber is true the number is dialled exactly as given; otherwise NumberingUtils
     * converts it first. remoteExtensionLine is passed unchanged to placeCall, which chooses the
     * remote number and overwrite flag.
     */
    @Override
    public void dial(String phoneNumber, boolean isRawNumber, String remoteExtensionLine) {
        LoggerHolder.getLogger().debug(logTag, String.format("call %s (dialable=%b)", phoneNumber, isRawNumber));

        String dialableNumber = phoneNumber;

        if (!isRawNumber) {
            dialableNumber = NumberingUtils.toDialableNumber(phoneNumber);
        }

        LoggerHolder.getLogger().info(logTag, String.format("Call %s (remoteExtensionLine=%s)", dialableNumber, this.user.getDeviceId()));
        this.placeCall(dialableNumber, remoteExtensionLine);
    }

    @Override
    public void takeCall(final String sessionID) {
        LoggerHolder.getLogger().info(logTag, "take " + sessionID);
        // Sends setMobileOwner with the device id, then the session id.
        this.callService.setMobileOwner(this.proxyContext.getSessionId(), user.getDeviceId(), sessionID, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    // On failure, both messages are logged first and then the notification service
                    // is asked to answer the ringing call. The server error is therefore not
                    // reported to the client, and the local answer is attempted instead.
                    LoggerHolder.getLogger().info(logTag, "Trying to answer call using Squale");
                    LoggerHolder.getLogger().error(logTag, "Unable to take " + sessionID, e.getException());
                    //if error on take, try on Squale
                    MyIcContext.getNotificationService().answerRingingCall();
                } else {
                    LoggerHolder.getLogger().info(logTag, "take end");
                }
            }
        });
    }

    /**
     * Sends setMobileEnabled for the session id; the outcome is only logged.
     */
    @Override
    public void transferConference(final String sessionID) {
        LoggerHolder.getLogger().info(logTag, "transferConference");
        this.callService.setMobileEnabled(proxyContext.getSessionId(), sessionID, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to transferConference " + sessionID, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "transferConference end");
                }
            }
        });
    }

    /**
     * Each call replaces callService with a new service from the factory, and later requests use
     * the newest one.
     */
    @Override
    public void subscribe(ServiceRegistry serviceRegistry, ServiceFactory factory) {
        this.callService = factory.createMobileService(serviceRegistry);
    }

    /**
     * Asks the server for its current calls and turns the result into local state or events;
     * nothing is returned to the caller.
     */
    @Override
    public void connect() {
        LoggerHolder.getLogger().info(logTag, "getTelephonicState");
        this.callService.listMobiles(this.proxyContext.getSessionId(), new ResultCallback<Vector<Call>>() {
            @Override
            public void onResult(ServiceResult<Vector<Call>> callResponse) {
                if(callResponse.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "error in getTelephonicState ", callResponse.getException());
                } else {
                    Vector<Call> calls = callResponse.getData();
                    // With null data nothing is published or ended, and only the closing log line
                    // is written.
                    if (calls != null) {
                        if (calls.isEmpty()) {
                            LoggerHolder.getLogger().debug(logTag, "No calls in getTelephonicState response.");
                            // check if SIP-call is still active
                            if (!(MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) &&
                                    MyIcContext.getInfrastructure().getSessionManager().getSessionCount() == 0) {
                                LoggerHolder.getLogger().info(logTag, "End SIP call, because no info about sessions on server and on client.");
                                // do cleanup after call
                                MyIcContext.getNotificationService().endCall();
                            }
                        } else {
                            // Each non-null call becomes one CallModified in which every
                            // participant and leg is listed as added, as if the whole call were
                            // new. It is published straight to the publisher as an
                            // ON_CALL_MODIFIED EvsEvent rather than through emit.
                            for (Call call : calls) {
                                if (call == null) {
                                    continue;
                                }

                                CallModified info = new CallModified();
                                info.setCallData(call.getCallData());
                                info.setCallRef(call.getCallRef());
                                info.getAddedParticipants().addAll(call.getParticipants());
                                info.getAddedLegs().addAll(call.getLegs());

                                EvsEvent evsEvent = new EvsEvent(EvsEvent.EvsType.ON_CALL_MODIFIED, info);

                                eventDispatcher.getPublisher().publish(evsEvent);
                            }
                        }
                    }
                    // Written for null, empty and non-empty lists alike, but not when the service
                    // returned an exception.
                    LoggerHolder.getLogger().info(logTag, "getTelephonicState End");
                }
            }
        });
    }

    /**
     * Only pickupCall uses the two switch helpers. In the ICM or switch-device branch, both
     * sessionId and remoteObjectId are sent. In the other branch only remoteObjectId is passed on
     * and sessionId is not used.
     */
    @Override
    public void pickupCall(final String sessionId, final String remoteObjectId, final PickupCallback callback) {
        LoggerHolder.getLogger().info(logTag, "pickupCallFromOtherDevice");

        if ((user.getUserType() == UserType.ICM) || (MyIcContext.getConfiguration().getClientManagementConfig().isSwitchDeviceForPickup())) {
            this.switchCallWithDeviceInfo(sessionId, remoteObjectId, callback);
        } else {
            this.switchCallToOtherDevice(remoteObjectId, callback);
        }
    }

    /**
     * Sends deactivateMobile for the call reference; the outcome is only logged.
     */
    @Override
    public void disconnect(final String callRef) {
        LoggerHolder.getLogger().info(logTag, "invokeCallBack " + callRef);
        this.callService.deactivateMobile(proxyContext.getSessionId(), callRef, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to invokeCallBack " + callRef, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "invokeCallBack end");
                }
            }
        });
    }

    /**
     * Sends updateMobileType with the device id, then the call reference; the outcome is only
     * logged.
     */
    @Override
    public void cancelCall(final String callRef) {
        this.callService.updateMobileType(proxyContext.getSessionId(), user.getDeviceId(), callRef, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "error in retrieveCall with sessionID: " + callRef, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "Retrieve call " + callRef + " successful");
                }
            }
        });
    }

    /**
     * The list is passed to the callback as the service returned it, with no null check or
     * filtering, unlike connect and logout. A failure calls onError with no details.
     */
    @Override
    public void retrieveCalls(final RetrieveCallback callback) {
        LoggerHolder.getLogger().info(logTag, "getCurrentCalls");
        this.callService.listMobiles(proxyContext.getSessionId(), new ResultCallback<Vector<Call>>() {
            @Override
            public void onResult(ServiceResult<Vector<Call>> callResponse) {
                if (callResponse.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "error in getTelephonicState ", callResponse.getException());
                    callback.onError();
                } else {
                    LoggerHolder.getLogger().info(logTag, "getCurrentCalls End");
                    callback.onCallsRetrieved(callResponse.getData());
                }
            }
        });
    }

    /**
     * Sends activateMobile for the session id; the outcome is only logged.
     */
    @Override
    public void ignoreCall(final String sessionID) {
        LoggerHolder.getLogger().info(logTag, "overflowToVoiceMail(callRef)");
        this.callService.activateMobile(this.proxyContext.getSessionId(), sessionID, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to overflow to voice mail " + sessionID, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "asyncOverFlowToVM end");
                }
            }
        });
    }

    /**
     * Sends verifyMobile for the session id. Neither outcome reaches the client, and only log
     * messages record the result.
     */
    @Override
    public void acceptCall(final String sessionID) {
        this.callService.verifyMobile(this.proxyContext.getSessionId(), sessionID, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to Start Record", e.getException());
                } else
                    LoggerHolder.getLogger().info(logTag, "Start Record SUCCESS");
            }
        });
    }

    /**
     * Sends unlockMobile with only the device id and no call reference, and relays the outcome to
     * the ReconnectCallback as onSuccess or onFailure.
     */
    @Override
    public void reconnect(final ReconnectCallback callback) {
        LoggerHolder.getLogger().info(logTag, "handoverFromWlanToPlmn");
        this.callService.unlockMobile(this.proxyContext.getSessionId(), user.getDeviceId(), new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to handoverFromWlanToPlmn", e.getException());
                    callback.onFailure();
                } else {
                    LoggerHolder.getLogger().info(logTag, "handoverFromWlanToPlmn ended");
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sends setMobileName with the two ids in the order received. It mirrors makeCall, but on
     * failure emits PHONE_BLINDTRANSFER_CALL_FAILED instead.
     */
    @Override
    public void blindTransfer(final String sessionId1, final String sessionId2) {
        this.callService.setMobileName(proxyContext.getSessionId(), sessionId1, sessionId2, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (!e.hasException()) {
                    //success
                    LoggerHolder.getLogger().info(logTag, "Blind transfer succeeded");
                } else {
                    //failure
                    eventDispatcher.emit(IEvent.Tag.PHONE_BLINDTRANSFER_CALL_FAILED);
                    LoggerHolder.getLogger().error(logTag, "Blind transfer failed");
                }
            }
        });
    }

    /**
     * Sends setMobileRegion with the call reference, then the remote number; the outcome is only
     * logged, with both values on failure.
     */
    @Override
    public void attendedTransfer(final String callRef, final String remoteNumber) {
        LoggerHolder.getLogger().info(logTag, "redirect to " + remoteNumber);
        this.callService.setMobileRegion(this.proxyContext.getSessionId(), callRef, remoteNumber, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to redirect call to " + remoteNumber + " " + callRef, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "redirect ended");
                }
            }
        });
    }

    /**
     * Sends removeMobile for the call reference; the outcome is only logged.
     */
    @Override
    public void startRecording(final String callRef) {
        this.callService.removeMobile(this.proxyContext.getSessionId(), callRef, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to stop recording", e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "Stop Record SUCCESS");
                }
            }
        });
    }

    /**
     * Sends setMobileCarrier with the two call references in the order received; the outcome is
     * only logged.
     */
    @Override
    public void sendMessage(final String callRef1, final String callRef2) {
        LoggerHolder.getLogger().info(logTag, "conference");
        this.callService.setMobileCarrier(this.proxyContext.getSessionId(), callRef1, callRef2, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to conference call [" + callRef1 + ", " + callRef2 + "]", e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "conference ended");
                }
            }
        });
    }

    /**
     * Sends setMobileProfile with the call reference and contact. On failure the exception is
     * joined into the message text instead of being passed as a separate argument, so only its
     * string form is logged.
     */
    @Override
    public void sendDigits(final String callRef, final String participantContact) {
        LoggerHolder.getLogger().info(logTag, "addParticipant; " + participantContact);
        this.callService.setMobileProfile(this.proxyContext.getSessionId(), callRef, participantContact, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to addParticipant" + participantContact + " in call ; " + e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "addParticipant success");
                }
            }
        });
    }

    /**
     * Unlike the pickup helpers, a failure here has no caller callback and is reported only as a
     * PHONE_SWITCH_DEVICE_FAILED event; success is only logged.
     */
    @Override
    public void sendInfo(final String callRef, final String entityInfo) {
        LoggerHolder.getLogger().info(logTag, "switchDevice");

        this.callService.setMobileSchedule(proxyContext.getSessionId(), user.getDeviceId(), callRef, entityInfo, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to SwitchCallToOtherDevice call", e.getException());
                    eventDispatcher.emit(IEvent.Tag.PHONE_SWITCH_DEVICE_FAILED);
                } else {
                    LoggerHolder.getLogger().info(logTag, "SwitchCallToOtherDevice ended");
                }
            }
        });
    }

    /**
     * Works out whether any listed call includes the user's device and reports that as an event;
     * no result is returned directly.
     */
    @Override
    public void logout() {
        LoggerHolder.getLogger().info(logTag, "retrieveCurrentCallInfo");
        this.callService.listMobiles(proxyContext.getSessionId(), new ResultCallback<Vector<Call>>() {
            @Override
            public void onResult(ServiceResult<Vector<Call>> callResponse) {
                if (callResponse.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Error in getCurrentCallInfo", callResponse.getException());
                } else {
                    Vector<Call> call = callResponse.getData();
                    // Stays false when the data is null or empty, or when no leg matches. For
                    // example, with two calls where only the second has a leg carrying the user's
                    // device id, the first call's legs are checked and then the search stops on
                    // the second call with true.
                    boolean isInTelephonyCall = false;
                    if (call != null && !call.isEmpty()) {
                        for(Call eachCall : call) {
                            if (eachCall == null) {
                                continue;
                            }
                            Vector<Leg> legs = eachCall.getLegs();
                            for (Leg leg : legs) {
                                // A call counts as a telephony call for this user as soon as one
                                // leg's device id equals the user's. Both loops stop at the
                                // first match.
                                if (leg.getDeviceId().equals(user.getDeviceId())) {
                                    isInTelephonyCall = true;
                                    break;
                                }
                            }
                            if (isInTelephonyCall) {
                                break;
                            }
                        }
                    }
                    LoggerHolder.getLogger().info(logTag, "getCurrentCallInfoEnd");
                    // Emitted after every successful response, even an empty one, so the client
                    // always gets a true or false answer; nothing is emitted when the service
                    // returns an exception.
                    eventDispatcher.emitWithExtra(IEvent.Tag.PHONE_CURRENT_CALL_INFO, "businessCall", isInTelephonyCall);
                }
            }
        });
    }

    /**
     * Sends lockMobile for the call reference; the outcome is only logged.
     */
    @Override
    public void login(final String callRef) {
        LoggerHolder.getLogger().info(logTag, "redirectToVoiceMail(callRef)");
        this.callService.lockMobile(this.proxyContext.getSessionId(), callRef, new CompletionCallback() {
            @Override
            public void onResult(ServiceError e) {
                if (e.hasException()) {
                    LoggerHolder.getLogger().error(logTag, "Unable to redirect call to VoiceMail " + callRef, e.getException());
                } else {
                    LoggerHolder.getLogger().info(logTag, "redirectToVoiceMail ended");
                }
            }
        });
    }
}
