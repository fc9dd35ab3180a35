package com.lorrero.ics_frk.session;

/**
* SessionCollection manages the call sessions on a terminal. 
* <p>
* It also manages the currently focused call session by means of the 
* {@link SessionCollection#resolveActiveSession(ReadOnlyCallSession)} method.
* </p>
*/
public interface SessionCollection 
{
    /**
     * Callbacks registered through addListener and dropped through removeListener.
     */
    public static interface SessionListener 
    {
        public abstract void sessionAdded(ReadOnlyCallSession cs);

        public abstract void sessionUpdated(ReadOnlyCallSession cs);

        public abstract void sessionRemoved(ReadOnlyCallSession cs);

        /**
         * A separate callback for the case where every session goes at once.
         */
        public abstract void allSessionsRemoved();
    }


    public abstract boolean containsSession(ReadOnlyCallSession callSession);

    public abstract ReadOnlyCallSession getFocusedSession();

    public abstract ReadOnlyCallSession getHeldSession();

    /**
     * Get the <code>ReadOnlyCallSession</code> collection size
     * @return The number of managed <code>ReadOnlyCallSession</code> objects
     */
    public abstract int getSessionCount();

    public abstract void flushPendingSessions();

    public abstract ReadOnlyCallSession getSessionById(String sessionId);

    public abstract ReadOnlyCallSession getFirstSession(boolean includePending);

    public abstract void removeAllAudioSessions();

    /**
     * Returns a ReadOnlyCallSession rather than void, so callers should use the returned
     * reference.
     */
    public abstract ReadOnlyCallSession resolveActiveSession(ReadOnlyCallSession callSession);

    public abstract void addPendingSession(ReadOnlyCallSession remoteSession);

    /**
     * Shows a call session; one already shown is only updated.
     * @param callSession The session to show
     */
    public abstract void addAudioSession(ReadOnlyCallSession callSession);

    public abstract ReadOnlyCallSession getLatestSession();

    public abstract ReadOnlyCallSession[] getSessions();

    public abstract boolean removeAudioSession(ReadOnlyCallSession remoteSession);

    public abstract void dropSession(ReadOnlyCallSession callSession);

    public abstract void addListener(SessionListener sessionListener);

    public abstract void removeListener(SessionListener callListener);

    /**
     * The given session when held, else the first held one.
     */
    public abstract ReadOnlyCallSession resolveHeldSession(ReadOnlyCallSession callSession);

    public abstract ReadOnlyCallSession getSecondSession(boolean includePending);

    public abstract ReadOnlyCallSession getSessionAt(int index);

    /** The first displayed session other than the given one, or null. */
    public abstract ReadOnlyCallSession getOtherSession(ReadOnlyCallSession callSession);

    /** The first displayed multi-party session other than the given one, or null. */
    public abstract ReadOnlyCallSession findConference(ReadOnlyCallSession callSession);
}
