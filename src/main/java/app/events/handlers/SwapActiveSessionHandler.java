/*
 * Calls sendMessage on the TelephonyCallProxy with the active and on-hold session ids read from
 * the message map.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SwapActiveSessionHandler implements MessageHandler {

    private static final String ACTIVE_SESSION_ID_KEY = "activeSessionId";
    private static final String ON_HOLD_SESSION_ID_KEY = "onHoldSessionId";

    private TelephonyCallProxy telephony;

    public SwapActiveSessionHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String activeSessionId = (String)map.get(ACTIVE_SESSION_ID_KEY);
        final String onHoldSessionId = (String)map.get(ON_HOLD_SESSION_ID_KEY);
        // The active id is the first argument and the on-hold id the second; a missing key passes
        // null in that position.
        telephony.sendMessage(activeSessionId, onHoldSessionId);
    }
}
