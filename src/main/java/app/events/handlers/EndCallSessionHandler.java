/*
 * Extends SessionEndHandler by first ending the current phone's call from AppServices, then
 * running the parent's handling of the same map.
 */
package app.events.handlers;

import app.services.AppServices;

import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;

import java.util.Map;

public class EndCallSessionHandler extends SessionEndHandler {

    private final AppServices appServices;

    public EndCallSessionHandler(final TelephonyCallProxy telephony,
                                 final AppServices appServices) {
        super(telephony);
        this.appServices = appServices;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // The current phone's call ends before the parent passes the sessionId to answerCall; if
        // endCall throws, the parent step is skipped.
        appServices.getCurrentPhone().endCall();
        super.handle(map);
    }
}
