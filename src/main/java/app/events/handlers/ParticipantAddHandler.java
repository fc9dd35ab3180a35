/*
 * Holds a call through the TelephonyCallProxy using the session id and participant id read from
 * the message map.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class ParticipantAddHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";
    private static final String PARTICIPANT_ID_KEY = "participantId";

    private TelephonyCallProxy telephony;

    public ParticipantAddHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        final String participantId = (String)map.get(PARTICIPANT_ID_KEY);
        // The arguments keep the order sessionId then participantId, and a missing key is passed
        // on as null.
        telephony.holdCall(sessionId, participantId);
    }
}
