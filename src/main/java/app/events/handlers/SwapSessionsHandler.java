/*
 * Calls makeCall on the TelephonyCallProxy with the active and on-hold session ids taken from the
 * message map.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SwapSessionsHandler implements MessageHandler {

    private static final String ACTIVE_SESSION_ID_KEY = "activeSessionId";
    private static final String ON_HOLD_SESSION_ID_KEY = "onHoldSessionId";

    private TelephonyCallProxy telephony;

    public SwapSessionsHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String activeSessionId = (String)map.get(ACTIVE_SESSION_ID_KEY);
        final String onHoldSessionId = (String)map.get(ON_HOLD_SESSION_ID_KEY);
        // The order is active id first and on-hold id second, as in the other two-session
        // handlers; absent keys become null.
        telephony.makeCall(activeSessionId, onHoldSessionId);
    }
}
