/*
 * Sets an immediate forward on the PhoneSet to the number stored under the "number" key.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.phoneset.PhoneSet;

import java.util.Map;

public class PhoneNumberDialHandler implements MessageHandler {

    private static final String NUMBER_KEY = "number";

    private PhoneSet phoneSet;

    public PhoneNumberDialHandler(final PhoneSet phoneSet) {
        this.phoneSet = phoneSet;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // An absent key forwards null, and a non-String value throws ClassCastException.
        final String number = (String) map.get(NUMBER_KEY);
        phoneSet.forwardImmediateTo(number);
    }
}
