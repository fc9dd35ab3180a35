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
}
