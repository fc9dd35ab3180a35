/*
 * Builds the client's service proxies, holds them and runs the login, provisioning and startup
 * sequence of the communication client. addEventHandler moves the instance from NEW through
 * INITIALIZING to INITIALIZED while initializeServices creates the event queue, event senders,
 * HTTP client factory, action registry and then the proxies in a dependency order; most proxies
 * share one framework session, service locator, executor, event queue and user. A login starts in
 * flush or isBlocked with stored credentials, or in isReady by resuming a stored session id:
 * service locations are fetched, the session is opened, provisioning is synchronized, and
 * finishInitialization issues the first retrievals and starts the event server. refresh undoes
 * this by stopping timers and the event server, logging out when it can and clearing MyIcContext's
 * reference to the instance. Several getters return the live proxy, or a fresh empty list while
 * that proxy is not yet built.
 */
package com.lorrero.ics_frk.infrastructure;

import app.events.handlers.AckCallLogItemHandler;
import app.events.handlers.CallbackRequestAddHandler;
import app.events.handlers.CallbackRequestClearHandler;
import app.events.handlers.CallbackRequestHandler;
import app.events.handlers.CallLogAddHandler;
import app.events.handlers.CallLogClearHandler;
import app.events.handlers.CallLogFlushHandler;
import app.events.handlers.CallLogItemAddHandler;
import app.events.handlers.CallLogLoadHandler;
import app.events.handlers.CallLogRefreshHandler;
import app.events.handlers.CallLogSaveHandler;
import app.events.handlers.ContactFilterHandler;
import app.events.handlers.ContactRefreshHandler;
import app.events.handlers.DialHandler;
import app.events.handlers.EndCallSessionHandler;
import app.events.handlers.HoldSessionsHandler;
import app.events.handlers.MessageItemsAckHandler;
import app.events.handlers.MessagingFlushHandler;
import app.events.handlers.MessagingStartHandler;
import app.events.handlers.MessagingStopHandler;
import app.events.handlers.OtherDeviceTransferHandler;
import app.events.handlers.ParticipantAddHandler;
import app.events.handlers.PhoneNumberDialHandler;
import app.events.handlers.PhoneSetRefreshHandler;
import app.events.handlers.RestartLoginHandler;
import app.events.handlers.SessionCloseHandler;
import app.events.handlers.SessionEndHandler;
import app.events.handlers.SessionGetHandler;
import app.events.handlers.SessionHoldHandler;
import app.events.handlers.SessionLeaveHandler;
import app.events.handlers.SessionMuteHandler;
import app.events.handlers.SessionPauseHandler;
import app.events.handlers.SessionRemoveHandler;
import app.events.handlers.SessionResumeHandler;
import app.events.handlers.SessionStopHandler;
import app.events.handlers.SessionTargetHandler;
import app.events.handlers.SwapActiveSessionHandler;
import app.events.handlers.SwapSessionsHandler;
import app.events.handlers.TelephonyRefreshHandler;
import app.events.handlers.TelephonyResetHandler;
import app.events.handlers.TransferCallHandler;
import app.events.handlers.UserLoadHandler;
import app.call.ApplicationData;
import app.ics.client.ServiceFactory;
import app.ics.client.ServiceFactoryImpl;
import app.logging.LoggerHolder;
import app.service.result.ServiceError;
import app.services.AppServices;
import app.services.ScreenStateChangeNotifier;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.httpauth.util.HttpUnauthorizedException;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactFactory;
import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.MyICHttpClientFactory;
import com.lorrero.ics_frk.http.SSLUnknownCertificateException;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.internal.action.ActionEventHandler;
import com.lorrero.ics_frk.internal.action.ActionFactory;
import com.lorrero.ics_frk.internal.action.ActionFactoryImpl;
import com.lorrero.ics_frk.internal.action.Actions;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.ActionEvent;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.internal.event.EventQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.internal.event.IInfrastructureEventHandler;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.list.MessagesCache;
import com.lorrero.ics_frk.list.PlayableMessageList;
import com.lorrero.ics_frk.provisioning.ClientManagementAccess;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.provisioning.SynchronizationError;
import com.lorrero.ics_frk.provisioning.SynchronizationEvent;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestManager;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestProxy;
import com.lorrero.ics_frk.proxy.collaboration.CollaborationProxy;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogProxy;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileProxy;
import com.lorrero.ics_frk.proxy.directory.DirectoryProxy;
import com.lorrero.ics_frk.proxy.directory.DirectoryService;
import com.lorrero.ics_frk.proxy.favorite.OxoFavoriteStore;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionFactory;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionImpl;
import com.lorrero.ics_frk.proxy.framework.ServiceLocator;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.framework.SessionInterceptor;
import com.lorrero.ics_frk.proxy.instantmessaging.FavoritesManager;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImServiceImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionManager;
import com.lorrero.ics_frk.proxy.instantmessaging.OxoInstantMessagingProxy;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistryImpl;
import com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantProxy;
import com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.message.MessageProxy;
import com.lorrero.ics_frk.proxy.messaging.MessageService;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.phoneset.PhoneSet;
import com.lorrero.ics_frk.proxy.phoneset.PhoneSetProxy;
import com.lorrero.ics_frk.proxy.presence.PresenceProxy;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.proxy.privacy.ContactPrivacy;
import com.lorrero.ics_frk.proxy.privacy.PrivacyProxy;
import com.lorrero.ics_frk.proxy.privacy.PrivacyService;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingManagementProxy;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxy;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxyApi;
import com.lorrero.ics_frk.proxy.telephony.CallListManager;
import com.lorrero.ics_frk.proxy.telephony.CallStateSource;
import com.lorrero.ics_frk.proxy.telephony.SipCallStateHolder;
import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;
import com.lorrero.ics_frk.proxy.telephony.TelephonyProxy;
import com.lorrero.ics_frk.proxy.userprofile.UserProfileProxy;
import com.lorrero.ics_frk.proxy.userprofile.UserProfileService;
import com.lorrero.ics_frk.session.AudioSessionManager;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ics_frk.session.SessionManagerImpl;
import com.lorrero.ics_frk.session.SessionRegistry;
import com.lorrero.ics_frk.user.ForwardChecker;
import com.lorrero.ics_frk.user.ForwardChecks;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.ics_frk.user.User;
import com.lorrero.ics_frk.evs.ChunkConnection;
import com.lorrero.ics_frk.evs.EventServer;
import com.lorrero.ics_frk.evs.EvsEventDispatcher;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.ssl.util.ConfigListener;
import com.lorrero.ssl.util.SSLUtil;

/**
 * Implements InfrastructureContext. The constructor builds only the user and the session
 * registries, addEventHandler builds everything else, and refresh tears the instance down and
 * unregisters it from MyIcContext.
 */
public class Infrastructure implements InfrastructureContext {
   private static final String TAG = "Infrastructure";
   private CommunicationLogService callLogProxy;
   /**
    * Combines call log, instant messaging and messaging items. createCallLogAggregator sets it
    * only after those three sources exist, so it is null until initializeServices has run; every
    * method that reads it checks for null first.
    */
   private CallLogGrouper historyAggregator;
   private DirectoryService directoryProxy;
   private ICollaboration collaboration;
   private ContactSearchManager contactManager;
   private PresenceService presenceProxy = null;
   private ContactProfileLookup contactProfileProxy = null;
   /**
    * Holds OXO-side IM sessions. getImItems, connect and the OXO branches of refreshOxoImSessions
    * and startDeferredServices use it.
    */
   private ImSessionManager deferredMessages = null;
   private ImService instantMessagingProxy = null;
   private ManagerAssistantService managerAssistantIcm = null;
   private com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService managerAssistant = null;
   private RoutingProfileService routingProxy = null;
   private PhoneSet phoneSetProxy = null;
   private PrivacyService privacyService = null;
   private com.lorrero.ics_frk.proxy.message.MessageService messageProxy = null;
   private SupervisionProxyApi supervision = null;
   private ForwardChecker userManager;
   private TelephonyCallProxy telephonyProxy = null;
   private CallStateSource telephonyService;
   private CallBackRequestManager callbackRequestProxy = null;
   private MessageService messagingProxy = null;
   private IQueue eventQueue;
   private EventServer eventServer = null;
   private SessionManagerImpl sessionHolder;
   private SessionCollection sessionContext;
   private ClientManagementAccess provisioningManager;
   private ActionEventHandler actionRegistry;
   private ActionFactoryImpl actionManager;
   /**
    * volatile, so a state written by addEventHandler on one thread is seen by isInstanceNew on any
    * other thread without further locking.
    */
   private volatile Infrastructure.InstanceState state;
   private EventSender frameworkEvents;
   private EventSender phoneEvents;
   /**
    * Set true as the last step of finishInitialization and false in refresh. It is what isLoggedIn
    * reports, and it keeps restartFrameworkSession from acting before login completes or after
    * logout.
    */
   private boolean initialized;
   private IMyicHttpClientFactory httpClientFactory;
   private IUser user;
   /**
    * Created only on non-OXO nodes by createFavoritesOrInstantMessaging, so it is null on OXO
    * nodes; favorites below is the OXO-only counterpart.
    */
   private FavoritesManager instantMessaging;
   private OxoFavoriteStore favorites;
   private final AppServices context;
   /**
    * The same instance is returned by every getAccountManager call, so callers can keep a
    * reference to it.
    */
   private final ArrayItemList<String> cellularAccounts = new ArrayItemList<>();
   private UserProfileService userProfile;
   private ServiceFactory executor;
   private ServiceRegistry serviceLocator;
   /**
    * The ConfigListener most recently registered by loginAndStartSession. It is removed before a
    * new one is added, after startSession succeeds, and after any login failure except an
    * unknown-certificate one.
    */
   private ConfigListener sslListener;
   private FrameworkSessionFactory loginProxy;
   private FrameworkSessionImpl frameworkSession;
   /**
    * Written only by isBlocked. When provisioning completes, handleVersionCheck passes it to
    * isOlderThanIcsVersion as the version to compare. If login started through flush directly it
    * stays null, which makes that check false and leads straight to clearData.
    */
   private String pendingLoginName;
   private SessionRegistryImpl imRegistry;
   /**
    * This field and provisioningCode are filled by setPrivacyValue and read only when
    * synchronizeProvisioning passes them to synchronize, so they must be set before provisioning
    * starts. If they were never set, null is passed.
    */
   private String provisioningData;
   private String provisioningCode;
   /**
    * isReady sets it to true and flush sets it to false. finishInitialization moves the
    * application to STARTED only when it is true, that is, only when a previous session was being
    * resumed.
    */
   private boolean restoring;

