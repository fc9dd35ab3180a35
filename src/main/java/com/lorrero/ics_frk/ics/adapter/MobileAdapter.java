/*
 * Maps each telephony operation onto one asynchronous IcsTelephony request and returns at once;
 * the outcome reaches the caller's callback later, through a relay object built for that request.
 * Every relay gets this adapter, the same client and the caller's callback. The client is made by
 * createClient and kept in service, and every operation dereferences it, so createClient must have
 * run before any request is made.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icstelephony.Call;
import com.lorrero.ice_ws.services.icstelephony.TelephonyService;
import com.lorrero.ice_ws.types.MobileType;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * Telephony over SOAP (IcsTelephony) for servers from version 7.3 on. Each MobileService
 * operation is one telephony request; its relay hands the reply to the checks of
 * TelephonyAdapterBase.
 */
public class MobileAdapter extends TelephonyAdapterBase {

    /**
     * Client shared by every request of this adapter; it stays null until createClient runs, and
     * each later call of createClient replaces it with a fresh instance.
     */
    private TelephonyService service;

    /**
     * Passes the device identity and registry unchanged to TelephonyAdapterBase; no client is
     * created here, so service is still null after construction.
     */
    public MobileAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(deviceIdentity, serviceRegistry);
    }

    @Override
    protected TelephonyService createClient() {
        // The new client is stored in service before it is returned, so later operations use the
        // same instance the caller got back.
        return this.service = new TelephonyService();
    }

    /**
     * Drops participants from a call.
     */
    @Override
    public void setMobileNumbers(String id, String callRef, Vector<String> participants, CompletionCallback callback) {
        // The second argument is left null here, as in every call-only operation; the operations
        // that take a deviceId (makeCall, retrieve, hold, answer, reconnect,
        // handoverFromWlanToPlmn and switchDevice) pass it in that place instead.
        service.dropParticipant(id, null, callRef, participants,
                new DropParticipantReplyRelay(this, service, callback));
    }

    /**
     * Blind transfer of a call.
     */
    @Override
    public void setMobileName(String id, String callRef, String transferTo, CompletionCallback callback) {
        // The three arguments after transferTo are left null, like the matching trailing arguments
        // of addParticipant and redirect; only the id, call reference and target are filled.
        service.blindTransfer(id, null, callRef, transferTo, null, null, null,
                new BlindTransferReplyRelay(this, service, callback));
    }

    @Override
    public void removeMobile(String id, String callRef, CompletionCallback callback) {
        // Only the id and call reference are sent; the callback is not called in this method, only
        // by the relay once the reply comes back.
        service.stopRecord(id, null, callRef, new StopRecordReplyRelay(this, service, callback));
    }

    @Override
    public void activateMobile(String id, String callRef, CompletionCallback callback) {
        service.overflowToVoiceMail(id, null, callRef, new OverflowToVoiceMailReplyRelay(this, service, callback));
    }

    @Override
    public void deactivateMobile(String id, String callRef, CompletionCallback callback) {
        service.invokeCallBack(id, null, callRef, new InvokeCallBackReplyRelay(this, service, callback));
    }

    /**
     * Calls the callee from the device.
     */
    @Override
    public void addMobile(String id, String deviceId, String callee, MobileType mobileType, Boolean autoAnswer, CompletionCallback callback) {
        // autoAnswer is passed as the boxed value, so a null goes through as null. mobileType is
        // sent by its enum constant name, or as null when absent, so renaming a constant changes
        // the value sent. The four other null arguments are left unset.
        service.makeCall(id, deviceId, callee, null, null, autoAnswer, null, null,
                mobileType == null ? null : mobileType.name(), new MakeCallReplyRelay(this, service, callback));
    }

    /**
     * The user's telephony state.
     */
    @Override
    public void getMobileStatus(String id, ResultCallback<String> callback) {
        // The state reaches the ResultCallback as a String through GetUserStateReplyRelay; this
        // adapter does no conversion of it.
        service.getUserState(id, null, new GetUserStateReplyRelay(this, service, callback));
    }

    /**
     * The user's current calls.
     */
    @Override
    public void listMobiles(String id, ResultCallback<Vector<Call>> callback) {
        // The calls come back as a Vector of Call values through GetTelephonicStateReplyRelay.
        service.getTelephonicState(id, null, new GetTelephonicStateReplyRelay(this, service, callback));
    }

    @Override
    public void setMobileProfile(String id, String callRef, String callee, CompletionCallback callback) {
        // callee follows the call reference; the three arguments after it are left null.
        service.addParticipant(id, null, callRef, callee, null, null, null,
                new AddParticipantReplyRelay(this, service, callback));
    }

    /**
     * Retrieves a held call.
     */
    @Override
    public void updateMobileType(String id, String deviceId, String callRef, CompletionCallback callback) {
        // Like hold and answer, retrieve carries the caller's deviceId as well as the call
        // reference, rather than the null that the call-only operations send.
        service.retrieve(id, deviceId, callRef, new RetrieveReplyRelay(this, service, callback));
    }

    @Override
    public void setMobileDisplay(String id, String deviceId, String callRef, CompletionCallback callback) {
        service.hold(id, deviceId, callRef, new HoldReplyRelay(this, service, callback));
    }

    /**
     * Leaves a conference, which goes on without the user.
     */
    @Override
    public void setMobileEnabled(String id, String callRef, CompletionCallback callback) {
        service.dropMe(id, null, callRef, new DropMeReplyRelay(this, service, callback));
    }

    @Override
    public void verifyMobile(String id, String callRef, CompletionCallback callback) {
        service.startRecord(id, null, callRef, new StartRecordReplyRelay(this, service, callback));
    }

    @Override
    public void setMobileOwner(String id, String deviceId, String callRef, CompletionCallback callback) {
        // The argument between callRef and the relay is left null.
        service.answer(id, deviceId, callRef, null, new AnswerReplyRelay(this, service, callback));
    }

    /**
     * Attended transfer between two calls.
     */
    @Override
    public void setMobileLabel(String id, String activeCallRef, String heldCallRef, CompletionCallback callback) {
        // Argument order matters: the active call reference goes before the held one, here and in
        // reconnect and merge, and swapping them swaps their places in the request.
        service.transfer(id, null, activeCallRef, heldCallRef, new TransferReplyRelay(this, service, callback));
    }

    @Override
    public void setMobileRoute(String id, String deviceId, String activeCallRef, String heldCallRef, CompletionCallback callback) {
        service.reconnect(id, deviceId, activeCallRef, heldCallRef, new ReconnectReplyRelay(this, service, callback));
    }

    /**
     * Merges two calls into a conference.
     */
    @Override
    public void setMobileCarrier(String id, String activeCallRef, String heldCallRef, CompletionCallback callback) {
        service.merge(id, null, activeCallRef, heldCallRef, new MergeReplyRelay(this, service, callback));
    }

    @Override
    public void setMobileRegion(String id, String callRef, String redirectTo, CompletionCallback callback) {
        service.redirect(id, null, callRef, redirectTo, null, null, null,
                new RedirectReplyRelay(this, service, callback));
    }

    @Override
    public void resetMobile(String id, String callRef, CompletionCallback callback) {
        service.terminate(id, null, callRef, new TerminateReplyRelay(this, service, callback));
    }

    @Override
    public void lockMobile(String id, String callRef, CompletionCallback callback) {
        service.redirectToVoiceMail(id, null, callRef, new RedirectToVoiceMailReplyRelay(this, service, callback));
    }

    /**
     * Hands the device's calls over from the WLAN to the mobile network.
     */
    @Override
    public void unlockMobile(String id, String deviceId, CompletionCallback callback) {
        // No call reference is sent; the request carries only the id and deviceId.
        service.handoverFromWlanToPlmn(id, deviceId, new HandoverFromWlanToPlmnReplyRelay(this, service, callback));
    }

    /**
     * Moves a call from one device to the other.
     */
    @Override
    public void setMobileSchedule(String id, String deviceId, String callRef, String otherDeviceId, CompletionCallback callback) {
        // deviceId comes first and otherDeviceId last, with the call reference between them.
        service.switchDevice(id, deviceId, callRef, otherDeviceId, new SwitchDeviceReplyRelay(this, service, callback));
    }
}
