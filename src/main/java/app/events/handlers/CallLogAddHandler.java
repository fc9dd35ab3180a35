/*
 * Deletes the call log group stored under the "item" key through the CommunicationLogService,
 * ignoring every other entry.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;

import java.util.Map;

public class CallLogAddHandler implements MessageHandler {

    private static final String ITEM_KEY = "item";

    private CommunicationLogService callLog;

    public CallLogAddHandler(final CommunicationLogService callLog) {
        this.callLog = callLog;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // A missing key passes null to deleteCallLogItems, and a value of another type throws
        // ClassCastException.
        final ICallLogGroup item = (ICallLogGroup)map.get(ITEM_KEY);
        callLog.deleteCallLogItems(item);
    }
}
