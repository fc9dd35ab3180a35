/*
 * Passes the "sessionId" map entry to login on the TelephonyCallProxy.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionResumeHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionResumeHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // This entry is the only value read, and when it is absent, login receives null.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.login(sessionId);
    }
}
