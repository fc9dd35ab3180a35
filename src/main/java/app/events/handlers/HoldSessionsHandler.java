/*
 * Reads the active and on-hold session ids from the map and passes them, in that order, to
 * transferCall on the TelephonyCallProxy.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class HoldSessionsHandler implements MessageHandler {

    private static final String ACTIVE_SESSION_ID_KEY = "activeSessionId";
    private static final String ON_HOLD_SESSION_ID_KEY = "onHoldSessionId";

    private TelephonyCallProxy telephony;

    public HoldSessionsHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String activeSessionId = (String)map.get(ACTIVE_SESSION_ID_KEY);
        final String onHoldSessionId = (String)map.get(ON_HOLD_SESSION_ID_KEY);
        // The argument order is fixed, with the active id first and the on-hold id second; a
        // missing key passes null in its place.
        telephony.transferCall(activeSessionId, onHoldSessionId);
    }
}
