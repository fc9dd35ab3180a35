/*
 * Operations a telephony call proxy offers: connection and login lifecycle, call control and
 * transfer actions addressed by call reference, in-call messaging, and retrieval of current calls.
 * Results come back only through the three nested callback interfaces; every other operation
 * returns nothing.
 */
package com.lorrero.ics_frk.proxy.telephony;

import com.lorrero.ice_ws.services.icstelephony.Call;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import app.ics.client.ServiceFactory;

import java.util.Vector;

public interface TelephonyCallProxy {
    void connect();
    void disconnect(String reason);
    void reconnect(ReconnectCallback callback);

    void makeCall(String callRef, String target);
    void acceptCall(String callRef);
    void answerCall(String callRef);
    void rejectCall(String callRef);
    void takeCall(String callRef);
    void ignoreCall(String callRef);
    void cancelCall(String callRef);

    void holdCall(String callRef, String target);
    void transferConference(String callRef);
    void transferCall(String callRef, String target);
    void blindTransfer(String callRef, String target);
    void attendedTransfer(String callRef, String target);
    void dial(String phoneNumber, boolean isRawNumber, String remoteExtensionLine);
    /**
     * CallListManager passes the call's reference and its remote party as the target, and on
     * success updates routing state through the callback.
     */
    void pickupCall(String callRef, String target, PickupCallback callback);
    void startRecording(String callRef);

    void sendMessage(String callRef, String message);
    void sendDigits(String callRef, String digits);
    void sendInfo(String callRef, String info);

    void retrieveCalls( RetrieveCallback callback);


    void subscribe(ServiceRegistry registry, ServiceFactory factory);
    void login(String userId);
    void logout();

    interface PickupCallback {
        void onSuccess();
        void onFailure();
    }

    interface ReconnectCallback {
        void onSuccess();
        void onFailure();
    }
    interface RetrieveCallback {
        /**
         * Receives the raw service calls; CallListManager tolerates a null or empty vector and
         * null entries.
         */
        void onCallsRetrieved(Vector<Call> calls);
        void onError();
    }
}
