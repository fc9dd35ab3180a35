package com.lorrero.ics_frk.session;

/**
 * What can be done with a call now, and its local take-call override.
 */
public interface CallStateInfo {

    void enableLocalTakeCall(boolean enabled);

    void disableLocalTakeCall();

    boolean isLocalTakeCallAllowed();

    boolean canStartRecord();

    boolean canOverflowToVoiceMail();

    boolean canDropMe();

    boolean canHold();

    boolean canBlindTransfer();

    boolean canTransfer();

    boolean canMerge();

    boolean canRetrieve();

    boolean canSwitchDevice();

    boolean canAddParticipant();

    boolean canRedirectToVoiceMail();

    boolean canRedirect();

    boolean canStopRecord();

    boolean canCallBack();

    void setLocalTakeCallOverride(Boolean override);

    boolean isRemotelyOwned();

    Boolean getLocalTakeCallOverride();

    boolean canDropParticipant();

    boolean canTakeCall();

    /** True when the call's participants can be handled one by one, as in a conference. */
    boolean isConference();

    /** True when the local party may leave the call on an OXO node. */
    boolean canLeaveOxo();

    /** True when another call may be started from this one. */
    boolean isMakeCallAllowed();
}
