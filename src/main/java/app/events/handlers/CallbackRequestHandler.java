/*
 * Wraps the CallBackRequestManager so that a dispatched message reaches deleteAllCallBacks on the
 * manager given at construction.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestManager;

import java.util.Map;

public class CallbackRequestHandler implements MessageHandler {

    /**
     * Kept for the handler's lifetime; a null manager makes every handle call throw
     * NullPointerException.
     */
    private CallBackRequestManager callBackRequestManager;

    public CallbackRequestHandler(final CallBackRequestManager callBackRequestManager) {
        this.callBackRequestManager = callBackRequestManager;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // The map is ignored; each call deletes all callback requests.
        callBackRequestManager.deleteAllCallBacks();
    }
}
