/*
 * Deletes the single ICallLogItem stored under the "item" key through the CommunicationLogService.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;

import java.util.Map;

public class CallLogItemAddHandler implements MessageHandler {

    private static final String ITEM_KEY = "item";

    private CommunicationLogService callLog;

    public CallLogItemAddHandler(final CommunicationLogService callLog) {
        this.callLog = callLog;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // A missing key hands null to deleteCallLogItem, and a non-ICallLogItem value throws
        // ClassCastException before any call is made.
        final ICallLogItem item = (ICallLogItem) map.get(ITEM_KEY);
        callLog.deleteCallLogItem(item);
    }
}