   /**
    * Builds only the parts that do not depend on the lifecycle state: the user, the session
    * registries and the IM conversation registry. All service proxies stay null until
    * addEventHandler runs, so getters called before then return null or an empty list.
    */
   public Infrastructure(AppServices appServices) {
      this.state = InstanceState.NEW;
      this.restoring = false;
      Thread currentThread = Thread.currentThread();
      // The thread check only picks the log level. Construction goes on the same way on any
      // thread.
      if (currentThread.getName().equals("main")) {
         LoggerHolder.getLogger().info("Infrastructure", "Create infrastructure");
      } else {
         LoggerHolder.getLogger().error("Infrastructure", "Create infrastructure from non-main thread");
      }

      this.context = appServices;
      // The user must be loaded first, because nearly every proxy later receives this same object
      // and the session managers below rely on nothing else.
      this.loadUser();
      this.createSessionManager();
      this.createSessionContext();
      this.createInstantMessagingStore();
   }


	/**
	 * On OXO nodes this step is skipped, because instant messaging there goes through
	 * deferredMessages instead. On other nodes connect is called on the ImServiceImpl created in
	 * createInstantMessagingProxies.
	 */
	private void startInstantMessaging() {
      IClientManagementConfig clientManagementConfigProfile = MyIcContext.getConfiguration().getClientManagementConfig();
      if (clientManagementConfigProfile.isOxoNode()) {
         return;
      }

      this.instantMessagingProxy.connect();
	}


	/**
	 * Subscribes the telephony proxy through the service locator and executor.
	 * finishInitialization calls it right after the numbering rules are requested and before the
	 * event server starts.
	 */
	private void startTelephony() {
      this.telephonyProxy.subscribe(this.serviceLocator, this.executor);
	}


	// True when the version differs in part count, cannot be parsed, or is lower than the ICS version
	private boolean isOlderThanIcsVersion(String minVersion) {
      IClientManagementConfig profile = MyIcContext.getConfiguration().getClientManagementConfig();
      String currentAppVersion = profile.getAppVersionUrl();
      byte res = 0;
      boolean retval;
      // A null on either side counts as not older. This covers the null pendingLoginName left when
      // login began through flush rather than isBlocked, and in that case handleVersionCheck goes
      // on to clearData.
      if (minVersion != null && currentAppVersion != null) {
         if (minVersion.equals(currentAppVersion)) {
            retval = false;
         } else {
            // currentVersions holds the dot-separated parts of minVersion and appVersions those of
            // the configured app version. A different number of parts, such as "2.3" against
            // "2.3.1", returns true before anything is parsed.
            String[] currentVersions = minVersion.split("\\.");
            String[] appVersions = currentAppVersion.split("\\.");
            if (currentVersions.length != appVersions.length) {
               return true;
            } else {
               try {
                  // Only the first unequal part decides. "2.3.1" against app "2.4.0" stops at 3 <
                  // 4, sets res and returns true. "2.5" against "2.4" breaks with res still 0 and
                  // returns false. "02.3" against "2.3" finds no numerically unequal part and also
                  // returns false.
                  for(int i = 0; i < currentVersions.length; ++i) {
                     int currentPart = Integer.parseInt(currentVersions[i]);
                     int appPart = Integer.parseInt(appVersions[i]);
                     if (currentPart != appPart) {
                        if (currentPart < appPart) {
                           res = 1;
                        }
                        break;
                     }
                  }

                  retval = res != 0;
               } catch (Exception e) {
                  LoggerHolder.getLogger().error("Infrastructure", "Impossible to parse current version " + minVersion + " or ics version " + currentAppVersion);
                  retval = true;
               }

               return retval;
            }
         }
      } else {
         retval = false;
      }

      return retval;
	}

	/**
	 * NEW lasts only until addEventHandler sets INITIALIZING, so every create method run from
	 * there builds the real proxy. The NoopFactory branches apply only when initializeServices is
	 * called directly on a fresh instance, and to getFavoritesManager or getOxoFavorites called
	 * before addEventHandler.
	 */
	private boolean isInstanceNew() {
      return this.state == InstanceState.NEW;
	}


	/**
	 * Reached from the screen-on notification. It does nothing before finishInitialization has set
	 * initialized or after refresh clears it, and it asks for a keep-alive check only while the
	 * session still has an id.
	 */
	private void restartFrameworkSession() {
      if (!this.initialized) {
         return;
      }

      if (this.isFrameworkSessionAlive()) {
         this.frameworkSession.checkKeepAlive();
      }
	}

	/**
	 * A session counts as alive only when it exists and its session id is neither null nor empty.
	 * stop, refresh and restartFrameworkSession all branch on this.
	 */
	private boolean isFrameworkSessionAlive() {
      return this.frameworkSession != null && !StringUtils.isEmpty(this.frameworkSession.getSessionId());
	}


	/**
	 * Resume path used by isReady. The stored login and session id are read now, before the
	 * asynchronous location lookup, and the lambda reuses that captured session id once the
	 * locations arrive.
	 */
	private void checkPreviousSession() {
      LoggerHolder.getLogger().debug("Infrastructure", "checkPreviousSessionStillAlive");
      String login = MyIcContext.getConfiguration().getApplicationData().getLogin();
      String sessionId = MyIcContext.getConfiguration().getApplicationData().getSessionId();
      this.retrieveServiceLocations(login, true, () -> {
         this.initFrameworkSession(sessionId);
      });
	}


	/**
	 * Runs on the worker thread started by setProfileValue. On success it joins the normal path at
	 * checkProvisioningAndSync. An authentication failure or a bad parameter value emits nothing
	 * here, so the caller sees no logon error event for those two result codes.
	 */
	private void initializeFramework(String name, String password) {
		try {
			this.frameworkSession.initializeForPasswordChange(name, password);
			this.checkProvisioningAndSync();
		} catch (IcsServiceException e) {
			LoggerHolder.getLogger().error("Infrastructure", "failed to initialize", e);
			ResultCode resultCode = e.getResultCode();
			LoggerHolder.getLogger().error("Infrastructure", "resultCode=" + resultCode);
			if (resultCode != ResultCode.ERROR_AUTHENTICATION_FAILED && resultCode != ResultCode.ERROR_BAD_PARAMETER_VALUE) {
				this.frameworkEvents.emit(IEvent.Tag.FRWK_LOGON_ERROR);
			}
		}
	}


	/**
	 * Needs presenceProxy and phoneSetProxy to exist already. Registering the proxy as the phone
	 * set's callback-request listener is what routes phone set notifications into it.
	 */
	private void createCallbackRequestProxy() {
		Object obj;
		if (this.isInstanceNew()) {
			obj = NoopFactory.callBackRequestProxy();
		} else {
			obj = new CallBackRequestProxy(this.eventQueue, this.frameworkSession, this.executor, this.serviceLocator, this.user, this.presenceProxy);
		}

		this.callbackRequestProxy = (CallBackRequestManager)obj;
		this.phoneSetProxy.setCallbackRequestListener(this.callbackRequestProxy);
	}


	/**
	 * Resumes the server session with the stored session id instead of logging in again, using the
	 * login proxy built by createSessionProxy.
	 */
	private void initFrameworkSession(String sessionId) {
		this.loginProxy.initializeSession(this.serviceLocator, this.context, this.httpClientFactory, this.frameworkEvents, sessionId);
	}


	/**
	 * An existing manager is shut down before it is replaced, so each synchronization runs on a
	 * fresh manager bound to the current framework session, service locator and HTTP factory, and
	 * two managers are never active at once.
	 */
	private void createProvisioningManager() {
		if (this.provisioningManager != null) {
			this.provisioningManager.shutdown();
			this.provisioningManager = null;
		}

		this.provisioningManager = new ClientManagementAccess(this.frameworkSession, this.serviceLocator, this.httpClientFactory, this.context.getConfigSavePath());
	}



	/**
	 * The error passed in is ignored. Logout goes on in the same way whether or not the presence
	 * step succeeded.
	 */
	private void onLogoutCompleted(ServiceError problem) {
		this.initCollaborationOrStartSession();
	}


	/**
	 * Uses userManager, so createUserProxy must have run first, as createServiceProxies ensures.
	 */
	private void createCollaboration() {
		Object object;
		if (this.isInstanceNew()) {
			object = NoopFactory.collaborationProxy();
		} else {
			object = new CollaborationProxy(this.frameworkSession, this.serviceLocator, this.httpClientFactory, this.userManager);
		}

      this.collaboration = (ICollaboration)object;
	}


	/**
	 * Reuses the user stored in application data, or a new empty User when none exists.
	 * createFrameworkProxy and createUserProfile cast this object to IMutableUser, so whatever is
	 * stored must implement that interface or a ClassCastException follows.
	 */
	private void loadUser() {
      LoggerHolder.getLogger().info("Infrastructure", "Load or create user");
      this.user = this.context.getApplicationData().getUser();
      if (this.user == null) {
         LoggerHolder.getLogger().info("Infrastructure", "No user info found");
		   this.user = new User();
	   }
   }
   
