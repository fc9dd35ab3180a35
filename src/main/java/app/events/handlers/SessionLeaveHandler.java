/*
 * Disconnects the session named by the "sessionId" map entry through the TelephonyCallProxy.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionLeaveHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionLeaveHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // Only this key is read, and if it is missing, disconnect receives null.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.disconnect(sessionId);
    }
}
