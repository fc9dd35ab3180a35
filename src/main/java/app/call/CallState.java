package app.call;

/**
 * Shared call status: boolean flags and the current number, with registration for listeners told
 * of state changes.
 */
public interface CallState {
    boolean isAvailable();

    void setDialing(boolean dialing);

    void setBusy(boolean busy);

    boolean isSecured();

    void removeListener(CallStateHolder.StateListener stateListener);

    boolean isSingleCall();

    boolean isHeld();

    void setNumber(String number);

    boolean isBusy();

    void addListener(CallStateHolder.StateListener stateListener);

    void setMuted(boolean muted);

    boolean isDialing();

    boolean isMuted();

    boolean isRegistered();

    void setSecured(boolean secured);

    void setRegistered(boolean registered);

    String getNumber();

    void setHeld(boolean held);

    /** True once a call is taken through this app, e.g. a successful pickup. */
    boolean isActive();

    void setCallActive(boolean active);

    /** Session to which the conversation is transferred when it next starts, or null. */
    String getPendingSessionId();

    void setPendingSessionId(String sessionId);

    /** A pickup was asked for and the device is to answer the call it rings with. */
    boolean isPickupPending();

    void setPickupPending(boolean pickupPending);

    void setInteractive(boolean interactive);

    /** The listener of the call screen, told with the others; null for none. */
    void setListener(CallStateHolder.StateListener stateListener);

    /** A retrieve moving the call's media is under way; conference and retrieve wait for it. */
    boolean isMediaChangePending();

    void setMediaChangePending(boolean mediaChangePending);

    /** A voicemail message is being played back. */
    void setVoicemailPlaying(boolean voicemailPlaying);
}
