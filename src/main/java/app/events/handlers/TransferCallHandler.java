/*
 * Blind-transfers a session through the TelephonyCallProxy to the phone number given in the
 * message map.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class TransferCallHandler implements MessageHandler {

    private static final String SESSION_ID_KEY = "sessionId";
    private static final String TRANSFER_TO_PHONE_NUMBER_KEY = "transferToPhoneNumber";

    private TelephonyCallProxy telephony;

    public TransferCallHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final String sessionId = (String)map.get(SESSION_ID_KEY);
        final String transferToPhoneNumber = (String)map.get(TRANSFER_TO_PHONE_NUMBER_KEY);
        // sessionId comes first and transferToPhoneNumber second; if either key is missing,
        // blindTransfer receives null for it.
        telephony.blindTransfer(sessionId, transferToPhoneNumber);
    }
}
