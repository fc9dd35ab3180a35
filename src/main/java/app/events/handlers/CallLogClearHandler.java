/*
 * Deletes all missed call logs through the CommunicationLogService whenever a message arrives; the
 * map contents are never read.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;

import java.util.Map;

public class CallLogClearHandler implements MessageHandler {

    private CommunicationLogService callLog;

    public CallLogClearHandler(final CommunicationLogService callLog) {
        this.callLog = callLog;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        callLog.deleteAllMissedCallLogs();
    }
}
