/*
 * Reacts to changes in the call session collection by either starting the communication screen for
 * a session or broadcasting a request to refresh it. An added session always opens the screen, and
 * each removal broadcasts an update. An update opens the screen only when the session is active
 * beside a held one, or when exactly one session exists. Even then it falls back to the update
 * broadcast while both the GSM and SIP phones are busy. All state is read from MyIcContext's
 * session manager and configuration; the listener keeps none of its own.
 */
package com.lorrero.myic.opentouch;

import android.content.Intent;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;

import app.logging.LoggerHolder;

public class SessionsToDisplayChangeListener implements SessionCollection.SessionListener
{
    private static final String
    logTag = "SessionsToDisplayChangeListener";
    
    private boolean isSessionActive(ReadOnlyCallSession session)
    {
        return MediaState.ACTIVE == session.getState();
    }
    
    /**
     * The session argument is ignored; the result depends only on the manager's total session
     * count.
     */
    private boolean hasOnlyOneSession(ReadOnlyCallSession session)
    {
        return MyIcContext.getInfrastructure().getSessionManager().getSessionCount() == 1;
    }
    
    /**
     * True only when both a first and a second session exist and at least one of them is HELD;
     * with zero or one session it returns false.
     */
    private boolean isAnySessionHeld()
    {
        SessionCollection
        sessions = MyIcContext.getInfrastructure().getSessionManager();
        
        ReadOnlyCallSession
        activeSession = sessions.getFirstSession(false);
        ReadOnlyCallSession
        heldSession = MyIcContext.getInfrastructure().getSessionManager().getSecondSession(false);
        
        return (null != activeSession && null != heldSession) && (activeSession.getState() == MediaState.HELD || heldSession.getState() == MediaState.HELD);
    }
    
    private void showCommunicationScreen(ReadOnlyCallSession session)
    {
        Intent
        displayCallScreenIntent = new Intent(MyICIntent.ACTION_SHOW_COMMUNICATION_SCREEN);
        
        // Limiting the intent to this package keeps it from resolving to activities in other apps.
        displayCallScreenIntent.setPackage("com.lorrero.myic.opentouch");
        // NEW_TASK is required because the activity is started from the application object rather
        // than an activity. SINGLE_TOP with CLEAR_TOP reuses an existing communication screen and
        // hands it the new session id instead of stacking another screen.
        displayCallScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        displayCallScreenIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        
        //add session id to show as intent extra
        displayCallScreenIntent.putExtra("sessionId", session.getSessionId());
        
        MyICApplication.instance().startActivity(displayCallScreenIntent);
    }
    
    private void sendCommunicationScreenUpdate()
    {
        Intent
        aCommunicationScreenUpdateIntent = new Intent(MyICIntent.ACTION_UPDATE_COMMUNICATION_SCREEN);
        
        // Only receivers in this package get the refresh broadcast.
        aCommunicationScreenUpdateIntent.setPackage("com.lorrero.myic.opentouch");
        MyICApplication.instance().sendBroadcast(aCommunicationScreenUpdateIntent);
    }
    
    @Override
    public void allSessionsRemoved()
    {
        this.sendCommunicationScreenUpdate();
    }
    
    @Override
    public void sessionAdded(ReadOnlyCallSession session)
    {
        this.showCommunicationScreen(session);
    }
    
    @Override
    public void sessionRemoved(ReadOnlyCallSession session)
    {
        this.sendCommunicationScreenUpdate();
    }
    
    @Override
    public void sessionUpdated(ReadOnlyCallSession session)
    {
        LoggerHolder.getLogger().debug(logTag, " > session updated : id=" + session.getSessionId() + ", state=" + session.getState().toString() );
        // show the communication screen for an active session next to a held one, or for a single session
        if ((this.isSessionActive(session) && this.isAnySessionHeld()) || (this.hasOnlyOneSession(session)))
        {
            // The screen is skipped only when neither phone is idle; if either one is idle, the
            // screen is shown.
            if(MyIcContext.getConfiguration().getGsmPhone().isCallStateIdle() == false
                    && MyIcContext.getConfiguration().getSipPhone().isCallStateIdle() == false)
            {
                //there is a GSM call and a SIP call at the same time, don't display the call screen
                //so that GSM call is not hidden by our call screen
                LoggerHolder.getLogger().info(logTag, "GSM and SIP call at the same time, don't display call screen over native phone app");
                this.sendCommunicationScreenUpdate();
            }
            else
            {
                this.showCommunicationScreen(session);
            }
        }
        else
        {
            // For example, if two sessions exist and the one being updated moves to HELD, it is
            // not active and the count is 2, so only a refresh is broadcast.
            this.sendCommunicationScreenUpdate();
        }
    }
}
