package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class SessionHoldHandler implements MessageHandler  {

    private static final String SESSION_ID_KEY = "sessionId";

    private TelephonyCallProxy telephony;

    public SessionHoldHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // Transfers the conference for the "sessionId" entry. A missing key passes null to transferConference.
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        telephony.transferConference(sessionId);
    }
}
