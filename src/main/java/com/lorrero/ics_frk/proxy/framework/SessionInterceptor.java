/*
 * Runs a login that first asks the server whether the user's session is held elsewhere and, if it
 * is, raises an acquire event instead of finishing. login authenticates and resumes the session,
 * and on a 403 it pings and selects a server; initializeSession tries to restart a stored session
 * id and falls back to login. A flow that completes ends in continueLogin, which stores the
 * session id, clears the running flag and runs the completion task; a flow that raises the acquire
 * event waits for reset. The fields set by login or initializeSession are shared by every later
 * callback, and ignoreReleaseRequests masks release notices while a ping is outstanding.
 */
package com.lorrero.ics_frk.proxy.framework;

import app.ics.client.ServiceFactory;
import app.ics.client.SessionService;
import events.EventMessage;
import app.logging.LoggerHolder;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.AppServices;
import app.services.JsonParser;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;

/**
 * Checks on login whether the user's session can be intercepted and offers to acquire it.
 */
public class SessionInterceptor implements FrameworkSessionFactory {
    private static final String LOG_TAG = "LOG_TAG SessionInterception" ;

    private final ServiceFactory sessionApi;
    private final FrameworkSessionImpl sessionState;

    /**
     * Created anew by each login or initializeSession, and every asynchronous step reuses it, so
     * one of those two must run first.
     */
    private SessionService sessionClient;
    /**
     * Holds the id set after authentication or restart; continueLogin copies it into sessionState.
     */
    private SessionIdHolder session;
    private String loginName;
    /**
     * Run by continueLogin at the end of a flow; reset refuses to start while it is null.
     */
    private Runnable onLoginComplete;
    private EventSender eventDispatcher;
    private ServiceRegistry connectionSettings;
    private IMyicHttpClientFactory httpClientFactory;
    public static final String MESSAGE_KEY = "message";
    public static final String ACQUIRE_DIALOG_VALUE = "ACQUIRE_DIALOG";
    public static final String NO_ACQUIRE_DIALOG_VALUE = "NO_ACQUIRE_DIALOG";


    public SessionInterceptor(ServiceFactory conf,  FrameworkSessionImpl session) {
        this.sessionApi = conf;
        this.sessionState = session;
        this.sessionState.setSuspended(false);
    }

    /**
     * Read and written only in the synchronized tryBeginRunning and shutdown; it stays true from
     * login until continueLogin or shutdown clears it.
     */
    private boolean loginInProgress = false;

    /**
     * Volatile because callbacks of different requests set and read it; it is true only between a
     * ping and its response.
     */
    private volatile boolean ignoreReleaseRequests = false;

    /**
     * Callback of the allow-release request sent by onSessionChanged. While a ping is pending the
     * duplicate-session event is suppressed; otherwise it is emitted only when not in a call,
     * whatever the result.
     */
    private void onAllowReleaseSent(boolean isInCallProcess, ServiceError result) {
        if (result.hasException()) {
            LoggerHolder.getLogger().error(LOG_TAG, "Sent allowRelease error: is inCall =" + isInCallProcess);
        } else {
            LoggerHolder.getLogger().info(LOG_TAG, "Sent allowRelease OK: is inCall = " + isInCallProcess);
        }

        if (ignoreReleaseRequests) {
            LoggerHolder.getLogger().warn(LOG_TAG, "Ignore session release request while login in progress (duplicate login)");
            return;
        }

        if (!isInCallProcess) {
            this.eventDispatcher.emit(IEvent.Tag.FRWK_DUPLICATE_SESSION);
        }
    }

    /**
     * Any status not handled by the caller ends the flow as a failed login, clearing the session
     * id.
     */
    private void onLogonError(int code) {
        LoggerHolder.getLogger().error(LOG_TAG,"logon error:" + code);
        continueLogin(false);
    }

