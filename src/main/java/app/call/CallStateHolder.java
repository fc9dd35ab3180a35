/*
 * Holds the call flags and state listeners. Most accessors are guarded by this object's monitor.
 * Two answers are never stored but read live from the session manager that MyIcContext provides:
 * whether a call is available, and whether there is at most one session. Listeners come in two
 * forms, a set filled by addListener and a single slot filled by setListener, and notifyListeners
 * tells both. setMuted is the only setter that notifies anyone, so every other change is stored
 * silently and has to be polled.
 */
package app.call;

import com.lorrero.ics_frk.application.MyIcContext;

import java.util.HashSet;
import java.util.Set;

public class CallStateHolder implements CallState {
    private boolean held = false;
    private boolean busy = false;
    private boolean registered = false;
    private boolean secured = false;
    private boolean muted = false;
    private boolean dialing = false;
    private boolean ready = true;
    /**
     * A HashSet, so adding the same listener twice keeps one entry and a single removeListener
     * drops it; removing an unknown listener does nothing.
     */
    private Set<StateListener> listeners = new HashSet<>();
    private String number;
    private boolean active = false;
    private boolean pickupPending = false;
    private boolean interactive = false;
    private String pendingSessionId;
    private boolean mediaChangePending = false;
    private boolean voicemailPlaying = false;
    /**
     * Separate from the set: setListener replaces the previous one and null clears it. A listener
     * placed both here and in the set is told twice per change.
     */
    private StateListener listener;

    public interface StateListener {
        void onStateChanged();
    }

    // Iterates over a copy so listeners may register or unregister while being notified
    private synchronized void notifyListeners() {
        for (StateListener listener : this.listeners.toArray(new StateListener[0])) {
            listener.onStateChanged();
        }
        // The slot listener is told after all set members. Everything runs under this object's
        // lock, so a listener that waits on another thread using this holder stalls both.
        if (this.listener != null) {
            this.listener.onStateChanged();
        }
    }

    @Override
    public boolean isAvailable() {
        // False whenever there is no call; otherwise true while a call session has the focus.
        return MyIcContext.getInfrastructure().getSessionManager().getSessionCount() >= 1 ? MyIcContext.getInfrastructure().getSessionManager().getFocusedSession() != null : false;
    }

    @Override
    public void setDialing(boolean dialing) {
        this.dialing = dialing;
    }

    @Override
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean isSecured() {
        return this.secured;
    }

    @Override
    public synchronized void removeListener(StateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Zero sessions also count as single, so this is true when there is no call at all.
     */
    @Override
    public boolean isSingleCall() {
        return MyIcContext.getInfrastructure().getSessionManager().getSessionCount() < 2;
    }

    @Override
    public synchronized boolean isHeld() {
        return this.held;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public synchronized boolean isBusy() {
        return this.busy;
    }

    @Override
    public synchronized void addListener(StateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * The value is stored before listeners run, so isMuted already returns the new value inside
     * onStateChanged.
     */
    @Override
    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
        notifyListeners();
    }

    @Override
    public boolean isDialing() {
        return this.dialing;
    }

    @Override
    public synchronized boolean isMuted() {
        return this.muted;
    }

    @Override
    public synchronized boolean isRegistered() {
        return this.registered;
    }

    @Override
    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    @Override
    public synchronized void setRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public String getNumber() {
        return this.number;
    }

    @Override
    public synchronized void setHeld(boolean held) {
        this.held = held;
    }

    @Override
    public synchronized boolean isActive() {
        return this.active;
    }

    @Override
    public synchronized void setCallActive(boolean active) {
        this.active = active;
    }

    @Override
    public synchronized String getPendingSessionId() {
        return this.pendingSessionId;
    }

    /**
     * Passing null clears any pending transfer target.
     */
    @Override
    public synchronized void setPendingSessionId(String sessionId) {
        this.pendingSessionId = sessionId;
    }

    @Override
    public synchronized boolean isPickupPending() {
        return this.pickupPending;
    }

    @Override
    public synchronized void setPickupPending(boolean pickupPending) {
        this.pickupPending = pickupPending;
    }

    @Override
    public synchronized void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public synchronized void setListener(StateListener stateListener) {
        this.listener = stateListener;
    }

    @Override
    public synchronized boolean isMediaChangePending() {
        return this.mediaChangePending;
    }

    @Override
    public synchronized void setMediaChangePending(boolean mediaChangePending) {
        this.mediaChangePending = mediaChangePending;
    }

    @Override
    public synchronized void setVoicemailPlaying(boolean voicemailPlaying) {
        this.voicemailPlaying = voicemailPlaying;
    }
}
