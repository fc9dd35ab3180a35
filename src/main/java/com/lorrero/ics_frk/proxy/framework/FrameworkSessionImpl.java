/*
 * Manages the authenticated session with the server's admin service. startSession logs in, which
 * obtains and persists a session id. initializeSession then fetches account info, passes it to the
 * user, checks the server version, sets the server-side timeout and starts a periodic keep-alive
 * worker. Each keep-alive tick refreshes the session through deleteEntry and re-arms the timer. A
 * bad-session-id error leads to relogin with restartLogin as the callback, while other errors are
 * retried up to recoveryAttempts times. lastActivityTime lets checkKeepAlive force a refresh once
 * four hours have passed since the last recorded activity.
 */
package com.lorrero.ics_frk.proxy.framework;

import app.call.ApplicationData;
import app.ics.client.AdminService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.services.AppServices;

import com.lorrero.ice_ws.services.icsapiframework.FrameworkAccountInfo;
import com.lorrero.ice_ws.services.icsapiframework.LoginResponse;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.platformservices.IPeriodicWorker;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myic.util.TimeConstants;

public class FrameworkSessionImpl implements FrameworkSession {

	private static final String FRAMEWORK_SESSION_TAG = "FrameworkSession";
	/**
	 * Default for recoveryAttempts; setRecoveryAttempts can override it.
	 */
	private static final int MAX_RECOVERY_ATTEMPTS = 6;
	/**
	 * 14400 s is 4 h, the same span as the FOUR_HOURS limit in isKeepAliveExpired.
	 */
	private static final int SESSION_TIMEOUT_SECONDS = 14400; // 4 hours
	
	/**
	 * Filled by fetchFrameworkAccount and handed to the user by syncFrameworkAccount, so fetching
	 * must come first.
	 */
	private FrameworkAccountInfo frameworkAccount;
	/**
	 * Two hours, so the session is refreshed twice within the 4 h timeout.
	 */
	private long keepAliveIntervalMs = TimeConstants.TWO_HOURS;
	/**
	 * Loop count in recoverKeepAlive; zero or a negative value means no retry, and recovery
	 * reports failure.
	 */
	private int recoveryAttempts = MAX_RECOVERY_ATTEMPTS;
	/**
	 * Sleep before each recovery attempt, including the first, so the default six attempts block
	 * for at least 60 s.
	 */
	private long recoveryDelayMs = 10000;
	private final ServiceRegistry serviceRegistry;
	private final AppServices platform;
	private final IUser user;
	private final EventSender eventSender;

	private final IPeriodicWorker keepAliveWorker;
	private final AdminService api;

	/**
	 * performLogin contacts the server only while this is null; logout leaves it unchanged.
	 */
	private String sessionId = null;
	private String password = null;
	private String login = null;
	/**
	 * Only written by setSuspended and read by isSuspended; no other method here checks it.
	 */
	private boolean suspended = false;
	/**
	 * Platform elapsed-realtime reading, taken by markActivity in initializeSession and
	 * setSessionTimeout, and compared with four hours in isKeepAliveExpired.
	 */
	private long lastActivityTime;
	/**
	 * Chosen by getClientType and sent with the login request.
	 */
	public static final String OTC_PHONE_CLIENT_TYPE = "OTC_PHONE_ANDROID";
	private static final String MYIC_MOBILE_CLIENT_TYPE = "MYIC_MOBILE_ANDROID";
	private static final String KEEP_ALIVE_WORKER_NAME = "periodic_keep_alive";

	/**
	 * Only builds collaborators: the event sender is tagged with the FRAMEWORK source and the
	 * admin service is built for this registry. No server call happens until startSession or
	 * login.
	 */
	public FrameworkSessionImpl(IQueue queue, ServiceRegistry serviceRegistry, ServiceFactory serviceFactory, AppServices platform, IUser user) {
		this.serviceRegistry = serviceRegistry;
		this.platform = platform;
		this.user = user;
		this.eventSender = new EventSender(queue, IEvent.Source.FRAMEWORK);
		this.api = serviceFactory.createAdminService(serviceRegistry);
		// Refreshes first, then re-arms, so each tick schedules exactly one more interval.
		this.keepAliveWorker = new IPeriodicWorker() {

			@Override
			public void execute() {
				restartSessionTimer();
				startKeepAliveTimer();
			}
		};
	}