	/**
	 * Needs presenceProxy, contactManager and phoneSetProxy. The new log proxy is registered as
	 * the phone set's communication log listener, and createCallLogAggregator, which runs next,
	 * wraps it.
	 */
	private void createCommunicationLog() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.communicationLogProxy();
		} else {
			instance = new CommunicationLogProxy(this.eventQueue, this.frameworkSession, this.executor, this.serviceLocator, this.user, this.presenceProxy, this.contactManager);
		}

      this.callLogProxy = (CommunicationLogService)instance;
      this.phoneSetProxy.setCommLogListener(this.callLogProxy);
	}

   /**
    * Fresh-login path reached from flush once service locations are known. The stored login and
    * password are sent through the login proxy, and the runnable from getShutdownTask, which runs
    * loginWithStoredCredentials, is handed over with them.
    */
   private void loginAndStartSession() {
      LoggerHolder.getLogger().info("Infrastructure", ">loginAndStartApiSession");
   	String name = MyIcContext.getConfiguration().getApplicationData().getLogin();
      String password = MyIcContext.getConfiguration().getApplicationData().getPassword();
      this.removeSslListener();
      // The previous listener was removed just above, so each attempt leaves exactly one listener
      // from this instance. When a certificate is added, the whole login is retried from the
      // start; configuration changes are ignored.
      SSLUtil.addListener(this.sslListener = new ConfigListener() {
      	@Override
      	public void onConfigChanged() {
         }

      	@Override
      	public void onCertificateAdded() {
         	Infrastructure.this.loginAndStartSession();
         }
      });
      this.loginProxy.login(name, password, this.httpClientFactory, this.frameworkEvents, this.serviceLocator, this.getShutdownTask());
   }


   /**
    * ForwardChecks combines the user with routingProxy, so createRoutingProxy must run first.
    * createCollaboration and createInstantMessagingProxies then receive this object.
    */
   private void createUserProxy() {
      Object instance;
      if (this.isInstanceNew()) {
         instance = NoopFactory.commonUserRoutingState();
      } else {
         instance = new ForwardChecks(this.user, this.routingProxy);
      }

      this.userManager = (ForwardChecker)instance;
   }

   /**
    * Opens the session with the stored credentials. Its success path looks up service locations
    * again, this time with the user's ICS login and initialConnection set to false, and then
    * continues to checkProvisioningAndSync.
    */
   private void loginWithStoredCredentials() {
      String login = MyIcContext.getConfiguration().getApplicationData().getLogin();
      String password = MyIcContext.getConfiguration().getApplicationData().getPassword();

      try {
         this.frameworkSession.startSession(login, password);
         this.removeSslListener();
         this.retrieveServiceLocations(this.user.getIcsLogin(), false, () -> {
         	this.checkProvisioningAndSync();
         });
      } catch (IcsServiceException e) {
         LoggerHolder.getLogger().error("Infrastructure", "failed to initialize", e);
         // When the certificate is unknown the SSL listener is left registered on purpose, so
         // accepting the certificate reruns loginAndStartSession. In this case no error event is
         // emitted.
         if (e.getCause() instanceof SSLUnknownCertificateException) {
            return;
         }

         this.removeSslListener();
         ResultCode resultCode = e.getResultCode();
         // A failed authentication and a password that must be changed do not emit
         // FRWK_LOGON_ERROR here. Every other result code does.
         if (resultCode != ResultCode.ERROR_AUTHENTICATION_FAILED && resultCode != ResultCode.SUCCESS_PWD_TO_CHANGE) {
            this.frameworkEvents.emit(IEvent.Tag.FRWK_LOGON_ERROR);
         }

      }
   }


	/**
	 * Installs a ContactFactory in MyIcContext for the whole application. It depends on
	 * presenceProxy and contactManager, so it must come after both are created.
	 */
	private void createContactManager() {
      MyIcContext.setContactManager(new ContactFactory(this.presenceProxy, this.contactManager, this.context.getBusinessContactsCache(), this.user));
	}


	/**
	 * Ends the server session and then shuts down the HTTP client factory. Every branch of
	 * initCollaborationOrStartSession ends here, whether or not collaboration shut down cleanly.
	 */
	private void closeSessionAndStart() {
      this.frameworkSession.logout();
      this.shutDownHttpClientFactory();
	}


	/**
	 * Creates the directory proxy, then the contact profile proxy, then the contact search
	 * manager. The search manager receives the first two, so this order is required, and
	 * createManagerAssistantIcm later needs contactProfileProxy as well.
	 */
	private void createDirectoryAndContactProxies() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.directoryProxy();
		} else {
			instance = new DirectoryProxy(this.eventQueue, this.frameworkSession, this.serviceLocator, this.executor);
		}

         this.directoryProxy = (DirectoryService)instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.contactProfileProxy();
		} else {
			instance = new ContactProfileProxy(this.frameworkSession, this.executor, this.serviceLocator);
		}

		this.contactProfileProxy = (ContactProfileLookup)instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.contactSearchManager();
		} else {
			instance = new ContactSearchManager(this.eventQueue, this.context.getBusinessContactsCache(), this.directoryProxy, this.contactProfileProxy, this.context.getDataNetworkMonitor(), this.context.getBitmapCreator());
		}

		this.contactManager = (ContactSearchManager)instance;
	}


	/**
	 * Called when provisioning completes. If the given version is older than the configured app
	 * version, FRWK_UPDATE is emitted and the session is not started; otherwise clearData starts
	 * it.
	 */
	private void handleVersionCheck(String version) {
		if (this.isOlderThanIcsVersion(version)) {
			this.frameworkEvents.emit(IEvent.Tag.FRWK_UPDATE);
		} else {
			this.clearData();
		}
	}


	/**
	 * The real EventQueue sends events to the handler passed to addEventHandler. Every EventSender
	 * and proxy created afterwards posts to this queue, so it must exist first.
	 */
	private void createEventQueue(IInfrastructureEventHandler eventHandler) {
		this.eventQueue = this.isInstanceNew() ? NoopFactory.eventQueue() : new EventQueue(eventHandler);
	}


	/**
	 * Binds each Actions constant to one handler wrapping a proxy. The handlers capture the proxy
	 * objects as they are at this point, so the call must follow createServiceProxies, and a proxy
	 * replaced later would not be seen. To find what runs for an action, follow its constant here.
	 */
	private void registerActionHandlers() {
		if (this.isInstanceNew()) {
			return;
		}

      LoggerHolder.getLogger().info("Infrastructure", "Register action handlers");
      this.actionRegistry.registerHandler(new CallbackRequestAddHandler(this.callbackRequestProxy), Actions.DELETE_CALLBACK_REQUEST);
      this.actionRegistry.registerHandler(new CallbackRequestHandler(this.callbackRequestProxy), Actions.DELETE_ALL_CALLBACK_REQUEST);
      this.actionRegistry.registerHandler(new CallbackRequestClearHandler(this.callbackRequestProxy), Actions.GET_CALLBACK_REQUESTS);
      this.actionRegistry.registerHandler(new CallLogRefreshHandler(this.callLogProxy), Actions.DELETE_ALL_CALL_LOGS);
      this.actionRegistry.registerHandler(new CallLogClearHandler(this.callLogProxy), Actions.DELETE_MISSED_CALL_LOGS);
      this.actionRegistry.registerHandler(new AckCallLogItemHandler(this.callLogProxy), Actions.ACKNOWLEDGE_CALL_LOG_ITEM);
      this.actionRegistry.registerHandler(new CallLogItemAddHandler(this.callLogProxy), Actions.DELETE_CALL_LOG_ITEM);
      this.actionRegistry.registerHandler(new CallLogLoadHandler(this.callLogProxy), Actions.GET_CALLLOG_ACTION);
      this.actionRegistry.registerHandler(new CallLogSaveHandler(this.callLogProxy), Actions.NEXT_PAGE_CALLLOG_ACTION);
      this.actionRegistry.registerHandler(new CallLogAddHandler(this.callLogProxy), Actions.DELETE_CALL_LOG_GROUP);
      this.actionRegistry.registerHandler(new CallLogFlushHandler(this.callLogProxy), Actions.ACKNOWLEDGE_ALL_CALL_LOG_ITEM);
      this.actionRegistry.registerHandler(new PhoneNumberDialHandler(this.phoneSetProxy), Actions.SET_STATE);
      this.actionRegistry.registerHandler(new PhoneSetRefreshHandler(this.phoneSetProxy), Actions.UPDATE_EVENT_SUMMARY_ACTION);
      this.actionRegistry.registerHandler(new UserLoadHandler(this.phoneSetProxy, this.managerAssistantIcm, this.deferredMessages, this.instantMessagingProxy, this.routingProxy), Actions.REFRESH_EVENTSUMMARY_AND_CALLROUTING_STATE);
      this.actionRegistry.registerHandler(new RestartLoginHandler(this.frameworkSession, this.serviceLocator, this.httpClientFactory, this.context, this.user), Actions.RESTART_LOGIN);
      this.actionRegistry.registerHandler(new EndCallSessionHandler(this.telephonyProxy, this.context), Actions.CLEAR_CALL);
      this.actionRegistry.registerHandler(new SessionEndHandler(this.telephonyProxy), Actions.CLEAR_SECOND_CALL);
      this.actionRegistry.registerHandler(new SessionRemoveHandler(this.telephonyProxy), Actions.HOLD_CALL);
      this.actionRegistry.registerHandler(new SessionGetHandler(this.telephonyProxy), Actions.TAKE_CALL);
      this.actionRegistry.registerHandler(new SwapActiveSessionHandler(this.telephonyProxy), Actions.CONFERENCE_CALL);
      this.actionRegistry.registerHandler(new SwapSessionsHandler(this.telephonyProxy), Actions.TRANSFER_CALL);
      this.actionRegistry.registerHandler(new TransferCallHandler(this.telephonyProxy), Actions.BLINDTRANSFER_CALL);
      this.actionRegistry.registerHandler(new SessionTargetHandler(this.telephonyProxy), Actions.DEFLECT_CALL);
      this.actionRegistry.registerHandler(new SessionResumeHandler(this.telephonyProxy), Actions.DEFLECT_CALL_TO_VOICE_MAIL);
      this.actionRegistry.registerHandler(new SessionCloseHandler(this.telephonyProxy), Actions.OVERFLOW_TO_VOICE_MAIL);
      this.actionRegistry.registerHandler(new ParticipantAddHandler(this.telephonyProxy), Actions.DROP_PARTICIPANT);
      this.actionRegistry.registerHandler(new SessionHoldHandler(this.telephonyProxy), Actions.TRANSFER_CONFERENCE_CALL);
      this.actionRegistry.registerHandler(new DialHandler(this.telephonyProxy), Actions.MAKE_CALL);
      this.actionRegistry.registerHandler(new TelephonyResetHandler(this.telephonyProxy), Actions.GET_CURRENT_CALL_INFO);
      this.actionRegistry.registerHandler(new TelephonyRefreshHandler(this.telephonyProxy), Actions.GET_TELEPHONIC_STATE);
      this.actionRegistry.registerHandler(new SessionMuteHandler(this.telephonyProxy), Actions.RETRIEVE);
      this.actionRegistry.registerHandler(new HoldSessionsHandler(this.telephonyProxy), Actions.RECONNECT);
      this.actionRegistry.registerHandler(new OtherDeviceTransferHandler(this.telephonyProxy), Actions.SWITCH_DEVICE);
      this.actionRegistry.registerHandler(new SessionLeaveHandler(this.telephonyProxy), Actions.INVOKE_CALLBACK);
      this.actionRegistry.registerHandler(new SessionPauseHandler(this.telephonyProxy), Actions.START_RECORD_ACTION);
      this.actionRegistry.registerHandler(new SessionStopHandler(this.telephonyProxy), Actions.STOP_RECORD_ACTION);
      this.actionRegistry.registerHandler(new ContactFilterHandler(this.contactManager), Actions.DIRECTORY_SEARCH_ACTION);
      this.actionRegistry.registerHandler(new ContactRefreshHandler(this.contactManager), Actions.DIRECTORY_STOP_SEARCH_ACTION);
      this.actionRegistry.registerHandler(new MessagingFlushHandler(this.messagingProxy), Actions.GET_MESSAGES_ACTION);
      this.actionRegistry.registerHandler(new MessagingStartHandler(this.messagingProxy), Actions.DELETE_ALL_READ_VOICE_MAIL);
      this.actionRegistry.registerHandler(new MessagingStopHandler(this.messagingProxy), Actions.DELETE_CURRENT_MESSAGE);
      this.actionRegistry.registerHandler(new MessageItemsAckHandler(this.messagingProxy), Actions.DELETE_MESSAGE);
	}


	/**
	 * Only builds the server and its chunk connection. initEventServer later attaches the
	 * dispatcher and starts it after login, so events are not received before
	 * finishInitialization.
	 */
	private void createEventServer(IClientManagementConfig profile) {
      LoggerHolder.getLogger().info("Infrastructure", "Create " + (this.isInstanceNew() ? "dummy " : "") + "event server");
      ChunkConnection connection = null;
      if (this.isInstanceNew()) {
         this.eventServer = NoopFactory.eventServer();
      } else {
      	connection = new ChunkConnection(this.serviceLocator, this.frameworkSession, profile, this.httpClientFactory, this.user, this.context.getApplicationData());
         this.eventServer = new EventServer(this.serviceLocator, this.context.getDataNetworkMonitor(), this.context.getScreenStateMonitor(), connection, this.context.getPeriodicWorkerManager());
      }

	}


	/**
	 * Screen-on triggers a keep-alive check on the framework session; screen-off does nothing. The
	 * listener is added after initializeServices, so it never sees a half-built instance.
	 */
	private void registerScreenStateListener(AppServices appServices) {
      appServices.getScreenStateMonitor().setScreenStateChangeNotifier(new ScreenStateChangeNotifier() {
      	@Override
      	public void onScreenOn() {
                     LoggerHolder.getLogger().info("Infrastructure", "notifyScreenOn <<");
      		Infrastructure.this.restartFrameworkSession();
      		LoggerHolder.getLogger().info("Infrastructure", "notifyScreenOn >>");
      	}


      	@Override
      	public void onScreenOff() {
      	}

      });
	}


	/**
	 * Sends every EvsEvent posted to the queue to one dispatcher fed with the current proxy
	 * instances. It runs inside createServiceProxies after all the proxies it receives and before
	 * createCommunicationLog, so the call log proxy is not among them.
	 */
	private void registerEventDispatchers() {
      EvsEventDispatcher eventDispatcher = new EvsEventDispatcher(this.eventQueue, this.user, this.sessionHolder);
      eventDispatcher.setRoutingManagement(this.routingProxy);
      eventDispatcher.setManagerAssistantIcm(this.managerAssistantIcm);
      eventDispatcher.setManagerAssistant(this.managerAssistant);
      eventDispatcher.setSupervision(this.supervision);
      eventDispatcher.setInstantMessaging(this.instantMessagingProxy);
      eventDispatcher.setOxoMessaging(this.deferredMessages);
      eventDispatcher.setUserProfile(this.userProfile);
      eventDispatcher.setPhoneSet(this.phoneSetProxy);
      eventDispatcher.setPrivacy(this.privacyService);
      eventDispatcher.setMessage(this.messageProxy);
      eventDispatcher.setGreeting(this.messagingProxy);
      this.eventQueue.registerDispatcher(eventDispatcher, EvsEvent.class);
	}


	/**
	 * Called before each new listener is registered and after login succeeds or fails, so a
	 * certificate added later retries login only while one is pending.
	 */
	private void removeSslListener() {
      SSLUtil.removeListener(this.sslListener);
	}


	/**
	 * Builds the OXO favorite store on OXO nodes and the FavoritesManager on other nodes, each
	 * only once. It is called from initializeServices and again from finishInitialization; if the
	 * OXO flag differs between the two calls, the other store is also created and the first one
	 * kept.
	 */
	private void createFavoritesOrInstantMessaging() {
      if (this.isInstanceNew()) {
         return;
      }

      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
      if (pf.isOxoNode()) {
         if (this.favorites == null) {
            this.favorites = new OxoFavoriteStore(this.context.getApplicationData());
         }
      } else if (this.instantMessaging == null) {
		      this.instantMessaging = new FavoritesManager(this.user, this.presenceProxy, this.collaboration, this.context.getPeriodicWorkerManager(), this.contactManager);
      }
      
	}


	/**
	 * Runs in finishInitialization and asks the manager-assistant proxy for its assistants with no
	 * callback.
	 */
	private void clearManagerAssistantIcm() {
      this.managerAssistantIcm.retrieveAssistants(null);
	}


	/**
	 * Needs serviceLocator and executor, which is why createFrameworkProxy runs first in
	 * createServiceProxies. Nearly every proxy created afterwards receives this session.
	 */
	private void createFrameworkSession() {
      this.frameworkSession = new FrameworkSessionImpl(this.eventQueue, this.serviceLocator, this.executor, this.context, this.user);
	}


	/**
	 * Phone events are marked unavailable first, then a fresh provisioning manager synchronizes
	 * using the code and data from setPrivacyValue and the device id. Progress steps and errors
	 * become framework events, and completion continues to handleVersionCheck.
	 */
	private void synchronizeProvisioning() {
      this.phoneEvents.emit(IEvent.Tag.PHONE_EVENTS_UNAVAILABLE);
      this.createProvisioningManager();
      if (this.provisioningManager != null) {
         this.provisioningManager.synchronize(this.provisioningCode, this.provisioningData, this.user.getDeviceId(), new ClientManagementAccess.SynchronizationListener() {
         	@Override
         	public void onEvent(SynchronizationEvent event) {
               Infrastructure.this.frameworkEvents.emitWithExtra(IEvent.Tag.FRWK_PROGRESS, "step", event);
            }

         	@Override
         	public void onSynchroComplete() {
            	Infrastructure.this.handleVersionCheck(Infrastructure.this.pendingLoginName);
            }

         	@Override
         	public void onError(SynchronizationError error) {
            	Infrastructure.this.frameworkEvents.emitWithExtra(IEvent.Tag.FRWK_PROVISIONING_FAILED, "error", error);
            }
         });
      }

	}

	/**
	 * Returns a fresh empty list while the contact manager is not built, so callers never receive
	 * null from this getter.
	 */
	@Override
	public ItemList<IContact> getContacts() {
      return this.contactManager != null ? this.contactManager.getContacts() : new ArrayItemList();
	}


	/**
	 * Runs in finishInitialization after the routing state has been requested.
	 */
	private void retrieveDirectoryAttributes() {
      LoggerHolder.getLogger().info("Infrastructure", "Retrieve directory attributes");
      this.directoryProxy.loadAttributes();
	}


	private void createInstantMessagingStore() {
		this.imRegistry = new SessionRegistryImpl();
	}


	/**
	 * Unlike the list getters, this returns null before the proxies exist and only logs a warning.
	 */
	@Override
	public ImService getInstantMessaging() {
		if (this.instantMessagingProxy == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getInstantMessaging ; IM is not yet instancied");
      }

		return this.instantMessagingProxy;
	}


	/**
	 * The SipCallStateHolder is created in initializeServices, so this is null until
	 * addEventHandler has run.
	 */
	@Override
	public CallStateSource getTelephony() {
      return this.telephonyService;
	}




	@Override
	public ContactProfileLookup getContactProfile() {
      return this.contactProfileProxy;
	}


	/**
	 * Falls back to a new MessagesCache each call while messaging is not built.
	 */
	@Override
	public PlayableMessageList getItemList() {
      return this.messagingProxy != null ? this.messagingProxy.getList() : new MessagesCache();
	}


	/**
	 * Restarts the session timer only for a session with an id; otherwise it just logs a warning.
	 */
	@Override
	public void stop() {
		if (this.isFrameworkSessionAlive()) {
			this.frameworkSession.restartSessionTimer();
		} else {
         LoggerHolder.getLogger().warn("Infrastructure", "framework session is not alive");
      }

	}


	/**
	 * Each call returns a new runnable bound to this instance that runs
	 * loginWithStoredCredentials. loginAndStartSession hands it to the login proxy.
	 */
	@Override
	public Runnable getShutdownTask() {
		return () -> this.loginWithStoredCredentials();
	}


	@Override
	public SessionRegistryImpl getImConversations() {
		return this.imRegistry;
	}


	@Override
	public ForwardChecker getUserSettings() {
      return this.userManager;
	}


	@Override
	public void manageEventServerConnection() {
      this.eventServer.manageChunkConnection();
	}


	@Override
	public ItemList<ImSessionImpl> getImItems() {
      return this.deferredMessages != null ? this.deferredMessages.getSessions() : new ArrayItemList();
	}


	/**
	 * Forwards the value to the provisioning manager's syncQosTicket. Until
	 * synchronizeProvisioning has created a manager, the call is silently dropped.
	 */
	@Override
	public void setStatusText(String value) {
		if (this.provisioningManager != null) {
			this.provisioningManager.syncQosTicket(value);
		}

	}


	@Override
	public RoutingProfileService getRoutingManagement() {
      return this.routingProxy;
	}


	@Override
	public ImSessionManager getFavoriteIm() {
      return this.deferredMessages;
	}


	/**
	 * Returns a fresh empty list while the callback-request proxy is not built.
	 */
	@Override
	public ItemList<CallBackRequest> getCallbackRequests() {
      return this.callbackRequestProxy != null ? this.callbackRequestProxy.getCallBackItems() : new ArrayItemList();
	}


	/**
	 * A new CallListManager wraps the current telephony proxy on every call; nothing is cached.
	 */
	@Override
	public CallListManager getCallControl() {
      return new CallListManager(this.telephonyProxy);
	}


	@Override
	public ServiceRegistry getServiceFramework() {
      return this.serviceLocator;
	}


	/**
	 * Before addEventHandler this is a NoopFactory object. After it, the value is null on OXO
	 * nodes, because createFavoritesOrInstantMessaging builds a FavoritesManager only on other
	 * nodes.
	 */
	@Override
	public FavoritesManager getFavoritesManager() {
      return this.isInstanceNew() ? NoopFactory.favorites() : this.instantMessaging;
	}

	/**
	 * Public, but it leaves the field unchanged while the instance is NEW. Supervision,
	 * collaboration, privacy, messaging and the login paths receive this factory, so it must be
	 * created before createServiceProxies.
	 */
	public void createHttpClientFactory() {
		if (this.isInstanceNew()) {
			return;
		}

		this.httpClientFactory = new MyICHttpClientFactory(this.eventQueue);
	}

	/**
	 * Logs the user out and dismantles the running session. It stops the favorites timer and the
	 * event server and drops the SSL listener before deciding whether a server-side logout is
	 * possible.
	 */
	@Override
	public void refresh() {
      LoggerHolder.getLogger().info("Infrastructure", "logout");
      if (this.instantMessaging != null) {
         this.instantMessaging.stopInvalidateTimer();
      }

      if (this.eventServer != null) {
      	this.eventServer.stop();
      }

      this.removeSslListener();
      boolean isOxoNode = this.context.getClientManagementConfig().isOxoNode();
      boolean isInternetAvailable = this.context.getDataNetworkMonitor().isAvailable();
      // A server logout is attempted only on a non-OXO node with network access and a live
      // session. The instant messaging step runs first when IM exists; otherwise collaboration is
      // shut down directly. Both routes end in closeSessionAndStart.
      if (!isOxoNode && isInternetAvailable && this.isFrameworkSessionAlive()) {
         if (this.instantMessagingProxy != null) {
      	   this.instantMessagingProxy.registerPresenceListener(problem -> this.onLogoutCompleted(problem));
         } else {
            this.initCollaborationOrStartSession();
         }
      } else {
         // Without a server logout, only the HTTP client factory is shut down.
         this.shutDownHttpClientFactory();
      }

      // These steps run at once and do not wait for the asynchronous logout callbacks. The
      // instance is marked logged out, FRWK_SHUTDOWNED is emitted, the queue stops and MyIcContext
      // drops its reference.
      this.initialized = false;
      this.frameworkEvents.emit(IEvent.Tag.FRWK_SHUTDOWNED);
      this.eventQueue.stop();
      MyIcContext.setInfrastructure(null);
	}


	/**
	 * Starts a new thread on each call. initializeFramework sends its own IcsServiceException
	 * errors as events, and any other exception ends that thread without reaching the caller.
	 */
	@Override
	public void setProfileValue(String name, String password) {
		(new Thread(() -> {
         this.initializeFramework(name, password);
      })).start();
	}


	/**
	 * Starts the API session after provisioning. It does nothing once the application is STOPPED.
	 * On OXO nodes it logs in again first, then stores or clears credentials, and the rest of
	 * startup runs from the user information callback.
	 */
	@Override
	public void clearData() {
      if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) {
         return;
      }

      LoggerHolder.getLogger().info("Infrastructure", ">startApiSession");
      this.frameworkEvents.emitWithExtra(IEvent.Tag.FRWK_PROGRESS, "step", SynchronizationEvent.SESSION_START);
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
      if (pf.isOxoNode()) {
         LoggerHolder.getLogger().debug("Infrastructure", "restartLogin");
		   this.frameworkSession.relogin();
      }

      // Credentials are stored before the user profile is requested, so the password-storage
      // choice takes effect even if profile loading never calls back.
      this.storeCredentials();
      this.initUserProfile(this::finishInitialization);
	}


	

	@Override
	public SupervisionProxyApi getSupervision() {
      if (this.supervision == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getSupervision ; Supervision is not yet instancied");
      }

      return this.supervision;
	}


	/**
	 * Needs the HTTP client factory as well as the session, so createHttpClientFactory must have
	 * run first.
	 */
	private void createSupervision() {
		Object instanceObject;
		if (this.isInstanceNew()) {		
			instanceObject = NoopFactory.supervisionProxy();
		} else {
			instanceObject = new SupervisionProxy(this.frameworkSession, this.user, this.serviceLocator, this.executor, this.httpClientFactory);
		}

		this.supervision = (SupervisionProxyApi)instanceObject;
	}


	/**
	 * Invalidates the current callback requests when the proxy exists; otherwise it does nothing.
	 */
	@Override
	public void reset() {
		if (this.callbackRequestProxy != null) {
			this.callbackRequestProxy.invalidateCallBacks();
		}

	}


	/**
	 * Only stores the two values. They are used at the next synchronizeProvisioning, so this must
	 * be called before login reaches provisioning.
	 */
	@Override
	public void setPrivacyValue(String code, String data) {
		this.provisioningCode = code;
		this.provisioningData = data;
	}


	@Override
	public PrivacyService getPrivacy() {
      return this.privacyService;
	}


	@Override
	public ICollaboration getCollaboration() {
		if (this.collaboration == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getCollaboration ; Collaboration is not yet instancied");
      }

		return this.collaboration;
	}


	/**
	 * The ActionFactoryImpl built in initializeServices; null before addEventHandler.
	 * retrieveEvents builds its call-log action through this method.
	 */
	@Override
	public ActionFactory getActionManager() {
		return this.actionManager;
	}


	/**
	 * Fresh-login entry point; it does nothing when the application is STOPPED. It clears
	 * restoring so finishInitialization will not set STARTED, reports LOGIN_START, fetches service
	 * locations for the stored login and then continues to loginAndStartSession.
	 */
	@Override
	public void flush() {
		if (MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STOPPED) {
			this.restoring = false;
         String login = MyIcContext.getConfiguration().getApplicationData().getLogin();
         LoggerHolder.getLogger().info("Infrastructure", "startupConnectionToIcs login:" + login);
			this.frameworkEvents.emitWithExtra(IEvent.Tag.FRWK_PROGRESS, "step", SynchronizationEvent.LOGIN_START);
				this.retrieveServiceLocations(login, true, () -> {
					this.loginAndStartSession();
				});
      	}

	}


   @Override
   public CallBackRequestManager getCallbackManager() {
      return this.callbackRequestProxy;
   }


	/**
	 * Returns a fresh empty list and logs a warning while the communication log proxy is not
	 * built.
	 */
	@Override
	public ItemList<ICallLogItem> getCallLogs() {
		if (this.callLogProxy == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getCallLogList ; CommunicationLog is not yet instancied");
			return new ArrayItemList();
		} else {
			return this.callLogProxy.getCallLogItems();
		}
	}


	@Override
	public IMyicHttpClientFactory getHttpClientFactory() {
		return this.httpClientFactory;
	}


	@Override
	public ArrayItemList<VoiceGreeting> getMessages() {
		return this.messagingProxy != null ? this.messagingProxy.getGreetings() : new ArrayItemList();
	}


	@Override
	public ItemList<IDeferredMsgItem> getDeferredMessages() {
		if (this.instantMessagingProxy == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getDeferredMsgList ; InstantMessaging is not yet instancied");
			return new ArrayItemList();
		} else {
			return this.instantMessagingProxy.getDeferredMessages();
		}
	}


	/**
	 * While NEW, each call builds a new store over NoopFactory application data. After
	 * initialization it returns the shared store, which is null on non-OXO nodes.
	 */
	@Override
	public OxoFavoriteStore getOxoFavorites() {
		return this.isInstanceNew() ? new OxoFavoriteStore(NoopFactory.applicationData()) : this.favorites;
	}


	@Override
	public IUser getUser() {
		return this.user;
	}


	/**
	 * Stops the event server unconditionally, so it needs addEventHandler to have created one.
	 */
	@Override
	public void cleanup() {
		this.eventServer.stop();
	}


	@Override
	public UserProfileService getUserProfile() {
		return this.userProfile;
	}


	@Override
	public com.lorrero.ics_frk.proxy.message.MessageService getMessageProxy() {
		return this.messageProxy;
	}


	@Override
	public com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService getManagerAssistant() {
		return this.managerAssistant;
	}



	private void createMessageProxy() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.messageProxy();
		} else {
			instance = new MessageProxy(this.frameworkSession, this.executor, this.serviceLocator, this.context, this.httpClientFactory, this.eventQueue, this.user);
		}

		this.messageProxy = (com.lorrero.ics_frk.proxy.message.MessageService)instance;
	}


	/**
	 * Shared first step of every login path. A failure goes to handleLogonFailure. On success the
	 * callback runs only if the application is not STOPPED.
	 */
	private void retrieveServiceLocations(String login, boolean initialConnection, OnServiceLocationsRetrieved callback) {
		LoggerHolder.getLogger().debug("Infrastructure", "retrieveServiceLocations");
		this.serviceLocator.startService(login, initialConnection, new ServiceRegistry.ResultCallback() {
			@Override
			public void onSuccess() {
				// The application state is checked when the answer arrives, not when the request
				// was made, because the application may stop while the lookup is pending.
				if (MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STOPPED) {
					callback.onFinished();
				} else {
					LoggerHolder.getLogger().warn("Infrastructure", "Attempt to start API session while application is STOPPED");
				}
			}


			@Override
			public void onFailure(IcsServiceException failure) {
				Infrastructure.this.handleLogonFailure(failure);
			}
		});
	}


	/**
	 * Users other than UserType.OTHER on servers at version 8.0 or later first initialize the
	 * service locator with the session, and only then synchronize. Version 7.5, or an OTHER user,
	 * goes straight to synchronizeProvisioning.
	 */
	private void checkProvisioningAndSync() {
		if (this.user.getUserType() != UserType.OTHER && this.context.getApplicationData().getServerVersion() >= 8.0F) {
			ServiceRegistry.ResultCallback callback = new ServiceRegistry.ResultCallback() {
				@Override
				public void onSuccess() {
					Infrastructure.this.synchronizeProvisioning();
				}


				@Override
				public void onFailure(IcsServiceException failure) {
					Infrastructure.this.handleLogonFailure(failure);
				}
			};
			this.serviceLocator.initialize(this.frameworkSession, this.httpClientFactory, this.context, callback);
		} else {
			this.synchronizeProvisioning();
		}

	}


	/**
	 * Needs phoneSetProxy and presenceProxy. The messaging proxy is registered as the phone set's
	 * messaging listener so phone set notifications reach it.
	 */
	private void createMessaging() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.messagingProxy();
		} else {
			instance = new com.lorrero.ics_frk.proxy.messaging.MessagingProxy(this.eventQueue, this.frameworkSession, this.serviceLocator, this.executor, this.presenceProxy, this.httpClientFactory);
		}

		this.messagingProxy = (MessageService)instance;
		this.phoneSetProxy.setMessagingListener(this.messagingProxy);
	}


	/**
	 * When password storage is disabled, both the login and HTTP-auth passwords are cleared from
	 * application data. Otherwise both are taken from the live session and HttpAuthorizationUtil,
	 * which overwrites anything stored earlier.
	 */
	private void storeCredentials() {
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
      ApplicationData data = MyIcContext.getConfiguration().getApplicationData();
		if (!pf.isStorePassword()) {
         data.setPassword(null);
			data.setHttpAuthPassword(null);
		} else {
         data.setPassword(this.frameworkSession.getPassword());
			data.setHttpAuthPassword(HttpAuthorizationUtil.getPassword());
		}

	}


	/**
	 * Returns the privacy service's allowed contacts, or a fresh empty list with a warning while
	 * privacy is not built.
	 */
	@Override
	public ItemList<IContact> getFavoriteContacts() {
		if (this.privacyService == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getBlackListed ; Privacy is not yet instancied");
			return new ArrayItemList();
		} else {
			return this.privacyService.getAllowedContacts();
		}
	}


	/**
	 * Records loginName for the later version check and starts login through flush. It returns
	 * false, and does nothing, before initializeServices has created the event senders or once the
	 * application is STOPPED.
	 */
	@Override
	public boolean isBlocked(String loginName) {
		if (this.frameworkEvents != null && MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STOPPED) {
			this.pendingLoginName = loginName;
			this.flush();
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Asks the aggregator to regroup its logs. Before createCallLogAggregator has run it does
	 * nothing.
	 */
	@Override
	public void loadData() {
		if (this.historyAggregator != null) {
			this.historyAggregator.refreshGrouping();
		}

	}


	@Override
   public MessageService getMessageStore() {
      return this.messagingProxy;
   }


	/**
	 * Calls enableConference on the collaboration proxy when it exists.
	 */
	@Override
	public void save() {
		if (this.collaboration != null) {
			this.collaboration.enableConference();
		}

	}


	@Override
	public PhoneSet getPhoneSet() {
      return this.phoneSetProxy;
	}


	@Override
	public ItemList<Conference> getConferences() {
		if (this.collaboration == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getScheduleFutureConfList ; Collaboration is not yet instancied");
			return new ArrayItemList();
		} else {
			return this.collaboration.getConferences();
		}
	}


	/**
	 * Returns the final list created with the instance.
	 */
	@Override
	public ItemList<String> getAccountManager() {
		return this.cellularAccounts;
	}

	@Override
	public ItemList<ContactPrivacy> getPrivacyEntries() {
		if (this.privacyService == null) {
         LoggerHolder.getLogger().warn("Infrastructure", ">getFollowers ; Privacy is not yet instancied");
			return new ArrayItemList();
		} else {
			return this.privacyService.getPrivacyEntries();
		}
	}


	/**
	 * True only between the end of finishInitialization and the next refresh.
	 */
	@Override
	public boolean isLoggedIn() {
		return this.initialized;
	}


	/**
	 * Resume entry point. It sets restoring before the state check, so a later
	 * finishInitialization moves the application to STARTED. It returns true only when the resume
	 * was started.
	 */
	@Override
	public boolean isReady() {
      LoggerHolder.getLogger().debug("Infrastructure", "restoreConnectionToICS");
		this.restoring = true;
		if (MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STOPPED) {
			this.checkPreviousSession();
			return true;
		} else {
			return false;
		}
	}


	private void createPhonesetProxy() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.phoneSetProxy();
		} else {
			instance = new PhoneSetProxy(this.eventQueue, this.frameworkSession, this.user, this.serviceLocator, this.executor, this.context);
		}

		this.phoneSetProxy = (PhoneSet)instance;
	}


	/**
	 * Asks the aggregator to refresh its recent entries. Before createCallLogAggregator has run it
	 * does nothing.
	 */
	@Override
	public void registerListeners() {
     	if (this.historyAggregator != null) {
			this.historyAggregator.refreshRecents();
		}

	}


	/**
	 * First step of finishInitialization, run through the message proxy.
	 */
	private void notifyConnected() {
      LoggerHolder.getLogger().info("Infrastructure", "sendConnectedMessage");
		this.messageProxy.notifyDuplicateSession();
	}


	/**
	 * Presence receives the client management profile. Many later proxies, from contacts to
	 * messaging, receive this presence proxy, so it is created before them.
	 */
	private void createPresenceProxy(IClientManagementConfig profile) {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.presenceProxy();
		} else {
			instance = new PresenceProxy(this.frameworkSession, this.executor, this.serviceLocator, profile);
		}

		this.presenceProxy = (PresenceService)instance;
	}


	/**
	 * Both outcomes of the collaboration shutdown continue to closeSessionAndStart, so a failed
	 * shutdown never blocks logout. Without collaboration the logout happens directly.
	 */
	private void initCollaborationOrStartSession() {
		if (this.collaboration != null) {
			this.collaboration.shutdown(new ICollaboration.ActionCallback() {
				@Override
				public void onFailure() {
					Infrastructure.this.closeSessionAndStart();
				}


				@Override
				public void onSuccess() {
					Infrastructure.this.closeSessionAndStart();
				}
			});
		} else {
			this.closeSessionAndStart();
		}

	}


   @Override
   public ManagerAssistantService getManagerAssistantIm() {
      return this.managerAssistantIcm;
   }


	/**
	 * Returns the aggregator's logs for one contact, or a fresh empty list before the aggregator
	 * exists.
	 */
	@Override
	public ItemList<CallLogEntry> getCallLogFor(IContact contact) {
		if (this.historyAggregator != null) {
			return this.historyAggregator.getLogsFor(contact);
		} else {
			return new ArrayItemList();
		}
	}


	private void createPrivacyProxy() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.privacyProxy();
		} else {
			instance = new PrivacyProxy(this.frameworkSession, this.executor, this.serviceLocator, this.httpClientFactory, this.eventQueue, this.user);
		}

		this.privacyService = (PrivacyService)instance;
	}


	/**
	 * The factory is null when the instance never left NEW, hence the check.
	 */
	private void shutDownHttpClientFactory() {
		if (this.httpClientFactory != null) {
			this.httpClientFactory.shutDown();
		}

	}


	private void createRoutingProxy() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.routingManagementProxy();
		} else {
			instance = new RoutingManagementProxy(this.frameworkSession, this.executor, this.serviceLocator, this.context, this.user);
		}

		this.routingProxy = (RoutingProfileService)instance;
	}


	@Override
	public TelephonyCallProxy getTelephonyEvents() {
		return this.telephonyProxy;
	}


	/**
	 * Reports whether the communication log proxy has more call logs to fetch; false while that
	 * proxy is not built.
	 */
	@Override
	public boolean isConnected() {
      return this.callLogProxy != null && this.callLogProxy.hasMoreCallLogs();
	}


	/**
	 * The ServiceLocator receives the executor, so the ServiceFactoryImpl must be created before
	 * this, as initializeServices does. The user is cast to IMutableUser here.
	 */
	private void createFrameworkProxy() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.serviceLocator();
		} else {
			instance = new ServiceLocator(this.executor, this.context.getPeriodicWorkerManager(), this.context.getDataNetworkMonitor(), (IMutableUser)this.user);
		}

		this.serviceLocator = (ServiceRegistry)instance;
	}


	/**
	 * Closes all OXO IM sessions when that proxy exists.
	 */
	@Override
	public void connect() {
		if (this.deferredMessages != null) {
			this.deferredMessages.closeAll();
		}

	}


	/**
	 * The order follows the constructor arguments. Locator, then session, then login proxy;
	 * routing before the user proxy; directory and contact profile before the manager-assistant
	 * proxy; presence, contacts, routing and the user proxy before IM; all dispatcher inputs
	 * before registerEventDispatchers; the log, IM and messaging proxies before the aggregator.
	 * Moving a call ahead of what it uses would pass null.
	 */
	private void createServiceProxies(IClientManagementConfig pf) {
      LoggerHolder.getLogger().info("Infrastructure", "Create " + (this.isInstanceNew() ? "dummy " : "") + "service proxies");
      this.createFrameworkProxy();
      this.createFrameworkSession();
      this.createSessionProxy(this.frameworkSession);
      this.createPhonesetProxy();
      this.createRoutingProxy();
      this.createTelephony();
      this.createPresenceProxy(pf);
      this.createDirectoryAndContactProxies();
      this.createManagerAssistantIcm();
      this.createManagerAssistant();
      this.createSupervision();
      this.createUserProxy();
      this.createInstantMessagingProxies();
      this.createUserProfile();
      this.createPrivacyProxy();
      this.createMessageProxy();
      this.createMessaging();
      this.registerEventDispatchers();
      this.createContactManager();
      this.createCommunicationLog();
      this.createCallLogAggregator();
      this.createCallbackRequestProxy();
      this.createCollaboration();
	}


	/**
	 * The OXO proxy needs only core services. ImServiceImpl also needs presence, contactManager,
	 * routingProxy and userManager, so this call must follow their creation.
	 */
	private void createInstantMessagingProxies() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.oxoInstantMessagingProxy();
		} else {
			instance = new OxoInstantMessagingProxy(this.frameworkSession, this.serviceLocator, this.executor, this.eventQueue);
		}

		this.deferredMessages = (ImSessionManager)instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.instantMessagingProxy();
		} else {
			instance = new ImServiceImpl(this.frameworkSession, this.serviceLocator, this.executor, this.eventQueue, this.presenceProxy, this.contactManager, this.routingProxy, this.userManager);
		}

		this.instantMessagingProxy = (ImService)instance;
	}


	/**
	 * Resets the privacy service when it exists.
	 */
	@Override
	public void disconnect() {
		if (this.privacyService != null) {
      	this.privacyService.reset();
		}

	}


	@Override
	public SessionRegistry getSession() {
		return this.sessionHolder;
	}


	@Override
	public FrameworkSessionFactory getServiceRegistry() {
		return this.loginProxy;
	}


	@Override
	public SessionCollection getSessionManager() {
		return this.sessionContext;
	}


	/**
	 * Wraps the framework session just created, so it must run right after createFrameworkSession.
	 * The result is the login proxy used for both login and session resume.
	 */
	private void createSessionProxy(FrameworkSessionImpl session) {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.sessionInterception();
		} else {
			instance = new SessionInterceptor(this.executor, session);
		}

		this.loginProxy = (FrameworkSessionFactory)instance;
	}


	private void createSessionManager() {
		this.sessionHolder = new SessionManagerImpl();
	}


	private void createSessionContext() {
		this.sessionContext = new AudioSessionManager();
	}

	/**
	 * Returns the aggregator's primary logs, or a fresh empty list before it exists.
	 */
	@Override
	public ItemList<ICallLogGroup> getCommunicationLogs() {
		return this.historyAggregator != null ? this.historyAggregator.getPrimaryLogs() : new ArrayItemList();
	}


   /**
    * Returns the aggregator's secondary logs, or a fresh empty list before it exists.
    */
   @Override
   public ItemList<ICallLogGroup> getRecentCallLogs() {
      return this.historyAggregator != null ? this.historyAggregator.getSecondaryLogs() : new ArrayItemList();
   }


	/**
	 * Gets the shared queue, session, locator, executor and user. The result feeds every telephony
	 * action handler and the CallListManager returned by getCallControl.
	 */
	private void createTelephony() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.telephonyProxy();
		} else {
			instance = new TelephonyProxy(this.eventQueue, this.frameworkSession, this.serviceLocator, this.executor, this.user);
		}

		this.telephonyProxy = (TelephonyCallProxy)instance;
	}



	/**
	 * Needs the user as IMutableUser, because the profile proxy writes user information into it.
	 * initUserProfile later drives it.
	 */
	private void createUserProfile() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.userProfileProxy();
		} else {
			instance = new UserProfileProxy(this.frameworkSession, this.executor, this.serviceLocator, (IMutableUser)this.user, this.context);
		}

		this.userProfile = (UserProfileService)instance;
	}


	/**
	 * The single step that builds the services. The state is INITIALIZING while they are created,
	 * so isInstanceNew is false and real proxies are built; INITIALIZED is set only after the
	 * screen listener is registered.
	 */
	@Override
	public void addEventHandler(IInfrastructureEventHandler eventHandler) {
      LoggerHolder.getLogger().info("Infrastructure", "Run event handler");
      this.state = InstanceState.INITIALIZING;
      this.initializeServices(eventHandler);
      this.registerScreenStateListener(this.context);
      this.state = InstanceState.INITIALIZED;
	}


	/**
	 * Public, so calling it directly on a NEW instance builds NoopFactory variants of the proxies,
	 * skips the HTTP client factory and registers no action handlers.
	 */
	public void initializeServices(IInfrastructureEventHandler eventHandler) {
		this.createEventQueue(eventHandler);
		this.frameworkEvents = new EventSender(this.eventQueue, IEvent.Source.FRAMEWORK);
		this.phoneEvents = new EventSender(this.eventQueue, IEvent.Source.PHONE);
		this.createHttpClientFactory();
		// The action registry is attached as the queue's ActionEvent dispatcher before any proxy
		// exists, so actions posted during proxy creation already have a receiver.
		ActionEventHandler handler = this.actionRegistry = new ActionEventHandler();
		this.eventQueue.registerDispatcher(handler, ActionEvent.class);
		ActionFactoryImpl factory = this.actionManager = new ActionFactoryImpl(this.eventQueue);
		// The service factory hands the action factory's restart-login action to every adapter. It
		// must therefore follow actionManager and precede createServiceProxies, where nearly every
		// proxy receives it.
		this.executor = new ServiceFactoryImpl(factory.createDeviceIdentity());
		// The SIP call-state holder is independent of the proxies and is exposed through
		// getTelephony.
		this.telephonyService = new SipCallStateHolder();
		IClientManagementConfig clientManagementConfig = MyIcContext.getConfiguration().getClientManagementConfig();
		this.createServiceProxies(clientManagementConfig);
		// First creation attempt for the favorites store. It needs collaboration and
		// contactManager, so it must follow createServiceProxies.
		this.createFavoritesOrInstantMessaging();
		this.registerActionHandlers();
		// The event server is built last but is only initialized and started in
		// finishInitialization after login. manageEventServerConnection and cleanup dereference it, so addEventHandler
		// must have run before them.
		this.createEventServer(clientManagementConfig);
	}


	/**
	 * Disconnects the messaging proxy when it exists.
	 */
	@Override
	public void initialize() {
		if (this.messagingProxy != null) {
			this.messagingProxy.disconnect();
		}

	}


	@Override
	public PresenceService getPresence() {
      return this.presenceProxy;
	}


	/**
	 * Runs from the user information callback set in clearData, after provisioning and session
	 * start. The steps request the initial state of each service and start the event server.
	 * FRWK_LOGON_SUCCESS is emitted before initialized is set, so a listener reacting to it still
	 * sees isLoggedIn as false.
	 */
	private void finishInitialization() {
		this.notifyConnected();
		this.retrieveNumberingRules();
		this.startTelephony();
		this.initEventServer();
		this.retrieveEventSummary();
		this.retrieveNomadic();
		this.retrieveRoutingState();
		this.retrieveDirectoryAttributes();
		this.refreshMessaging();
		this.retrieveMailbox();
		this.retrieveEvents();
		// Second creation attempt. Null checks inside keep any store already built during
		// initializeServices.
		this.createFavoritesOrInstantMessaging();
		this.registerPrivacyListener();
		this.clearManagerAssistantIcm();
		this.retrieveCallbackRequests();
		this.retrieveSupervisionState();
		this.startDeferredServices();
		this.startInstantMessaging();
		this.retrieveDeferredMessages();
		this.retrieveScheduleConferences();
		this.frameworkEvents.emit(IEvent.Tag.FRWK_LOGON_SUCCESS);
		if (this.restoring == true) {
			MyIcContext.setApplicationState(MyIcContext.ApplicationState.STARTED);
		}

		if (this.instantMessaging != null) {
			this.instantMessaging.startInvalidateTimer();
		}

		this.initialized = true;
		LoggerHolder.getLogger().info("Infrastructure", "initialization finished");
	}


	/**
	 * Looks two levels down the cause chain, at the cause of the cause. An unknown certificate or
	 * an HTTP 401 there is only logged, since those cases are reported elsewhere; anything else,
	 * including a missing cause, emits FRWK_LOGON_ERROR.
	 */
	private void handleLogonFailure(Exception e) {
		Throwable cause = e.getCause();
		if (cause != null) {
			cause = cause.getCause();
		}

		if (cause instanceof SSLUnknownCertificateException) {
         LoggerHolder.getLogger().verbose("Infrastructure", "SSLUnknownCertificateException already managed");
		} else if (cause instanceof HttpUnauthorizedException) {
         LoggerHolder.getLogger().verbose("Infrastructure", "HttpUnauthorizedException already managed");
		} else {
			this.frameworkEvents.emit(IEvent.Tag.FRWK_LOGON_ERROR);
		}

	}


	/**
	 * Re-runs the call-log retrieval and, on new enough non-OXO servers, the IM step from
	 * retrieveEvents.
	 */
	@Override
	public void refreshLogs() {
		this.retrieveEvents();
	}


	/**
	 * Refreshes the messaging proxy; needs it to be built.
	 */
	@Override
	public void refreshVoicemails() {
		this.refreshMessaging();
	}


	/**
	 * Requests callback requests again; needs the proxy to be built.
	 */
	@Override
	public void refreshCallBacks() {
		this.retrieveCallbackRequests();
	}


	/**
	 * Re-runs retrieveDeferredMessages with the same OXO and version conditions.
	 */
	@Override
	public void refreshDeferredIms() {
		this.retrieveDeferredMessages();
	}


	/**
	 * Reloads OXO IM sessions; on other nodes it does nothing.
	 */
	@Override
	public void refreshOxoImSessions() {
		if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
			this.deferredMessages.loadSessions();
		}
	}


	@Override
	public void refreshScheduleConf() {
		this.retrieveScheduleConferences();
	}


	/**
	 * On OXO nodes only, sessions are loaded first and stop is called afterwards.
	 */
	private void startDeferredServices() {
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
      if (pf.isOxoNode()) {
         this.deferredMessages.loadSessions();
         this.deferredMessages.stop();
      }

	}


	/**
	 * Needs contactProfileProxy, so createDirectoryAndContactProxies must run earlier, as
	 * createServiceProxies ensures.
	 */
	private void createManagerAssistantIcm() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.managerAssistantIcmProxy();
		} else {
			instance = new ManagerAssistantProxy(this.frameworkSession, this.executor, this.contactProfileProxy, this.serviceLocator, this.user);
		}

		this.managerAssistantIcm = (ManagerAssistantService)instance;
	}


	/**
	 * Non-OXO only. It logs and returns when supervision is null instead of throwing.
	 */
	private void retrieveSupervisionState() {
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
		if (!pf.isOxoNode()) {
			if (this.supervision == null) {
            LoggerHolder.getLogger().warn("Infrastructure", ">initialGetSupervisionState ; Supervision is not yet instancied");
				return;
			}

			this.supervision.updateMyGroups();
		}

	}


	/**
	 * Called from finishInitialization and refreshCallBacks.
	 */
	private void retrieveCallbackRequests() {
      LoggerHolder.getLogger().info("Infrastructure", "Retrieve callback requests");
		this.callbackRequestProxy.requestCallBacks();
	}


	/**
	 * Requested before telephony subscribes, as the second step of finishInitialization.
	 */
	private void retrieveNumberingRules() {
      LoggerHolder.getLogger().info("Infrastructure", "Retrieve numbering dialing rules");
      NumberingUtils.retrieveDialingRules(this.frameworkSession, this.serviceLocator, this.executor, this.context);
	}


	/**
	 * Takes the application services instead of the user, unlike the ICM variant.
	 */
	private void createManagerAssistant() {
		Object instance;
		if (this.isInstanceNew()) {
			instance = NoopFactory.managerAssistantProxy();
		} else {
			instance = new com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantProxy(this.frameworkSession, this.executor, this.serviceLocator, this.context);
		}

		this.managerAssistant = (com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService)instance;
	}


	/**
	 * Basic routing is requested from the phone set only when the session reports routing
	 * management disabled. Otherwise retrieveRoutingState uses the routing proxy.
	 */
	private void retrieveEventSummary() {
      LoggerHolder.getLogger().info("Infrastructure", "Retrieve event summary");
		this.phoneSetProxy.requestEventSummary();
		if (!this.frameworkSession.isRoutingManagementEnabled()) {
         LoggerHolder.getLogger().info("Infrastructure", "Retrieve basic routing");
			this.phoneSetProxy.requestBasicRoutingState();
		}

	}


	/**
	 * The call log is fetched through a new action from the action manager, so it goes through the
	 * registered handler.
	 */
	private void retrieveEvents() {
      LoggerHolder.getLogger().info("Infrastructure", "Retrieve events");
		this.getActionManager().createGetCallLog().execute();
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
      // The IM step needs a non-OXO node and a server version strictly above 8.0. Version 8.0
      // itself skips it and 8.1 runs it, unlike checkProvisioningAndSync, where 8.0 already
      // qualifies.
      if (!pf.isOxoNode() && this.context.getApplicationData().getServerVersion() > 8.0F) {
         LoggerHolder.getLogger().info("Infrastructure", "Retrieve Deferred messages");
			this.instantMessagingProxy.disconnect(null);
		}

	}

	/**
	 * Loads the mailbox through the messaging proxy. finishInitialization calls refreshMessaging
	 * just before this.
	 */
	private void retrieveMailbox() {
      LoggerHolder.getLogger().info("Infrastructure", "Retrieve mailbox and greetings");
		this.messagingProxy.load();
	}


	private void refreshMessaging() {
		this.messagingProxy.refresh();
	}


	/**
	 * OXO only; other nodes skip the nomadic request.
	 */
	private void retrieveNomadic() {
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
		if (pf.isOxoNode()) {
         LoggerHolder.getLogger().info("Infrastructure", "Retrieve nomadic");
			this.phoneSetProxy.requestNomadicState();
		}

	}


	/**
	 * Calls reset and then resetProfile with no callback on the routing proxy, when it exists.
	 */
	private void retrieveRoutingState() {
      LoggerHolder.getLogger().info("Infrastructure", "Retrieve routing state and profiles");
		if (this.routingProxy != null) {
			this.routingProxy.reset();
			this.routingProxy.resetProfile(null);
		}

	}


	/**
	 * Passes removeListener a listener whose change and error callbacks both call addListener with
	 * null on the privacy service.
	 */
	private void registerPrivacyListener() {
		this.privacyService.removeListener(new PrivacyService.PrivacyListener() {
			@Override
			public void onChanged() {
				Infrastructure.this.privacyService.addListener(null);
			}


			@Override
			public void onError() {
				Infrastructure.this.privacyService.addListener(null);
			}
		});
	}


	/**
	 * Skipped on OXO nodes and on servers below 8.1. Version 8.0 returns early, while 8.1 calls
	 * cancelPending without a callback.
	 */
	private void retrieveDeferredMessages() {
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
		if (pf.isOxoNode()) {
			return;
		}

		if (this.context.getApplicationData().getServerVersion() < 8.1F) {
			return;
		}

		this.instantMessagingProxy.cancelPending(null);
	}


	/**
	 * Non-OXO only. It logs and returns when collaboration is null, and otherwise registers a null
	 * listener.
	 */
	private void retrieveScheduleConferences() {
      IClientManagementConfig pf = MyIcContext.getConfiguration().getClientManagementConfig();
		if (!pf.isOxoNode()) {
			if (this.collaboration == null) {
            LoggerHolder.getLogger().warn("Infrastructure", ">initialRetrieveOfScheduleConference ; Collaboration is not yet instancied");
				return;
			}

			this.collaboration.registerListener(null);
		}

	}


	/**
	 * Only getUserInformations carries the callback, so finishInitialization waits for user
	 * information alone. The profile and preferences requests go out with no callback and are not
	 * awaited.
	 */
	private void initUserProfile(UserProfileService.InformationsCallback callback) {
		this.userProfile.getUserInformations(callback);
		this.userProfile.getUserProfile(null);
		this.userProfile.loadUserPreferences(null);
	}


	/**
	 * Attaches the shared queue as the dispatcher before startup, so the first server events
	 * already have somewhere to go.
	 */
	private void initEventServer() {
      LoggerHolder.getLogger().info("Infrastructure", "Initialize event server");
      this.eventServer.initDispatcher(this.eventQueue);
      LoggerHolder.getLogger().info("Infrastructure", "Start event server");
      this.eventServer.startup();
	}


	@Override
	public DirectoryService getDirectory() {
      return this.directoryProxy;
	}


	@Override
	public ContactSearchManager getContactManager() {
      return this.contactManager;
	}


	/**
	 * Created in createServiceProxies after the communication log, IM and messaging proxies, which
	 * it receives at construction.
	 */
	private void createCallLogAggregator() {
      this.historyAggregator = new CallLogGrouper(this.callLogProxy, this.instantMessagingProxy, this.messagingProxy);
	}



	/**
	 * Continuation run after service locations are retrieved, and only while the application is
	 * not STOPPED.
	 */
	private interface OnServiceLocationsRetrieved {
		void onFinished();
	}


	/**
	 * Moves forward only, in addEventHandler: NEW in the constructor, INITIALIZING while services
	 * are built, INITIALIZED afterwards. Only NEW is ever tested.
	 */
	private static enum InstanceState {
		NEW,
		INITIALIZING,
		INITIALIZED;

	}
}
