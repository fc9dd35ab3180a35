/*
 * Asks the CommunicationLogService to download the first page of call logs on each message; the
 * map contents are ignored.
 */
package app.events.handlers;

import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;

import java.util.Map;

public class CallLogLoadHandler implements MessageHandler {

    private CommunicationLogService callLog;

    public CallLogLoadHandler(final CommunicationLogService callLog) {
        this.callLog = callLog;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        callLog.downloadFirstCallLogsPage();
    }
}
