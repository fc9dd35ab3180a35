/*
 * Holds the most recent call state, which starts at IDLE and is replaced by each CallModified
 * event that carries call data.
 */
package com.lorrero.ics_frk.proxy.telephony;

import com.lorrero.ice_ws.handlers.icstelephony.CallModified;
import com.lorrero.ice_ws.types.MediaState;

import app.logging.LoggerHolder;

public class SipCallStateHolder implements CallStateSource
{
    private static final String TAG = "SipCallState";

    private MediaState state=MediaState.IDLE;
    @Override
    public void updateFromEvent(CallModified event)
    {

        if (event.getCallData() == null)
        {
            LoggerHolder.getLogger().debug(TAG, "Call data is null");
            // Events without call data leave the previous state untouched.
            return;
        }

        // Uses MediaState.parse, whereas CallInfo converts with MediaState.valueOf.
        state = MediaState.parse(event.getCallData().getState());
        LoggerHolder.getLogger().info(TAG, "SIP call state : " + state);
    }

    @Override
    public MediaState getState()
    {
        return state;
    }
}
