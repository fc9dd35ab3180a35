/*
 * Ignores the call identified by the "sessionId" map entry through ignoreCall on the
 * TelephonyCallProxy.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionCloseHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionCloseHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // A missing key makes the call receive null, and other entries are never read.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.ignoreCall(sessionId);
    }
}
