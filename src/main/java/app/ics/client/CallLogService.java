/*
 * Declares a tagged call log service. countCallLogs returns an int directly, while fetch, delete,
 * mark-read and update return void and report through callbacks.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogs;

import java.util.Vector;

public interface CallLogService extends TaggedService {

    int countCallLogs();

    /**
     * count is a boxed Integer, so the signature admits null.
     */
    void fetchCallLogs(String id, Integer count, ResultCallback<CallLogs> callback);

    void deleteCallLogs(String id, Vector<Long> logIds, CompletionCallback callback);

    void markCallLogsRead(String id, Boolean read, String filter, CompletionCallback callback);

    void updateCallLogs(String id, Vector<Long> logIds, CompletionCallback callback);
}