    private void persistSessionId(String sessionId) {
        LoggerHolder.getLogger().debug(LOG_TAG,"persistUserSessionID");
        MyIcContext.getConfiguration().getApplicationData().setSessionId(sessionId);
    }

    private void startIgnoringReleaseRequests() {
        ignoreReleaseRequests = true;
        LoggerHolder.getLogger().debug(LOG_TAG,"startIgnoreSessionReleaseRequest()");
    }

    private void stopIgnoringReleaseRequests() {
        ignoreReleaseRequests = false;
        LoggerHolder.getLogger().debug(LOG_TAG,"stopIgnoreSessionReleaseRequest()");
    }

    private void sendAcquireSession(String acquireDialog) {
        LoggerHolder.getLogger().info(LOG_TAG,"acquireSession:" + acquireDialog);
        eventDispatcher.emitWithExtra(IEvent.Tag.FRWK_ACQUIRE_SESSION, MESSAGE_KEY, acquireDialog);
    }

    /**
     * Returns true if a flow is already running and otherwise claims it; test and set happen in
     * one synchronized method, so two concurrent login calls cannot both start.
     */
    private synchronized boolean tryBeginRunning() {
        if (this.loginInProgress)
            return true;
        this.loginInProgress = true;
        return false;
    }

    /**
     * Started by reset; release notices are ignored until the ping answers.
     */
    private void  startAcquire() {
        startIgnoringReleaseRequests();
        sessionClient.ping(result->onAcquireResponse(result));
    }

    private void requestInterception() {
        sessionClient.resumeSession((result)-> onInterceptionChecked(result));
    }

    /**
     * Reached when the server answers 403 to the resume check; release notices are ignored until
     * the ping returns.
     */
    private void checkApiAvailable() {
        LoggerHolder.getLogger().debug(LOG_TAG,"checkSessionInterceptionApiAvailable");
        startIgnoringReleaseRequests();
        sessionClient.ping( result ->
                onSubscriptionSessionCreated(result)
        );
    }

    /**
     * With registered true, the server's session id is persisted when connection info exists, and
     * sessionState gets the id held in session; with false it is cleared. The flag is reset before
     * the completion task runs, so a login started from that task is not rejected as already
     * running.
     */
    private void  continueLogin(boolean registered) {
        LoggerHolder.getLogger().debug(LOG_TAG, "continueLogin sessionCreated = "+registered);
        if(registered)
        {
            if(sessionClient.getConnectionInfo() != null) {
                persistSessionId(sessionClient.getConnectionInfo().getSessionId());
            }
            this.sessionState.setSessionId(this.session.getSessionId());
        }
        else
        {
            this.sessionState.setSessionId(null);
        }
        this.shutdown();
        this.onLoginComplete.run();
    }


    /**
     * isAfterRecovery is passed through to onSubscriptionCreated, where it decides the suspended
     * state on failure.
     */
    private void createSubscription(boolean isAfterRecovery) {
        LoggerHolder.getLogger().debug(LOG_TAG,"createSubscription");

        sessionClient.selectServer(loginName, result ->
                onSubscriptionCreated(isAfterRecovery, result)
        );
    }

    /**
     * Returns the alcUserId field of a 200 JSON body, or null on a parse failure, a 403 or any
     * other status; each of these cases is only logged.
     */
    private String parseUserId(ServiceResult<JsonParser> result) {
        if (result.getStatusCode() == 200) {
            try {
                JsonParser json = result.getData();
                return json.getString("alcUserId");
            } catch (Exception ex) {
                LoggerHolder.getLogger().error(LOG_TAG,"unable to parse result: " + result.getData());
            }
        }
        else if (result.getStatusCode() == 403) {
            LoggerHolder.getLogger().error(LOG_TAG,"http_forbidden, wrong login/password");
        }
        else {
            LoggerHolder.getLogger().warn(LOG_TAG,"status code: " + result.getStatusCode());
        }
        return null;
    }

