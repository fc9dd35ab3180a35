/*
 * Rejects the call identified by the "sessionId" entry through rejectCall on the
 * TelephonyCallProxy.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionRemoveHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionRemoveHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // No other key is read, and an absent one reaches rejectCall as null.
        String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.rejectCall(sessionId);
    }
}
