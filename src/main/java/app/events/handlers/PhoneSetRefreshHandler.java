/*
 * Requests an event summary from the PhoneSet on each message; the map is never consulted.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.phoneset.PhoneSet;

import java.util.Map;

public class PhoneSetRefreshHandler implements MessageHandler {

    private PhoneSet phoneSet;

    public PhoneSetRefreshHandler(final PhoneSet phoneSet) {
        this.phoneSet = phoneSet;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        phoneSet.requestEventSummary();
    }
}
