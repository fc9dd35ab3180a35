package app.events.handlers;

import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestManager;

import java.util.Map;

public class CallbackRequestAddHandler implements MessageHandler {

    private static final String ITEM_KEY = "item";

    private CallBackRequestManager callBackRequestManager;

    public CallbackRequestAddHandler(final CallBackRequestManager callBackRequestManager) {
        this.callBackRequestManager = callBackRequestManager;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // Deletes the CallBackRequest stored under "item". A missing key passes null, and a wrong
        // type throws ClassCastException.
        final CallBackRequest callBackRequest = (CallBackRequest) map.get(ITEM_KEY);
        callBackRequestManager.deleteCallBack(callBackRequest);
    }
}
