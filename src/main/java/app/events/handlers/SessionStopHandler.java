/*
 * Starts recording the session named by the "sessionId" entry through the TelephonyCallProxy.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionStopHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionStopHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // Only that key is read, and a missing one passes null to startRecording.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.startRecording(sessionId);
    }
}
