package com.lorrero.ics_frk.session;

/**
* SessionCollection manages the call sessions on a terminal. 
* <p>
* It also manages the currently focused call session by means of the 
* {@link SessionCollection#setActiveSession(ReadOnlyCallSession)} method.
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

    public abstract ReadOnlyCallSession getCurrentSession();

    /**
     * Get the <code>ReadOnlyCallSession</code> collection size
     * @return The number of managed <code>ReadOnlyCallSession</code> objects
     */
    public abstract int getSessionCount();

    public abstract void clear();

    public abstract ReadOnlyCallSession getSessionById(String sessionId);

    public abstract ReadOnlyCallSession findSessionByFlag(boolean hidedOnly);

    public abstract void refreshSessions();

    /**
     * Returns a ReadOnlyCallSession rather than void, so callers should use the returned
     * reference.
     */
    public abstract ReadOnlyCallSession addSession(ReadOnlyCallSession callSession);

    public abstract void removeSession(ReadOnlyCallSession remoteSession);

    /**
     * Brings to the front a call session object.
     * @param callSession The active session
     */
    public abstract void setActiveSession(ReadOnlyCallSession callSession);

    public abstract ReadOnlyCallSession getLatestSession();

    public abstract ReadOnlyCallSession[] getSessions();

    public abstract boolean hasSession(ReadOnlyCallSession remoteSession);

    public abstract void dropSession(ReadOnlyCallSession callSession);

    public abstract void addListener(SessionListener sessionListener);

    public abstract void removeListener(SessionListener callListener);

    /**
     * Take a call.
     */
    public abstract ReadOnlyCallSession takeSession(ReadOnlyCallSession callSession);

    public abstract ReadOnlyCallSession createSession(boolean b);

    public abstract ReadOnlyCallSession getSessionAt(int index);
}
