package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionGetHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionGetHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // Takes the call for "sessionId" onto this device through takeCall. A missing key passes null.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.takeCall(sessionId);
    }
}
