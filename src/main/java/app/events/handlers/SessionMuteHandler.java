/*
 * Cancels the call whose id is stored under "sessionId", through the TelephonyCallProxy.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionMuteHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionMuteHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // Only this entry is read, and a missing key hands null to cancelCall.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.cancelCall(sessionId);
    }
}
