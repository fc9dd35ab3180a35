/*
 * Performs an attended transfer through the TelephonyCallProxy from the "sessionId" and "target"
 * map entries.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionTargetHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";
    private static final String TARGET_KEY = "target";

    private TelephonyCallProxy telephony;

    public SessionTargetHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        final String target = (String)map.get(TARGET_KEY);
        // sessionId is passed first and target second; either key left out becomes null in its
        // place.
        telephony.attendedTransfer(sessionId, target);
    }
}
