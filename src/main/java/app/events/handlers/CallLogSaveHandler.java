/*
 * Requests the next page of call logs from the CommunicationLogService on each message; nothing in
 * the map is read.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;

import java.util.Map;

public class CallLogSaveHandler implements MessageHandler {

    private CommunicationLogService callLog;

    public CallLogSaveHandler(final CommunicationLogService callLog) {
        this.callLog = callLog;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        callLog.downloadNextCallLogsPage();
    }
}
