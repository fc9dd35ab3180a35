/*
 * Acknowledges every call log item through the CommunicationLogService on each message; the map
 * passed in is never read.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;

import java.util.Map;

public class CallLogFlushHandler implements MessageHandler {

    private CommunicationLogService callLog;

    public CallLogFlushHandler(final CommunicationLogService callLog) {
        this.callLog = callLog;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        callLog.acknowledgeAllCallLogItems();
    }

}