    /**
     * 200 finishes the login as registered; 403, which the log ties to a call state, sends the
     * no-dialog acquire event and leaves the flow running; anything else fails the login.
     */
    private void onAcquireResponse(ServiceResult result) {
        stopIgnoringReleaseRequests();
        if (result.getStatusCode()  == 200) {
            LoggerHolder.getLogger().info(LOG_TAG,"acquire session ok");
            continueLogin(true);

        } else if (result.getStatusCode() == 403) {
            LoggerHolder.getLogger().info(LOG_TAG,"acquire impossible, call state");
            sendAcquireSession(SessionInterceptor.NO_ACQUIRE_DIALOG_VALUE);

        } else {
            onLogonError(result.getStatusCode());
        }
    }


    /**
     * Any status below 300 counts as a restart, e.g. 204: the stored id is kept and a subscription
     * is created with isAfterRecovery true. A status such as 401 starts a full login with the
     * stored credentials and the saved parameters.
     */
    private void onSessionRestartResponse(String m_sessionId,ServiceResult result) {
        LoggerHolder.getLogger().debug(LOG_TAG,"restart session timer : " + result.getStatusCode());

        if (result.getStatusCode() < 300) {
            this.session = new SessionIdHolder(m_sessionId);
            stopIgnoringReleaseRequests();
            createSubscription(true);

        }else
        {
            LoggerHolder.getLogger().info(LOG_TAG,"go to check Interception"+result.getStatusCode());
            // login proceeds only if no flow is marked running, since initializeSession does not
            // claim the flag itself.
            login( MyIcContext.getConfiguration().getApplicationData().getUserLogin() ,
                            MyIcContext.getConfiguration().getApplicationData().getPassword(),
                            this.httpClientFactory ,  this.eventDispatcher ,
                            this.connectionSettings, this.onLoginComplete
                    );
        }
    }


    /**
     * Runs after authenticate; the id, null when parseUserId fails, is wrapped and set on the
     * client before the resume request is sent.
     */
    private void  onInterceptionSessionCreated(ServiceResult result) {
        String userId = parseUserId(result);
        this.session = new SessionIdHolder(userId);
        sessionClient.setConnectionInfo(this.session);
        requestInterception();

    }


    /**
     * 200 means the session can be taken over: the state is marked suspended and the
     * acquire-dialog event is sent. During an active call the running flag stays set, so further
     * login calls are dropped until reset completes the flow or shutdown is called.
     */
    private void onInterceptionChecked(ServiceResult result) {

        if (result.getStatusCode()  == 200) {
            LoggerHolder.getLogger().info(LOG_TAG,"checkInterception Yes");
            sessionState.setSuspended(true);
            sendAcquireSession(SessionInterceptor.ACQUIRE_DIALOG_VALUE);

            if(!MyIcContext.getConfiguration().getApplicationData().isCallActive())
            {
                this.shutdown();
            }
        }
        else if (result.getStatusCode() == 403) {
            LoggerHolder.getLogger().info(LOG_TAG,"checkInterception No");
            checkApiAvailable();

        }
        else   {
            LoggerHolder.getLogger().info(LOG_TAG,"checkInterception  Error");
            onLogonError( result.getStatusCode());
        }
    }


    /**
     * Reached from the ping in checkApiAvailable; only a 200 goes on to select a server.
     */
    private void onSubscriptionSessionCreated(ServiceResult result) {
        LoggerHolder.getLogger().debug(LOG_TAG,"Create session");
        stopIgnoringReleaseRequests();
        if (result.getStatusCode()  == 200) {
            LoggerHolder.getLogger().info(LOG_TAG,"create session for subscription ok");
            createSubscription(false);
        } else {
            LoggerHolder.getLogger().info(LOG_TAG,"create session for subscription error");
            continueLogin(false);
        }
    }

