/*
 * Answers the call for the "sessionId" entry through the TelephonyCallProxy; EndCallSessionHandler
 * reuses this step after ending the current phone's call.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionEndHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionEndHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // An absent key passes null to answerCall.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.answerCall(sessionId);
    }
}
