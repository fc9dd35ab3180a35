/*
 * Declares untagged session operations: authenticate with login and password, login, logout, ping,
 * refresh, restore, resume, suspend and server selection. Most of them deliver a JsonParser to a
 * callback. getConnectionInfo and setConnectionInfo instead return or take a SessionIdProvider
 * directly.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.services.JsonParser;
import com.lorrero.ics_frk.proxy.framework.SessionIdProvider;

public interface SessionService {

    void authenticate(String login, String password, ResultCallback<JsonParser> callback);

    SessionIdProvider getConnectionInfo();

    void logout(CompletionCallback callback);

    void ping(ResultCallback<JsonParser> callback);

    void refreshSession(ResultCallback<JsonParser> callback);

    void restoreSession(ResultCallback<JsonParser> callback);

    void resumeSession(ResultCallback<JsonParser> callback);

    void selectServer(String server, ResultCallback<JsonParser> callback);

    void setAutoReconnect(boolean enabled, CompletionCallback callback);

    void setConnectionInfo(SessionIdProvider sessionIdProvider);

    void suspendSession(ResultCallback<JsonParser> callback);

    /**
     * Takes no credentials, unlike authenticate.
     */
    void login(ResultCallback<JsonParser> callback);
}