    /**
     * On success the state is suspended; on failure it is suspended only in the recovery path.
     * Either way the login completes as registered, e.g. a 500 during a fresh login leaves
     * suspended false but still stores the session id.
     */
    private void onSubscriptionCreated(boolean isAfterRecovery, ServiceResult result) {
        if (result.getStatusCode()  == 200) {
            LoggerHolder.getLogger().info(LOG_TAG,"create subscription ok");

            sessionState.setSuspended(true);
        } else {
            LoggerHolder.getLogger().info(LOG_TAG,"create subscription error " + result.getStatusCode() + " " +
                    result.getData() +" isAfterRecovery = " +  isAfterRecovery);
            sessionState.setSuspended(isAfterRecovery);
        }

        continueLogin(true);
    }

    @Override
    public void reset() {
        if(this.onLoginComplete==null) {
            LoggerHolder.getLogger().error(LOG_TAG,"call tryAcquire without checkInterception");
        }
        else {
            com.neurospeech.wsclient.SharedExecutor.get().execute( ()->this.startAcquire());
        }
    }

    @Override
    public void initializeSession(ServiceRegistry connectionSettings,  AppServices appServices, IMyicHttpClientFactory httpClientFactory,
                                  EventSender eventDispatcher, String sessionId) {
        LoggerHolder.getLogger().debug(LOG_TAG,"checkIfSessionAlive");
        this.connectionSettings = connectionSettings;
        this.httpClientFactory = httpClientFactory;
        this.eventDispatcher = eventDispatcher;
        this.onLoginComplete = MyIcContext.getInfrastructure().getShutdownTask();
        this.loginName = MyIcContext.getConfiguration().getApplicationData().getUserLogin();
        LoggerHolder.getLogger().debug(LOG_TAG,"checkIfSessionAlive : " + loginName );
        sessionClient = sessionApi.createSessionService(this.connectionSettings, this.httpClientFactory);
        sessionClient.setConnectionInfo(new SessionIdHolder(sessionId));
        sessionClient.login( (result) -> onSessionRestartResponse(sessionId,result));
    }

    @Override
    public void onSessionChanged( EventMessage e,  boolean inCall) {
        try {
            if(loginName == null)
            {
                throw new Exception("m_login is null, call onSessionReleaseRequest without checkInterception");
            }
            JsonParser json = MyIcContext.getConfiguration().createJSONParser(e.getContent());
            LoggerHolder.getLogger().info(LOG_TAG,"onSessionReleaseRequest:" + json);
            String loginName = json.getString("loginName");
            if (this.loginName.equals(loginName)) {

                this.sessionApi.createEventSessionService(sessionState, connectionSettings, httpClientFactory)
                        .setAutoReconnect(!inCall,
                                error ->this.onAllowReleaseSent(inCall,error)
                        );
            }
        } catch (Exception ex) {
            LoggerHolder.getLogger().error(LOG_TAG,"onSessionReleaseRequest", ex);
        }
    }


    @Override
    public synchronized  void shutdown()  {
        LoggerHolder.getLogger().debug(LOG_TAG,"markStopRunning");
        this.loginInProgress =false;
    }

    @Override
    public void login(String login , String pwd ,
                      IMyicHttpClientFactory httpClientFactory ,
                      EventSender eventDispatcher,
                      ServiceRegistry tmpConnectionSettings, Runnable onLoginComplete)
    {
        LoggerHolder.getLogger().info(LOG_TAG,"checkInterception");
        boolean alreadyRunning = tryBeginRunning();
        if (alreadyRunning) {
            LoggerHolder.getLogger().info(LOG_TAG,"checkInterception already running");
            return;
        }
        this.loginName = login;
        this.onLoginComplete = onLoginComplete;
        this.eventDispatcher = eventDispatcher;
        this.connectionSettings = tmpConnectionSettings;
        this.httpClientFactory = httpClientFactory;
        sessionClient = sessionApi.createSessionService(this.connectionSettings, this.httpClientFactory);
        sessionClient.authenticate(login, pwd,
                (result) -> onInterceptionSessionCreated(result)
        );

    }

}
