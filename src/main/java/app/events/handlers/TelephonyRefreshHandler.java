/*
 * Connects the TelephonyCallProxy on each message it handles; the map passed in is not read at
 * all.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class TelephonyRefreshHandler implements MessageHandler {

    private TelephonyCallProxy telephony;

    public TelephonyRefreshHandler(final TelephonyCallProxy telephony) {
        this.telephony = telephony;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        telephony.connect();
    }
}
