/*
 * Keeps the call sessions shown to the user as an ordered displayed list plus a separate pending
 * list, and tells registered listeners when the displayed list changes. Pending sessions reach the
 * displayed list only through flushPendingSessions, which passes each one to addAudioSession, so
 * they are added, replaced or reported as updated exactly like direct additions. Lookups by state,
 * id or position scan the displayed list in insertion order and return the first match or null.
 * Most methods lock the manager itself, and notifications then also lock the listener set, so
 * listener callbacks run while both locks are held.
 */
package com.lorrero.ics_frk.session;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AudioSessionManager implements SessionCollection
{
    private static final String                TAG              = "SessionsToDisplay";
    /**
     * Registered listeners in a HashSet, so registering the same listener twice keeps one entry;
     * every access locks the set itself.
     */
    private Set<SessionListener>    listeners        = new HashSet<SessionListener>();
    /**
     * Displayed sessions in insertion order; positions 0 and 1 are what getFirstSession and
     * getSecondSession report, and addAudioSession, the only method that appends here, keeps out
     * null and a second entry with the same session id.
     */
    private List<ReadOnlyCallSession> audioSessions    = Collections.synchronizedList(new LinkedList<ReadOnlyCallSession>());
    /**
     * Sessions waiting to be shown; they are invisible to the state and id lookups and raise no
     * listener events until flushPendingSessions moves them.
     */
    private List<ReadOnlyCallSession> pendingSessions    = Collections.synchronizedList(new LinkedList<ReadOnlyCallSession>());

    /**
     * Linear scan returning the first displayed session in the given state, or null; it backs the
     * focused, held, latest and resolve lookups, so with two ACTIVE sessions the earlier-added one
     * wins.
     */
    private synchronized ReadOnlyCallSession findSessionByState(MediaState mediaState) {

        Iterator<ReadOnlyCallSession> iterator = audioSessions.iterator();

        while (true) {

            if (iterator.hasNext()) {

                ReadOnlyCallSession session = iterator.next();
                if (session.getState() == mediaState) {

                    return session;
                }

            } else {
                return (ReadOnlyCallSession) null;
            }
        }
    }

    /**
     * Out-of-range indexes, negative ones included, yield null instead of an exception, so callers
     * can probe positions 0 and 1 without checking the size.
     */
    private synchronized ReadOnlyCallSession getPendingSessionAt(int i) {

        ReadOnlyCallSession result = null;
        try {

            result = pendingSessions.get(i);
        } catch (IndexOutOfBoundsException e) {

            result = null;
        }

        return result;
    }

    /**
     * Writes one debug line of the displayed ids separated by spaces, for ids a and b giving
     * "SessionIdsTODISPLAY = [ a b ]".
     */
    private synchronized void logSessions() {

        StringBuilder stringbuilder;
        Iterator<ReadOnlyCallSession> iterator;
        stringbuilder = new StringBuilder();
        stringbuilder.append("SessionIdsTODISPLAY = [ ");
        iterator = audioSessions.iterator();
        while (true) {

            if (!iterator.hasNext()) {

                stringbuilder.append("]");
                LoggerHolder.getLogger().debug("SessionsToDisplay", stringbuilder.toString());
                return;
            } else {

                stringbuilder.append(iterator.next().getSessionId() + " ");
            }
        }
    }

    /**
     * Logs the displayed list, then calls sessionAdded on each listener; the other notify methods
     * follow the same pattern. A listener must not register or unregister listeners from inside
     * its callback on the same thread, since the lock is reentrant and changing the HashSet during
     * this iteration throws ConcurrentModificationException.
     */
    private void notifySessionAdded(ReadOnlyCallSession readonlycallsession) {

        synchronized (listeners) {

            logSessions();
            Iterator<SessionListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {

                SessionListener sessionlistener = iterator.next();
                sessionlistener.sessionAdded(readonlycallsession);
            }
        }
    }

    private void notifySessionRemoved(ReadOnlyCallSession readonlycallsession) {

        synchronized (listeners) {

            logSessions();
            Iterator<SessionListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {

                SessionListener sessionlistener = iterator.next();
                sessionlistener.sessionRemoved(readonlycallsession);
            }
        }
    }

    private void notifySessionUpdated(ReadOnlyCallSession readonlycallsession) {

        synchronized (listeners) {

            logSessions();
            Iterator<SessionListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {

                SessionListener sessionlistener = iterator.next();
                sessionlistener.sessionUpdated(readonlycallsession);
            }
        }
    }

    /**
     * Sends a single allSessionsRemoved to each listener rather than one sessionRemoved per
     * session.
     */
    private void notifyAllSessionsRemoved() {

        synchronized (listeners) {

            logSessions();
            Iterator<SessionListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {

                SessionListener sessionlistener = iterator.next();
                sessionlistener.allSessionsRemoved();
            }
        }
    }

    /**
     * Returns a new list of the array's ACTIVE sessions in array order, so [HELD A, ACTIVE B]
     * gives [B]; getSessions uses its size to decide whether to collapse.
     */
    private List<ReadOnlyCallSession> filterActiveSessions(ReadOnlyCallSession sessions[]) {

        Object obj = new ArrayList();
        ReadOnlyCallSession sessionArray[] = sessions;
        int count = sessionArray.length;

        for (int k = 0; k < count; k++) {

            ReadOnlyCallSession candidate = sessionArray[k];
            ReadOnlyCallSession callsession = candidate;
            if (callsession.getState() == MediaState.ACTIVE)
                ((List<ReadOnlyCallSession>) (obj)).add(callsession);
        }

        return ((List<ReadOnlyCallSession>) (obj));
    }

    @Override
    public synchronized boolean containsSession(ReadOnlyCallSession readonlycallsession) {

        return audioSessions.contains(readonlycallsession);
    }

    /**
     * The focused session is the first displayed one ringing incoming; null when nothing rings,
     * even if other sessions are active or held.
     */
    @Override
    public ReadOnlyCallSession getFocusedSession() {

        return findSessionByState(MediaState.RINGING_INCOMING);
    }

    @Override
    public ReadOnlyCallSession getHeldSession() {

        return findSessionByState(MediaState.HELD);
    }

    @Override
    public synchronized int getSessionCount() {

        return audioSessions.size();
    }

    // Moves every pending session into the displayed sessions
    @Override
    public synchronized void flushPendingSessions() {

        if (pendingSessions.size() == 0) {

            return;
        }
        // Each goes through addAudioSession, so one already displayed triggers an update, one
        // whose id is already shown replaces that entry, and a null entry is logged and skipped.
        for (ReadOnlyCallSession callsession : pendingSessions) {

            addAudioSession(callsession);
        }
        // Cleared after the loop, because removing entries inside the for-each would throw
        // ConcurrentModificationException.
        pendingSessions.clear();
    }

    /**
     * Compares ids with equals on each stored session's id, so every displayed session needs a
     * non-null id; returns the first match or null.
     */
    @Override
    public synchronized ReadOnlyCallSession getSessionById(String sessionId) {

        Iterator<ReadOnlyCallSession> iterator = audioSessions.iterator();

        while (true) {

            if (iterator.hasNext()) {

                ReadOnlyCallSession session = iterator.next();
                if ((session.getSessionId()).equals(sessionId))
                    return session;
            } else {

                return (ReadOnlyCallSession) null;
            }
        }
    }

    /**
     * Not synchronized itself; the two lookups lock separately. Pending is consulted only when
     * nothing is displayed and includePending is true: displayed empty with pending [P] gives P,
     * while displayed [A] gives A whatever is pending.
     */
    @Override
    public ReadOnlyCallSession getFirstSession(boolean includePending) {

        ReadOnlyCallSession callsession = null;
        ReadOnlyCallSession displayedSession = getSessionAt(0);
        if (displayedSession == null && includePending)
            callsession = getPendingSessionAt(0);
        else
            callsession = displayedSession;

        return callsession;
    }

    /**
     * Pending sessions are dropped silently; listeners receive only allSessionsRemoved.
     */
    @Override
    public synchronized void removeAllAudioSessions() {

        LoggerHolder.getLogger().debug("SessionsToDisplay", ">removeAllAudioSessions()");
        audioSessions.clear();
        pendingSessions.clear();
        notifyAllSessionsRemoved();
    }

    /**
     * The given session is returned as is when it is ACTIVE, even if it is not in this collection;
     * otherwise the first ACTIVE displayed session, or null.
     */
    @Override
    public ReadOnlyCallSession resolveActiveSession(ReadOnlyCallSession readonlycallsession) {

        if (readonlycallsession != null && readonlycallsession.getState() == MediaState.ACTIVE)
            return readonlycallsession;

        return findSessionByState(MediaState.ACTIVE);
    }

    /**
     * Ignores a session already pending by equals and notifies no one; null is accepted here and
     * only rejected later when flushed.
     */
    @Override
    public synchronized void addPendingSession(ReadOnlyCallSession readonlycallsession) {

        if (!pendingSessions.contains(readonlycallsession)) {

            pendingSessions.add(readonlycallsession);
        }
    }

    /**
     * Three cases: null is logged and ignored, an already displayed session raises an update, and
     * any other session is appended with an added notification.
     */
    @Override
    public synchronized void addAudioSession(ReadOnlyCallSession readonlycallsession) {

        if (readonlycallsession == null) {

            LoggerHolder.getLogger().error("SessionsToDisplay", " > addAudioSession, trying to add null session!");

        } else if (audioSessions.contains(readonlycallsession)) {

            notifySessionUpdated(readonlycallsession);

        } else {

            // A different object carrying a displayed id replaces the old entry: the old one
            // leaves through dropSession with no removed event and the new one goes to the end, so
            // [X1, Y] plus X2 gives [Y, X2].
            ReadOnlyCallSession callsession = getSessionById(readonlycallsession.getSessionId());
            if (callsession != null)
                dropSession(callsession);

            audioSessions.add(readonlycallsession);
            notifySessionAdded(readonlycallsession);
        }
    }

    /**
     * First ACTIVE session in list order, which need not be the most recently added one.
     */
    @Override
    public ReadOnlyCallSession getLatestSession() {

        return findSessionByState(MediaState.ACTIVE);
    }

    @Override
    public synchronized ReadOnlyCallSession[] getSessions() {

        // The array is a copy, so callers can change it without touching the displayed list.
        ReadOnlyCallSession readonlycallsession[] = audioSessions.toArray(new ReadOnlyCallSession[0]);
        // With this option only one of two active sessions is displayed
        if (MyIcContext.getConfiguration().getClientManagementConfig().showSingleActiveSession()) {

            List<ReadOnlyCallSession> list = filterActiveSessions(readonlycallsession);
            // Only exactly two ACTIVE sessions collapse to one. The second is kept if its
            // capabilities are preferred, else the first. The result then holds just that one, so
            // [HELD A, ACTIVE B, ACTIVE C] with C allowing a local take gives [C]. With one or three ACTIVE
            // sessions the full list is returned.
            if (list.size() == 2) {

                ReadOnlyCallSession callsession = list.get(0);
                if (list.get(1).getCapabilities().isLocalTakeCallAllowed())
                    callsession = list.get(1);

                readonlycallsession = (new ReadOnlyCallSession[]{
                        callsession
                });
            }
        }

        return readonlycallsession;
    }

    /**
     * Removal from the displayed list notifies listeners; removal from the pending list is silent.
     * A session present in both leaves only the displayed list in this call. Returns false when it
     * is in neither.
     */
    @Override
    public synchronized boolean removeAudioSession(ReadOnlyCallSession readonlycallsession) {

        if (audioSessions.contains(readonlycallsession)) {

            audioSessions.remove(readonlycallsession);
            LoggerHolder.getLogger().debug("SessionsToDisplay", "removeAudioSession(" + readonlycallsession.getSessionId() + ")");
            notifySessionRemoved(readonlycallsession);
            return true;

        } else if (pendingSessions.contains(readonlycallsession)) {

            pendingSessions.remove(readonlycallsession);
            return true;

        } else {
            return false;
        }
    }

    /**
     * Removes without notifying, which lets addAudioSession report only the new session when
     * replacing a same-id entry. Does nothing for a session that is not displayed and never
     * touches the pending list.
     */
    @Override
    public synchronized void dropSession(ReadOnlyCallSession readonlycallsession) {

        if (audioSessions.contains(readonlycallsession)) {

            LoggerHolder.getLogger().debug("SessionsToDisplay", "removeAudioSessionWithoutNotification(" + readonlycallsession.getSessionId() + ")");
            audioSessions.remove(readonlycallsession);
        }
    }

    @Override
    public void addListener(SessionCollection.SessionListener sessionlistener) {

        synchronized (listeners) {

            listeners.add(sessionlistener);

        }
    }

    @Override
    public void removeListener(SessionCollection.SessionListener sessionlistener) {
        synchronized (listeners) {

            listeners.remove(sessionlistener);

        }
    }

    /**
     * Mirrors resolveActiveSession for HELD: the given session when it is held, otherwise the
     * first held displayed session or null.
     */
    @Override
    public ReadOnlyCallSession resolveHeldSession(ReadOnlyCallSession readonlycallsession) {
        if (readonlycallsession != null && readonlycallsession.getState() == MediaState.HELD)
            return readonlycallsession;

        return findSessionByState(MediaState.HELD);
    }

    /**
     * Same rule as getFirstSession at index 1, and the pending index is also 1: displayed [A] with
     * pending [P, Q] and includePending true gives Q, not P.
     */
    @Override
    public ReadOnlyCallSession getSecondSession(boolean includePending) {
        ReadOnlyCallSession callsession = null;
        ReadOnlyCallSession displayedSession = getSessionAt(1);
        if (displayedSession == null && includePending)
            callsession = getPendingSessionAt(1);
        else
            callsession = displayedSession;

        return callsession;
    }

    @Override
    public synchronized ReadOnlyCallSession getSessionAt(int i) {

        ReadOnlyCallSession result = null;

        try {

            result = audioSessions.get(i);
        } catch (IndexOutOfBoundsException e) {

            result = null;
        }

        return result;
    }

    /**
     * Returns the first displayed session that isSameSession does not match; with a null argument
     * that is simply the first session.
     */
    @Override
    public synchronized ReadOnlyCallSession getOtherSession(ReadOnlyCallSession callSession) {
        for (ReadOnlyCallSession session : audioSessions) {
            if (!isSameSession(session, callSession)) {
                return session;
            }
        }
        return null;
    }

    /**
     * First multi-party displayed session other than the given one; a null argument excludes
     * nothing.
     */
    @Override
    public synchronized ReadOnlyCallSession findConference(ReadOnlyCallSession callSession) {
        for (ReadOnlyCallSession session : audioSessions) {
            if (!isSameSession(session, callSession) && session.isMultiParty()) {
                return session;
            }
        }
        return null;
    }

    /**
     * Equal when the same object or when both carry the same non-null id; a null other never
     * matches, which is why null arguments exclude nothing above.
     */
    private static boolean isSameSession(ReadOnlyCallSession session, ReadOnlyCallSession other) {
        return other != null && (session == other
                || (session.getSessionId() != null && session.getSessionId().equals(other.getSessionId())));
    }
}