	private void startKeepAliveTimer() {
		// Stopping the named worker before starting it keeps at most one keep-alive worker under
		// this name; the log shows whole minutes, e.g. two hours gives 120 min.
		platform.getPeriodicWorkerManager().stopWorker(KEEP_ALIVE_WORKER_NAME);
		LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, ">> TIMER START : api session id refresh in " + (keepAliveIntervalMs / 60000) + " min.");
		platform.getPeriodicWorkerManager().startWorker(keepAliveWorker, keepAliveIntervalMs, KEEP_ALIVE_WORKER_NAME);
	}

	/**
	 * The order matters: fetching needs sessionId, syncing needs the fetched account, and a failed
	 * version check throws before the timeout and timer are set.
	 */
	private void initializeSession() throws IcsServiceException {
		this.markActivity();
		fetchFrameworkAccount();
		syncFrameworkAccount();
		checkOxeVersion();
		setSessionTimeout();
		startKeepAliveTimer();
	}

	/**
	 * The login is always saved; the password is saved only if client management allows it,
	 * otherwise an empty string overwrites any stored one.
	 */
	private void storeCredentials(String login, String password) {
		ApplicationData settings = MyIcContext.getConfiguration().getApplicationData();
		IClientManagementConfig clientManagementConfig = MyIcContext.getConfiguration().getClientManagementConfig();

		settings.setUserLogin(login);

		if (clientManagementConfig.isStorePassword()) {
			settings.setPassword(password);
		} else {
			settings.setPassword("");
		}
	}

	private void syncFrameworkAccount() {
		user.updateWithFrameworkAccountInfo(frameworkAccount);
	}

	private void checkOxeVersion() throws IcsServiceException {
		// Only OXE and OXE_FLEXOFFICE users are checked; for example, server version 8.0 is
		// rejected and 8.1 passes.
		if (user.getUserType() == UserType.OXE || user.getUserType() == UserType.OXE_FLEXOFFICE) {
			float oxeVersionNumber = this.platform.getApplicationData().getServerVersion();
			if (oxeVersionNumber < 8.1f) {
				// OTCT is allowed on OT 2.1
				throw new IcsServiceException(ResultCode.ERROR_BAD_PARAMETER_VALUE, "OTCT is not allowed on OT below 2.1");
			}
		}
	}

	private boolean isServiceAvailable(IcsServiceTag tag) {
		String url = serviceRegistry.getServiceUrl(tag);
		// A service counts as available when the registry returns a non-empty URL for its tag.
		return !StringUtils.isEmpty(url);
	}

	private boolean isKeepAliveExpired() {
		long nowMs = this.platform.getElapsedRealtime();
		long deltaMs = nowMs - lastActivityTime;
		// Strictly greater: a delta of exactly four hours does not count as expired.
		return deltaMs > TimeConstants.FOUR_HOURS;
	}

	/**
	 * Returns true on the first successful deleteEntry and logs then skips every other exception;
	 * an InterruptedException from the sleep ends the loop and reaches the caller.
	 */
	private boolean recoverKeepAlive() throws InterruptedException {
		LoggerHolder.getLogger().warn(FRAMEWORK_SESSION_TAG, "SESSION KEEP ALIVE RECOVERING");
		for (int i = 0; i < recoveryAttempts; i++) {
			Thread.sleep(recoveryDelayMs);
			try {
				LoggerHolder.getLogger().debug(FRAMEWORK_SESSION_TAG, "sendKeepAlive for recovering");
				api.deleteEntry(sessionId);
				return true;
			} catch (IcsServiceException e) {
				LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "Keep alive:" + describeException(e));
			} catch (Exception e) {
				LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "Keep alive exception", e);
			}
		}
		return false;
	}

	/**
	 * Passed as the relogin callback. It reuses the stored login and password, then restarts the
	 * timer and reconnects the event server. A login failure is only logged, so the timer and
	 * listeners are left untouched.
	 */
	private void restartLogin() {
		try {
			performLogin(login, password);
			LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "Running KeepAlive in restartLogin");
			startKeepAliveTimer();
			MyIcContext.getInfrastructure().manageEventServerConnection();
			MyIcContext.getInfrastructure().registerListeners();
		} catch (IcsServiceException icsEx) {
			LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "restartLogin : Unable to reopen session: " + icsEx.getResultCode());
		}
	}

	private void markActivity() {
		this.lastActivityTime = this.platform.getElapsedRealtime();
	}

	private void changePassword(String fwSessionId, String oldPassword, String newPassword) throws IcsServiceException {
		api.sendCommand(fwSessionId, oldPassword, newPassword);
	}

	private void fetchFrameworkAccount() throws IcsServiceException {
		LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, " INIT : get framework account info");

		// Needs a valid sessionId; an IcsServiceException propagates and aborts initializeSession.
		frameworkAccount = api.fetchEntry(sessionId);
	}

	/**
	 * When sessionId is null, it sends the credentials and client type. SUCCESS stores the id, the
	 * credentials and the persisted session id. SUCCESS_PWD_TO_CHANGE stores and persists the id
	 * without saving credentials, emits the password-change event and then throws so that callers
	 * stop before initializeSession. Any other code throws.
	 */
	private void performLogin(String login, String password) throws IcsServiceException {
		LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, ">performLogin");

		try {
			if (this.sessionId == null) {

				LoginResponse fwAuthResponse = api.queryStatus(login, password, this.getClientType());

				ResultCode rc = ResultCode.parse(fwAuthResponse.getResultCode());

				switch (rc) {
					case SUCCESS:
						this.sessionId = fwAuthResponse.getFwSessionId();
						LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "Session ID was successfully updated");
						storeCredentials(login, password);
						MyIcContext.getConfiguration().getApplicationData().setFrameworkSessionId(sessionId);
						break;

					case SUCCESS_PWD_TO_CHANGE:
						this.sessionId = fwAuthResponse.getFwSessionId();
						LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "Session ID was successfully updated, changing password");
						MyIcContext.getConfiguration().getApplicationData().setFrameworkSessionId(sessionId);
						eventSender.emitWithExtra(IEvent.Tag.FRWK_PWD_TO_CHANGE, "password", password);
						throw new IcsServiceException(rc, "");

					default:
						LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "Error during login: " + rc);
						throw new IcsServiceException(rc, "");
				}
			}
		} catch (IcsServiceException e) {
			// Exceptions thrown by the switch land here too, so an authentication failure from the
			// server emits the event before the rethrow.
			if (e.getResultCode() == ResultCode.ERROR_AUTHENTICATION_FAILED) {
				eventSender.emitWithExtra(IEvent.Tag.FRWK_LOGON_AUTHENTICATION_FAILED, "login", login);
			}
			throw e;
		}
	}

	/**
	 * Tries the server call twice and only logs a second failure; activity is marked either way,
	 * so the four-hour expiry counts from here.
	 */
	private void setSessionTimeout() {
		try {
			api.updateSetting(sessionId, SESSION_TIMEOUT_SECONDS);
		} catch (IcsServiceException e) {
			LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "Unable to set session timout:" + e.getMessage());
			try {
				api.updateSetting(sessionId, SESSION_TIMEOUT_SECONDS);
			} catch (IcsServiceException e1) {
				LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "FATAL !!!! Unable to set session timout:" + e1.getMessage());
			}
		}
		this.markActivity();
	}

	/**
	 * Joins toString, the message, the cause and the cause's message with "/" and ":". Since
	 * Throwable.toString already holds the message, new IOException("x") gives
	 * "java.io.IOException: x/x".
	 */
	private String describeException(Exception e) {
		String desc = e.toString();
		if (e.getMessage() != null)
			desc += "/" + e.getMessage();
		Throwable cause = e.getCause();
		if (cause != null) {
			desc += ":" + cause;
			if (cause.getMessage() != null)
				desc += "/" + cause.getMessage();
		}
		return desc;
	}

	/**
	 * Refreshes only when isKeepAliveExpired is true; lastActivityTime is not updated by the
	 * refresh itself.
	 */
	public void checkKeepAlive() {
		if (isKeepAliveExpired()) {
			restartSessionTimer();
		}
	}

	public void setRecoveryDelay(int recoveryDelayMs) {
		this.recoveryDelayMs = recoveryDelayMs;
	}

	public void setRecoveryAttempts(int recoveryAttempts) {
		this.recoveryAttempts = recoveryAttempts;
	}

	/**
	 * Interval in milliseconds; it takes effect the next time startKeepAliveTimer runs.
	 */
	public void setKeepAliveInterval(int interval) {
		this.keepAliveIntervalMs = interval;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	@Override
	public void logout() {
		try {
			LoggerHolder.getLogger().debug(FRAMEWORK_SESSION_TAG, "STOP KEEP ALIVE TIMER");
			this.platform.getPeriodicWorkerManager().stopWorker(KEEP_ALIVE_WORKER_NAME);

			if (this.sessionId != null) {

				LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "logout from ics...");
				api.removeEntry(sessionId);
				LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "logout successful");

			}

		} catch (IcsServiceException e) {
			LoggerHolder.getLogger().warn(FRAMEWORK_SESSION_TAG, "IcsServiceException while logout", e);
		} catch (Exception e) {
			LoggerHolder.getLogger().warn(FRAMEWORK_SESSION_TAG, "Exception while logout", e);
		}
	}

	@Override
	public String getClientType() {
		UserType userType = user.getUserType();
		String cls;
		if (userType != UserType.OTHER && this.platform.getApplicationData().getServerVersion() >= 8.0f) {
			cls = OTC_PHONE_CLIENT_TYPE;
		} else {
			cls = MYIC_MOBILE_CLIENT_TYPE;
		}
		return cls;
	}

	@Override
	public boolean isPresenceEnabled() {
		return isServiceAvailable(IcsServiceTag.ICS_PRESENCE);
	}

	@Override
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public boolean isSuspended() {
		return this.suspended;
	}

	@Override
	public boolean isRoutingManagementEnabled() {
		// Needs both a registered routing-management URL and a user type other than OTHER.
		return isServiceAvailable(IcsServiceTag.ICS_ROUTING_MANAGEMENT) && user.getUserType() != UserType.OTHER;
	}

	@Override
	public void relogin() {
		LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "Session is invalid, try to logon again");

		MyIcContext.getInfrastructure().getServiceRegistry()
			.login(login, password, MyIcContext.getInfrastructure().getHttpClientFactory(), eventSender, serviceRegistry, () -> this.restartLogin());
	}

	@Override
	public void login(String userName, String password) {
		// Credentials are stored before relogin because restartLogin later reads these fields.
		this.login = userName;
		this.password = password;
		relogin();
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * The password field is set to newPassword only after the server accepts the change.
	 */
	public void initializeForPasswordChange(String currentPassword, String newPassword) throws IcsServiceException {
		LoggerHolder.getLogger().debug(FRAMEWORK_SESSION_TAG, ">initializeSessionForChangePwd");

		// Uses the current sessionId, so a session must already exist, for example one set by the
		// SUCCESS_PWD_TO_CHANGE branch of performLogin.
		try {
			changePassword(this.sessionId, currentPassword, newPassword);
			this.password = newPassword;
			storeCredentials(login, newPassword);
		} catch (IcsServiceException e) {
			// Each failure emits the matching event and is rethrown, so initializeSession runs
			// only after a successful change.
			ResultCode resultCode = e.getResultCode();
			if (resultCode == ResultCode.ERROR_AUTHENTICATION_FAILED) {
				eventSender.emitWithExtra(IEvent.Tag.FRWK_LOGON_AUTHENTICATION_FAILED, "login", login);
			} else if (resultCode == ResultCode.ERROR_BAD_PARAMETER_VALUE) {
				eventSender.emit(IEvent.Tag.FRWK_CHANGE_PWD_BAD_PARAMETER_VALUE);
			}
			throw e;
		}

		initializeSession();
	}

	/**
	 * Returns the in-memory password, which is the new one after a successful change.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Fields are set before performLogin so that later relogins reuse them; a login failure
	 * propagates and skips initializeSession.
	 */
	public void startSession(String userId, String pwd) throws IcsServiceException {
		LoggerHolder.getLogger().debug(FRAMEWORK_SESSION_TAG, "loginAndStartup() -> initializeSessionForLogin");
		this.login = userId;
		this.password = pwd;

		performLogin(userId, pwd);
		initializeSession();
	}

	/**
	 * deleteEntry on the session id is the refresh call. A bad session id leads to relogin, while
	 * other service errors run recoverKeepAlive on the calling thread for up to attempts times
	 * delay. Other exceptions are only logged.
	 */
	public void restartSessionTimer() {
		LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "restart ICS Session timer");
		try {
			api.deleteEntry(sessionId);
			LoggerHolder.getLogger().debug(FRAMEWORK_SESSION_TAG, "restartSessionTimer successful");
		} catch (IcsServiceException e) {
			LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "restartIcsSessionTimer", e);
			if (e.getCause() != null) {
				LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "restartIcsSessionTimer cause", e.getCause());
			}
			if (e.getResultCode() == ResultCode.ERROR_BAD_FRAMEWORK_SESSION_IDENTIFIER) {
				relogin();
			} else { // error occured
				LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "restartIcsSessionTimer:" + describeException(e));
				try {
					if (recoverKeepAlive()) {
						LoggerHolder.getLogger().info(FRAMEWORK_SESSION_TAG, "Keep alive recovered");
					} else {
						LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "KEEP ALIVE ERROR FATAL !!!!!");
					}
				} catch (InterruptedException e1) {
					LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "KEEP ALIVE ERROR FATAL !!!!!");
				}
			}
		} catch (Exception e) {
			LoggerHolder.getLogger().error(FRAMEWORK_SESSION_TAG, "restartSessionTimer exception", e);
		}
	}
}
