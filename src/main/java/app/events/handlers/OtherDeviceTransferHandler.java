/*
 * Sends info through the TelephonyCallProxy for a session, taking the session id and the other
 * device id from the map.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class OtherDeviceTransferHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";
    private static final String OTHER_DEVICE_ID_KEY = "otherDeviceId";

    private TelephonyCallProxy telephony;

    public OtherDeviceTransferHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        final String otherDeviceId = (String)map.get(OTHER_DEVICE_ID_KEY);
        // sessionId goes first and otherDeviceId second; an absent key becomes null in its
        // position.
        telephony.sendInfo(sessionId, otherDeviceId);
    }
}
