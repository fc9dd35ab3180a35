/*
 * Tracks current call sessions keyed by session id in insertion order and keeps each session's
 * presence in step: addSession marks it ON_THE_PHONE and each removal resets it to UNKNOWN.
 * createSession builds a new CallSession unless the id matches the last session, which is then
 * reused with its capabilities cleared. The last session is a separate reference set from outside
 * through setLastSession; it is what getActiveSession returns, and the removal methods never clear
 * it.
 */
package com.lorrero.ics_frk.session;

import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionManagerImpl implements SessionManager
{
    private static final String TAG = "SessionManager";
    /**
     * Synchronized LinkedHashMap, so iteration follows first insertion; putting an existing id
     * replaces the value but keeps its original position.
     */
    private final Map<String, MutableCallSession> sessions;
    private MutableCallSession lastSession;

    public SessionManagerImpl()
    {
        sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    /**
     * Each id is preceded by a comma, so ids a and b log as "SessionIds = [ ,a,b ]".
     */
    private synchronized void logSessionIds()
    {
        StringBuilder stringbuilder;
        Iterator<String> iterator;
        stringbuilder = new StringBuilder();
        stringbuilder.append("SessionIds = [ ");
        iterator = (sessions.keySet()).iterator();
        while (true)
        {
            if (!iterator.hasNext())
            {
                stringbuilder.append(" ]");
                LoggerHolder.getLogger().debug(TAG, stringbuilder.toString());
                return;
            }
            stringbuilder.append(",").append(iterator.next());
        }
    }

    @Override
    public synchronized boolean isEmpty()
    {
        return sessions.isEmpty();
    }

    // True as soon as one session carries a conference id
    @Override
    public synchronized boolean hasConferenceSession()
    {
            Iterator<MutableCallSession> iterator = sessions.values().iterator();
            boolean result = false;
            do
            {
                 if (!iterator.hasNext())
                    break;
                 MutableCallSession callsession = iterator.next();
                 if (!StringUtils.isEmpty(callsession.getConferenceId()))
                    result = true;
            }
             while (!result);

            return result;
        }

    @Override
    public synchronized String[] getSessionIds()
    {
            return sessions.keySet().toArray(new String[0]);
    }

    @Override
    public synchronized void clearSessions()
    {
        LoggerHolder.getLogger().debug(TAG,"Remove all sessions");
        // Presence is reset before clearing, because afterwards the sessions can no longer be
        // reached from here.
        for (MutableCallSession callsession :sessions.values())
            callsession.resetPresence(PresenceState.UNKNOWN);
        sessions.clear();
        logSessionIds();
    }

    @Override
    public synchronized void removeSessionById(String sessionId)
    {
        LoggerHolder.getLogger().debug(TAG,"Remove session " + sessionId);
        // An unknown id removes nothing and resets no presence, but the ids are still logged.
        MutableCallSession session = sessions.remove(sessionId);
        if (session!=null)
            session.resetPresence(PresenceState.UNKNOWN);
        logSessionIds();
    }

    /**
     * Returns whatever setLastSession last stored without checking the map, so it may be a session
     * already removed, or null.
     */
    @Override
    public ReadOnlyCallSession getActiveSession()
    {
        return lastSession;
    }

    @Override
    public synchronized void addSession(MutableCallSession session)
    {
        LoggerHolder.getLogger().debug(TAG, "add session " + session.getSessionId());
        // An existing session with the same id is replaced without resetting its presence.
        sessions.put(session.getSessionId(), session);
        session.resetPresence(PresenceState.ON_THE_PHONE);
        logSessionIds();
    }

    /**
     * Contacts are compared by identity, not equals; the inner break ends the participant loop and
     * the outer loop then stops because flag is set.
     */
    @Override
    public synchronized boolean hasContact(IContact contact)
    {
        boolean flag = false;
        Iterator<MutableCallSession> iterator = sessions.values().iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            for (Participant participant : iterator.next().getParticipants())
            {
                if (participant.getContact() != contact)
                    continue;
                flag = true;
                break;
            }

        } while (!flag);
        return flag;
    }

    @Override
    public synchronized MutableCallSession createSession(String caller, String sessionId, MediaType mediaType)
    {
        LoggerHolder.getLogger().debug(TAG, "Create session " + sessionId);
        MutableCallSession callsession = null;
        // Matching ids reuse lastSession with its call capabilities set to null; unlike
        // addSession, no presence is changed on either path.
        if (lastSession!=null && (lastSession.getSessionId()).equals(sessionId))
        {
            LoggerHolder.getLogger().info(TAG,"Using last meeting session since it contains participants");
            callsession = lastSession;
            callsession.setCallCapabilities(null,null);
        }
        else
        {
            callsession = new CallSession(caller, sessionId, mediaType);
        }
        sessions.put(sessionId, callsession);
        logSessionIds();
        return callsession;
    }

    @Override
    public synchronized MutableCallSession getSessionById(String sessionId)
    {
        return sessions.get(sessionId);
    }

    /**
     * Not synchronized, and the session is not added to the map.
     */
    @Override
    public void setLastSession(MutableCallSession callsession)
    {
        lastSession = callsession;
    }

    @Override
    public synchronized int getSessionCount()
    {
        return sessions.size();
    }
}
