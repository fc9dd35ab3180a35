/*
 * Acknowledges call log entries from a message map through the CommunicationLogService: a single
 * ICallLogItem under itemToAck, or else an ICallLogGroup under itemsToAck.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;

import java.util.Map;

public class AckCallLogItemHandler implements MessageHandler {

    private static final String ITEM_TO_ACK_KEY = "itemToAck";
    private static final String ITEMS_TO_ACK_KEY = "itemsToAck";

    private CommunicationLogService callLog;

    public AckCallLogItemHandler(final CommunicationLogService callLog) {
        this.callLog = callLog;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // The single-item key is checked first, so a map holding both keys acknowledges only the
        // item, and a map with neither does nothing. containsKey also matches a key mapped to
        // null, and that null is passed on.
        if (map.containsKey(ITEM_TO_ACK_KEY)) {
            final ICallLogItem item = (ICallLogItem) map.get(ITEM_TO_ACK_KEY);
            callLog.acknowledgeCallLogItem(item);
        } else if (map.containsKey(ITEMS_TO_ACK_KEY)) {
            final ICallLogGroup items = (ICallLogGroup) map.get(ITEMS_TO_ACK_KEY);
            callLog.acknowledgeCallLogItems(items);
        }
    }
}
