/*
 * Logs out of the TelephonyCallProxy on each message it handles, ignoring every entry of the map.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class TelephonyResetHandler implements MessageHandler {

    private TelephonyCallProxy telephony;

    public TelephonyResetHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        telephony.logout();
    }
}
