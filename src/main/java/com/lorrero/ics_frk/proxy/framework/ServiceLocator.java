/*
 * Finds where the server's services live and hands out their URLs, each kept as a private and a
 * public address. startService asks a locator for the service list: first at the private base,
 * then at the public one, then at an alternate locator path after a 404, retrying the public base
 * with a delay up to a failure limit. A successful answer fills the endpoint map, stores the
 * highest server and event server versions and notifies connect listeners. initialize separately
 * reads REST base URLs, server types and VCARD locations through a session service. The endpoint
 * map, usePublicUrls and retryingWithPublic are shared by all these paths, and locateMe reruns
 * discovery on reset or on a timer, which can switch every URL returned from private to public.
 */
package com.lorrero.ics_frk.proxy.framework;

import app.service.result.ResultCallback;
import app.services.AppServices;
import app.services.DataNetworkMonitor;
import app.services.JsonParser;
import app.services.IPeriodicWorkerManager;

import app.ics.client.LocatorService;
import app.ics.client.ServiceFactory;
import app.ics.client.SessionService;
import app.logging.LoggerHolder;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.httpauth.util.AuthenticationListener;
import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.httpauth.util.HttpUnauthorizedException;
import com.lorrero.ice_ws.services.icslocator.ServiceLocation;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.SSLUnknownCertificateException;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.platformservices.IPeriodicWorker;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.ssl.util.ConfigListener;
import com.lorrero.ssl.util.SSLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;

import org.apache.hc.client5.http.HttpResponseException;

/**
 * Only addListener and notifyListeners are synchronized; every other field is read and written by
 * the locator, timer and reset callbacks without locking.
 */
public class ServiceLocator implements ServiceRegistry {

	private static final String LOG_TAG = "ServiceLocator";

	/**
	 * Name under which the retry worker is started and stopped, so stopLocateMeTimer can cancel a
	 * pending run before another is scheduled.
	 */
	private static final String LOCATE_ME_WORKER_NAME = "locate_me_retry";

	/**
	 * Paths appended to the private or public base URL from user preferences; of the two locator
	 * paths, ICS_LOCATOR_PATH is used first and ICS_LOCATOR_API_PATH after a 404.
	 */
	private static final String REST_FRAMEWORK_PATH = "/api/rest/1.0";
	private static final String REST_LOCATOR_PATH = "/api/rest/locator";
	private static final String ICS_LOCATOR_API_PATH = "/api/services/IcsLocator";
	private static final String ICS_LOCATOR_PATH = "/services/Ics/7.0/IcsLocator";
	private static final String OXO_XML_PHONE_PATH = "/services/xmlsrv/services/XmlPhone";
	private static final String DEVICE_MANAGEMENT_PATH = "/DM";
	/**
	 * failCount counts every failed locator attempt, the first private one included, so in the
	 * plain case the chain runs one private and four public attempts: counts 1 (switch to public),
	 * 2, 3, 4 (sleep and retry), 5 (report the error).
	 */
	private static final int MAX_FAILURES = 5;
	/**
	 * Pause before each public retry; the sleep blocks the thread delivering the failure for 3 s
	 * each time.
	 */
	private static final int RETRY_DELAY_SECONDS = 3;

	// ICS versions
	public static final float VERSION_8_1 = 8.1F;
	public static final float VERSION_8_0 = 8.0F;
	public static final float VERSION_7_3 = 7.3F;
	public static final float VERSION_7_2 = 7.2F;
	public static final float VERSION_7_1 = 7.1F;
	public static final float VERSION_7_0 = 7.0F;
	public static final float VERSION_1_0 = 1.0F;

	/** Indicate if the used informations are retrieved by private urls datas (false) or public urls datas (true) */
	private boolean usePublicUrls = false;
	/** Indicate if we are retrieving the informations by public urls datas (true) or private urls (false) */
	private boolean retryingWithPublic = false;

	/** The ICS Locator service path */
	private String locatorPath = ICS_LOCATOR_PATH;

	/** Number of consecutive locator request failures */
	private int failCount = 0;

	/**
	 * Keyed by a service tag's toString or by a locator service name; each value holds the private
	 * URL as login and the public URL as password. Puts overwrite, but the map is never cleared,
	 * so endpoints from earlier discovery runs remain.
	 */
	private final Map<String, Credentials> endpoints;
	private final ServiceFactory httpRequestFactory;
	/**
	 * Locator client built by the factory with this registry passed in; every locator query goes
	 * through it.
	 */
	private LocatorService restClientHolder;
	/**
	 * Used only to start and stop the locate-me retry worker by name.
	 */
	private final IPeriodicWorkerManager restClient;
	/**
	 * Session value from the latest startService call, sent with every locator request, the ones
	 * locateMe makes included; null until startService runs.
	 */
	private String userId;

	/**
	 * Used only to attach the reset hook in registerResetListener.
	 */
	private final DataNetworkMonitor workerScheduler;
	/**
	 * Created once and reused for every scheduled retry; each run clears retryingWithPublic so
	 * that the retry starts from the private address.
	 */
	private final IPeriodicWorker locateMeWorker;
	/**
	 * Synchronized list, and notifyListeners iterates over a snapshot of it.
	 */
	private final List<ConnectListener> listeners;
	private final IMutableUser user;
	/**
	 * Listener pair from the latest registerCertificateCallbacks call, kept so clearCallbacks
	 * removes exactly that pair.
	 */
	private ConfigListener sslCallback;
	private AuthenticationListener httpAuthCallback;
	/**
	 * Set to 7.0 at the start of each processLocatorEntries and only raised by registerEntry; null
	 * before the first processed response.
	 */
	private Float highestVersion;
	private Float eventServerVersion;
	/**
	 * VCARD locations filled by fetchRestServices and returned by getRealm; null until that
	 * response arrives.
	 */
	private String publicUrl;
	private String privateUrl;

	/**
	 * registerResetListener runs last, after the worker, listener list and locator service that
	 * resetAndLocateMe uses are set.
	 */
	public ServiceLocator(final ServiceFactory serviceFactory,
	                      final IPeriodicWorkerManager restClient,
	                      final DataNetworkMonitor workerScheduler,
	                      final IMutableUser user) {
		this.restClient = restClient;
		this.workerScheduler = workerScheduler;
		this.locateMeWorker = createLocateMeWorker();
		this.endpoints = new HashMap<>();
		this.listeners = Collections.synchronizedList(new ArrayList<>());
		this.httpRequestFactory = serviceFactory;
		this.restClientHolder = serviceFactory.createLocatorService(this);
		this.user = user;
		registerResetListener();
	}

	/**
	 * Overwrites any earlier pair under the same tag; loginUrl becomes the private URL and
	 * passwordUrl the public one, as getServiceUrl reads them.
	 */
	@Override
	public void setServiceUrl(final IcsServiceTag tag, final String loginUrl, final String passwordUrl) {
		Credentials credentials = new Credentials(loginUrl, passwordUrl);
		endpoints.put(tag.toString(), credentials);
	}

	/**
	 * True only when the last successful locator request went through the public address; the same
	 * flag makes getServiceUrl return public URLs.
	 */
	@Override
	public boolean isAvailable() {
		return usePublicUrls;
	}

	/**
	 * The contains-then-add pair runs under this object's lock, shared with notifyListeners, so
	 * concurrent callers can't add the same listener twice.
	 */
	@Override
	public synchronized void addListener(ConnectListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Sends two requests on one session service. suspendSession reads the REST bases and services
	 * and then chains queryRestServers, whose completion reports success to callback.
	 * fetchRestServices is issued right after without waiting and only fills the VCARD URLs; its
	 * result never reaches callback. A missing base URL or parse error reports an
	 * IcsServiceException through onFailure.
	 */
	@Override
	public void initialize(FrameworkSession session,
	                       IMyicHttpClientFactory httpClientFactory,
	                       AppServices appServices,
	                       ResultCallback callback) {
		SessionService sessionService = httpRequestFactory.createEventSessionService(session, this, httpClientFactory);

		sessionService.suspendSession(new app.service.result.ResultCallback<JsonParser>() {
			@Override
			public void onResult(ServiceResult<JsonParser> result) {
				if(result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG,"Impossible to retrieve REST locations");
					callback.onFailure(result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG,"Retrieve REST locations SUCCESS");
					try {
						parseRestLocations(result.getData());
						queryRestServers(sessionService, callback);

					} catch (Exception e){
						LoggerHolder.getLogger().error(LOG_TAG,"Error while parsing REST locations",e);
						callback.onFailure(new IcsServiceException(e));
					}
				}
			}
		});

		fetchRestServices(sessionService);
	}

	/**
	 * Registers the bare base addresses from preferences under ICS_BASE_URL, replacing any value
	 * the locator sent under that tag.
	 */
	private void registerCoreEndpoint() {
		endpoints.put(IcsServiceTag.ICS_BASE_URL.toString(), new Credentials(buildPrivateUrl(""), buildPublicUrl("")));
	}

	/**
	 * Adds the default DM pair only when getServiceUrl finds nothing. That lookup picks a side by
	 * usePublicUrls, so a pair whose chosen side is null is replaced too.
	 */
	private void registerDeviceManagementEndpoint() {
		IcsServiceTag dmTag = IcsServiceTag.DEVICE_MANAGEMENT;
		String existingUrl = getServiceUrl(dmTag);

		if (existingUrl == null) {
			Credentials credentials = new Credentials(buildPrivateUrl(DEVICE_MANAGEMENT_PATH),
			                                          buildPublicUrl(DEVICE_MANAGEMENT_PATH));
			endpoints.put(dmTag.toString(), credentials);
		}
	}

	private String toHttpUrl(String source) {
		if (source == null) {
			return "";
		} else if (source.toLowerCase().startsWith("http://")) {
			return source;
		} else if (source.toLowerCase().startsWith("https://")) {
			return source;
		} else {
			return "https://" + source;
		}
	}

	/**
	 * Removes the previous pair first, so at most one pair from this instance stays registered. A
	 * certificate being added or an HTTP authentication failing calls callback, which reruns the
	 * caller's request. This is the only way forward after the SSL and unauthorized branches of
	 * sendLocatorRequest, which report neither error nor result.
	 */
	private void registerCertificateCallbacks(final DoneCallback callback) {
		clearCallbacks();
		this.sslCallback = new ConfigListener() {
			@Override
			public void onConfigChanged() {
			}

			@Override
			public void onCertificateAdded() {
				callback.onDone();
			}
		};

		SSLUtil.addListener(sslCallback);

		this.httpAuthCallback = new AuthenticationListener() {
			@Override
			public void onAuthenticationSucceeded() {
			}

			@Override
			public void onAuthenticationFailed() {
				callback.onDone();
			}
		};

		HttpAuthorizationUtil.addListener(httpAuthCallback);
	}

	/**
	 * A null relativeUrl registers nothing; otherwise it is joined to each base by plain
	 * concatenation with no separator added, e.g. base "B" and relative "/r" give "B/r".
	 */
	private void registerRelativeEndpoint(IcsServiceTag service, final String privateUrl, final String publicUrl, String relativeUrl) {
		if(relativeUrl != null) {
			String publicTemp = publicUrl + relativeUrl;
			setServiceUrl(service, privateUrl + relativeUrl, publicTemp);
		}
	}

	/**
	 * Both REST pairs come from preferences and replace any locator values under those tags.
	 */
	private void registerRestEndpoints() {
		// Main REST API URLs
		endpoints.put(IcsServiceTag.ICS_API_FRAMEWORK_REST.toString(), new Credentials(buildPrivateUrl(REST_FRAMEWORK_PATH),
		                                                                 buildPublicUrl(REST_FRAMEWORK_PATH)));
		endpoints.put(IcsServiceTag.ICS_LOCATOR_REST.toString(), new Credentials(buildPrivateUrl(REST_LOCATOR_PATH),
		                                                           buildPublicUrl(REST_LOCATOR_PATH)));
	}

	private void registerOxoXmlPhoneEndpoint() {
		endpoints.put(IcsServiceTag.OXO_XML_PHONE.toString(), new Credentials(buildPrivateUrl(OXO_XML_PHONE_PATH),
		                                                        buildPublicUrl(OXO_XML_PHONE_PATH)));
	}

	/** Queries the REST servers and flags the user when an EXT_COLLABORATION server is present */
	private void queryRestServers(SessionService sessionService,ResultCallback callback) {
		// callback gets onSuccess whether the request failed, the JSON could not be read or the
		// scan finished, so initialize reports success even when server types are unknown. The
		// flag is only ever set to true here, and the loop stops at the first EXT_COLLABORATION
		// server.
		final ResultCallback finalCallback = callback ;
		sessionService.restoreSession(new app.service.result.ResultCallback<JsonParser>() {
			@Override
			public void onResult(ServiceResult<JsonParser> result) {
				if(result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG,"Impossible to retrieve REST servers information");
				} else {
					LoggerHolder.getLogger().info(LOG_TAG,"Retrieve REST servers information SUCCESS");
					try {
						JsonParser jsonParser = result.getData() ;
						int servers = jsonParser.getArraySize("servers");
						for(int i=0;i<servers;i++) {
							if(jsonParser.getObjectAtIndex("servers",i).getString("type").equals("EXT_COLLABORATION")) {
								user.setExternalCollaboration(true);
								break;
							}
						}
					} catch (Exception e){
						LoggerHolder.getLogger().error(LOG_TAG,"Error while parsing REST servers location",e);
					}
				}
				finalCallback.onSuccess();
			}
		});
	}

	/**
	 * Reads the preference on every call, so a changed address affects only URLs built afterwards;
	 * pairs already in the map keep the old one.
	 */
	private String buildPrivateUrl(final String path) {
		return toHttpUrl(MyIcContext.getConfiguration().getUserPreferences().getPrivateUrl()) + path;
	}

	private String buildPublicUrl(final String path) {
		return toHttpUrl(MyIcContext.getConfiguration().getUserPreferences().getPublicUrl()) + path;
	}

	/**
	 * Scheduled by startLocateMeTimer for one rediscovery that starts again from the private
	 * address.
	 */
	private IPeriodicWorker createLocateMeWorker() {
		return new IPeriodicWorker() {
			@Override
			public void execute() {
				retryingWithPublic = false;
				locateMe();
			}
		};
	}

	/**
	 * Keeps the telephony location with the highest version above 7.0 and at most 7.3, under its
	 * service name. A candidate is taken only when it is above the last one taken: 7.1 then 7.3
	 * stores 7.1 and overwrites it with 7.3, while 7.3 then 7.1 keeps 7.3. A 7.0 entry stored by
	 * registerEntry stays unless a higher one replaces it. Empty versions are skipped, and
	 * non-numeric ones make parseFloat throw NumberFormatException.
	 */
	private void registerTelephonyEndpoints(List<ServiceLocation> telephonyServices) {
		float currentVersion = VERSION_7_0;
		for (ServiceLocation loc : telephonyServices) {
			if (StringUtils.isEmpty(loc.getServiceVersion())) {
				continue;
			}
			if (currentVersion < Float.parseFloat(loc.getServiceVersion())
			    && Float.parseFloat(loc.getServiceVersion()) <= VERSION_7_3) {
				if (endpoints.containsKey(IcsServiceTag.ICS_TELEPHONY)) {
					endpoints.remove(IcsServiceTag.ICS_TELEPHONY);
				}
				endpoints.put(loc.getServiceName(), new Credentials(loc.getPrivateUrl(), loc.getPublicUrl()));
				currentVersion = Float.parseFloat(loc.getServiceVersion());
			}
		}
	}

	/**
	 * Exact string match, checking 8.0 first; any other text, "8.1" or "8" included, yields 7.0.
	 */
	private float highestVersionOf(ServiceLocation loc) {
		if (hasVersion(loc, VERSION_8_0)) {
			return VERSION_8_0;
		}
		if (hasVersion(loc, VERSION_7_3)) {
			return VERSION_7_3;
		}
		if (hasVersion(loc, VERSION_7_2)) {
			return VERSION_7_2;
		}
		if (hasVersion(loc, VERSION_7_1)) {
			return VERSION_7_1;
		}
		return VERSION_7_0;
	}

	/**
	 * One locator attempt on locatorPath, at the private or public base chosen by
	 * retryingWithPublic. Failures come back into this method through handleHttpFailure and
	 * handleGenericFailure, so one call can start a chain of attempts. The chain ends in one
	 * onSuccess or onError, or, for SSL and unauthorized causes, in neither until a listener
	 * restarts the caller.
	 */
	private void sendLocatorRequest(final LocatorResultCallback locatorCallback,
	                                final boolean forceRefresh) {
		final String publicLocatorUrl = buildPublicUrl(locatorPath);
		final String privateLocatorUrl = buildPrivateUrl(locatorPath);

		// Create the callback to manage the response of the request
		app.service.result.ResultCallback<Vector<ServiceLocation>> resultCallback = new app.service.result.ResultCallback<Vector<ServiceLocation>>() {

			@Override
			public void onResult(final ServiceResult<Vector<ServiceLocation>> result) {
				if (!result.hasException()) {
					// From now on getServiceUrl, getRealm and isAvailable follow whichever address
					// just answered.
					usePublicUrls = retryingWithPublic;
					locatorCallback.onSuccess(result.getData());
					failCount = 0;
				} else {
					failCount++;
					LoggerHolder.getLogger().debug(LOG_TAG, "Fail counter: " + failCount);

					IcsServiceException exception = result.getException();

					// The cause picks the path. No cause means no retry, SSL and unauthorized
					// causes are left to the registered listeners, an HTTP status may switch the
					// locator path, and anything else is retried at the public address. A cause
					// that is not an Exception makes this cast throw ClassCastException.
					Exception exceptionCause = (Exception) exception.getCause();
					if (exceptionCause == null) {
						failCount = 0;
						locatorCallback.onError(exception);
					} else if (exceptionCause instanceof SSLUnknownCertificateException
					           || exceptionCause instanceof SSLHandshakeException) {
						LoggerHolder.getLogger().verbose(LOG_TAG, "SSLUnknownCertificateException already managed");
						failCount = 0;
					} else if (exceptionCause instanceof HttpUnauthorizedException) {
						LoggerHolder.getLogger().verbose(LOG_TAG, "HttpUnauthorizedException already managed");
						failCount = 0;
					} else if (exceptionCause instanceof HttpResponseException) {
						handleHttpFailure(locatorCallback, forceRefresh, exception, exceptionCause);
					} else {
						handleGenericFailure(locatorCallback, forceRefresh, exception, exceptionCause);
					}
				}
			}
		};

		// The last argument tells the client whether the first locator path is the one in use.
		if (retryingWithPublic) {
			restClientHolder.searchLocators(publicLocatorUrl, userId, resultCallback, forceRefresh, ICS_LOCATOR_PATH.equals(locatorPath));
		} else {
			restClientHolder.searchLocators(privateLocatorUrl, userId, resultCallback, forceRefresh, ICS_LOCATOR_PATH.equals(locatorPath));
		}
	}

	/**
	 * A 404 on the first locator path switches to ICS_LOCATOR_API_PATH and retries at once at the
	 * same address. The switch holds until startService runs with forceRefresh. Any other status,
	 * or a 404 on the API path, gets generic handling. failCount is not reset, so the 404 counts
	 * toward MAX_FAILURES.
	 */
	private void handleHttpFailure(LocatorResultCallback locatorCallback, boolean forceRefresh, IcsServiceException exception, Exception exceptionCause) {
		HttpResponseException hre = (HttpResponseException) exceptionCause;

		if ((hre.getStatusCode() == 404) && (locatorPath.equals(ICS_LOCATOR_PATH))) {
			LoggerHolder.getLogger().info(LOG_TAG, "OXO Locator is not responding, ICE Locator is going to be used");
			locatorPath = ICS_LOCATOR_API_PATH;
			sendLocatorRequest(locatorCallback, forceRefresh);
		} else {
			handleGenericFailure(locatorCallback, forceRefresh, exception, exceptionCause);
		}
	}

	/**
	 * The first failure at the private address switches to public and retries at once. At the
	 * public address each failure sleeps and retries until failCount equals MAX_FAILURES, then the
	 * error is reported. retryingWithPublic stays true afterwards, so only forceRefresh, the retry
	 * worker or a reset starts the next attempt at the private address again.
	 */
	private void handleGenericFailure(final LocatorResultCallback locatorCallback,
	                                  final boolean forceRefresh,
	                                  final IcsServiceException exception,
	                                  final Exception exceptionCause) {
		if (retryingWithPublic) {
			LoggerHolder.getLogger().error(LOG_TAG,
			                               exceptionCause.getClass().getName() + " : Unable to connect, already tried with the public address");
			if (failCount == MAX_FAILURES) {
				failCount = 0;
				locatorCallback.onError(exception);
			} else {
				try {
					Thread.sleep(RETRY_DELAY_SECONDS * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					LoggerHolder.getLogger().info(LOG_TAG, "retry wait in ServiceLocation was interrupted");
					// Restores the interrupt flag cleared by the caught InterruptedException
					// before reporting the error without further retries.
					Thread.currentThread().interrupt();
					failCount = 0;
					locatorCallback.onError(exception);
					return;
				}
				sendLocatorRequest(locatorCallback, forceRefresh);
			}
		} else {
			LoggerHolder.getLogger().warn(LOG_TAG,
			                              exceptionCause.getClass().getName() + " : Unable to connect, try with the public address");
			retryingWithPublic = true;
			sendLocatorRequest(locatorCallback, forceRefresh);
		}
	}

	/**
	 * Each of these name checks compares the locator service name with a tag's toString; a null
	 * service name throws NullPointerException.
	 */
	private boolean isRoutingManagementEntry(ServiceLocation loc) {
		return loc.getServiceName().equals(IcsServiceTag.ICS_ROUTING_MANAGEMENT.toString());
	}

	private boolean isEventServerEntry(ServiceLocation loc) {
		return loc.getServiceName().equals(IcsServiceTag.ICS_EVENT_SERVER.toString());
	}

	private boolean isInstantMessagingEntry(ServiceLocation loc) {
		return loc.getServiceName().equals(IcsServiceTag.ICS_INSTANT_MESSAGING.toString());
	}

	/**
	 * Compares text, not numbers: String.valueOf(7.3F) is "7.3", so a server reporting "7.30"
	 * matches nothing. The version must be non-null.
	 */
	private boolean hasVersion(ServiceLocation loc, float version) {
		return loc.getServiceVersion().equals(String.valueOf(version));
	}

	private boolean isSupervisionEntry(ServiceLocation loc) {
		return loc.getServiceName().equals(IcsServiceTag.ICS_SUPERVISION.toString());
	}

	private boolean isUserProfileEntry(ServiceLocation loc) {
		return loc.getServiceName().equals(IcsServiceTag.ICS_USER_PROFILE.toString());
	}

	/**
	 * When the monitor calls dispose on the attached object, discovery restarts from the private
	 * address.
	 */
	private void registerResetListener() {
		workerScheduler.attachFramework(new Disposable() {
			@Override
			public void dispose() {
				resetAndLocateMe();
			}
		});
	}

	/**
	 * Rediscovers only which address answers. On success it notifies listeners but does not call
	 * processLocatorEntries, so the map keeps its URLs and only usePublicUrls changes which side
	 * of each pair is returned. Does nothing while the infrastructure reports no connection. On
	 * failure the worker is scheduled once in 5 minutes, the 300000 ms in the log. Uses userId
	 * from the last startService.
	 */
	private void locateMe() {
		if (!MyIcContext.getInfrastructure().isConnected()) {
			return;
		}

		LoggerHolder.getLogger().info(LOG_TAG, "Start locate me process");
		registerCertificateCallbacks(new DoneCallback() {
			@Override
			public void onDone() {
				locateMe();
			}
		});

		sendLocatorRequest(new LocatorResultCallback() {
			@Override
			public void onError(IcsServiceException exception) {
				LoggerHolder.getLogger().error(LOG_TAG, "Locate me has failed. It will be retried in 300000ms");
				startLocateMeTimer();
				clearCallbacks();
			}

			@Override
			public void onSuccess(Vector<ServiceLocation> response) {
				LoggerHolder.getLogger().info(LOG_TAG, "Locate me has successfuly ended.");
				if (usePublicUrls) {
					LoggerHolder.getLogger().info(LOG_TAG, "Public urls are going to be used.");
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Private urls are going to be used.");
				}
				notifyListeners();
				clearCallbacks();
			}
		}, true);
	}

	/**
	 * Iterates over an array snapshot, so listeners added or removed during onConnected don't
	 * disturb the loop.
	 */
	private synchronized void notifyListeners() {
		for (ConnectListener listener : listeners.toArray(new ConnectListener[0])) {
			listener.onConnected();
		}
	}

	/**
	 * Stopping the timer first keeps a pending timer run from repeating this rediscovery.
	 */
	private void resetAndLocateMe() {
		LoggerHolder.getLogger().info(LOG_TAG, "resetUsedUrl");
		stopLocateMeTimer();
		retryingWithPublic = false;
		locateMe();
	}

	/**
	 * Stores a locator entry or only raises the recorded versions, depending on its version text.
	 * Entries without a version are stored as they are. 8.1, 8.0 and 7.2 entries only raise
	 * highestVersion and are never stored. 7.3 stores user profile, supervision and instant
	 * messaging, 7.1 stores routing management, 7.0 all but instant messaging, and 1.0 everything.
	 * A 7.0 instant messaging entry thus can't overwrite a 7.3 one.
	 */
	private void registerEntry(ServiceLocation entry) {
		if (StringUtils.isEmpty(entry.getServiceVersion())) {
			endpoints.put(entry.getServiceName(), new Credentials(entry.getPrivateUrl(), entry.getPublicUrl()));
		} else {
			if (isEventServerEntry(entry)) {
				float version = highestVersionOf(entry);
				// Only ever raised, so the highest event server version in the response wins.
				if (version > eventServerVersion) {
					eventServerVersion = version;
				}
			}

			// An 8.1 entry seen when highestVersion is already 8.1 fails this test and matches no
			// later branch, so it does nothing; the same holds for 8.0 and 7.2. The 7.3 and 7.1
			// branches test the version inside, so their storing still runs.
			if (hasVersion(entry, VERSION_8_1) && highestVersion < VERSION_8_1) {
				highestVersion = VERSION_8_1;
			} else if (hasVersion(entry, VERSION_8_0) && highestVersion < VERSION_8_0) {
				highestVersion = VERSION_8_0;
			} else if (hasVersion(entry, VERSION_7_3)) {
				if (highestVersion < VERSION_7_3) {
					highestVersion = VERSION_7_3;
				}
				if (isUserProfileEntry(entry) || isSupervisionEntry(entry) || isInstantMessagingEntry(entry)) {
					endpoints.put(entry.getServiceName(), new Credentials(entry.getPrivateUrl(), entry.getPublicUrl()));
				}
			} else if (hasVersion(entry, VERSION_7_2) && highestVersion < VERSION_7_2) {
				highestVersion = VERSION_7_2;
			} else if (hasVersion(entry, VERSION_7_1)) {
				if (highestVersion < VERSION_7_1) {
					highestVersion = VERSION_7_1;
				}
				if (isRoutingManagementEntry(entry)) {
					endpoints.put(entry.getServiceName(), new Credentials(entry.getPrivateUrl(), entry.getPublicUrl()));
				}
			} else if (hasVersion(entry, VERSION_7_0)) {
				if (!isInstantMessagingEntry(entry)) {
					endpoints.put(entry.getServiceName(), new Credentials(entry.getPrivateUrl(), entry.getPublicUrl()));
				}
			} else if (hasVersion(entry, VERSION_1_0)) {
				endpoints.put(entry.getServiceName(), new Credentials(entry.getPrivateUrl(), entry.getPublicUrl()));
			}
		}
	}

	/**
	 * Overwritten in application data after each processed locator response.
	 */
	private void storeEventServerVersion(Float version) {
		MyIcContext.getConfiguration().getApplicationData().setEventServerVersion(version);
	}

	private void storeHighestVersion(float importantVersion) {
		MyIcContext.getConfiguration().getApplicationData().setServerVersion(importantVersion);
	}

	/**
	 * Called after each request finishes, so a later certificate or authentication event can't
	 * rerun a request that has already completed.
	 */
	private void clearCallbacks() {
		HttpAuthorizationUtil.removeListener(httpAuthCallback);
		SSLUtil.removeListener(sslCallback);
	}

	/** Retrieves the private and public URLs of the VCARD REST service */
	private void fetchRestServices(SessionService sessionService) {
		// Scans every service named VCARD and each of its locations, keeping the last PUBLIC and
		// last PRIVATE URL and ignoring other types. Failures are only logged, so publicUrl and
		// privateUrl keep their earlier values.
		sessionService.refreshSession(new app.service.result.ResultCallback<JsonParser>() {
			@Override
			public void onResult(ServiceResult<JsonParser> result) {
				if(result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG,"Impossible to retrieve REST services information");
				} else {
					LoggerHolder.getLogger().info(LOG_TAG,"Retrieve REST services information SUCCESS");
					try {
						JsonParser jsonParser = result.getData() ;
						int services = jsonParser.getArraySize("services");
						for(int i=0;i<services;i++) {
							JsonParser serviceEntry = jsonParser.getObjectAtIndex("services",i) ;
							if(serviceEntry.getString("name").equals("VCARD")) {
								int servers = serviceEntry.getArraySize("locations");
								for(int j=0;j<servers;j++) {
									JsonParser location = serviceEntry.getObjectAtIndex("locations",j);
									if(location.getString("urlType").equals("PUBLIC")) {
										publicUrl = location.getString("url");
									} else if(location.getString("urlType").equals("PRIVATE")) {
										privateUrl = location.getString("url");
									}
								}
							}
						}
					} catch (Exception e){
						LoggerHolder.getLogger().error(LOG_TAG,"Error while parsing REST services information",e);
					}
				}
			}
		});
	}

	/**
	 * Stopping first leaves at most one pending worker under this name; 5 * 60 * 1000 is 300000
	 * ms.
	 */
	private void startLocateMeTimer() {
		stopLocateMeTimer();
		LoggerHolder.getLogger().info(LOG_TAG, ">> TIMER START : locate me process in 5 min.");
		this.restClient.startWorker(locateMeWorker, 5 * 60 * 1000, LOCATE_ME_WORKER_NAME);
	}

	private void stopLocateMeTimer() {
		this.restClient.stopWorker(LOCATE_ME_WORKER_NAME);
	}

	/**
	 * Both base URLs are required, or the thrown Exception makes initialize report failure. Each
	 * known serviceName maps to a REST tag, and its relativeUrl is appended to both bases. Unknown
	 * names are ignored, and a repeated name overwrites the earlier pair.
	 */
	private void parseRestLocations(JsonParser jsonRestLocator) throws Exception {
		String publicBaseUrl = jsonRestLocator.getString("publicBaseUrl");
		String privateBaseUrl = jsonRestLocator.getString("privateBaseUrl");
		if((publicBaseUrl == null) || (privateBaseUrl == null)) {
			throw new Exception("Failed to retrieve needed Rest URLs");
		}

		// Register relative endpoints
		for (int i = 0; i < jsonRestLocator.getArraySize("services"); i++) {
			JsonParser serviceEntry = jsonRestLocator.getObjectAtIndex("services", i);
			String service = serviceEntry.getString("serviceName");

			if("Comlog".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_COMMUNICATION_LOG_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("InstantMessaging".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_INSTANT_MESSAGING_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Routing".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_ROUTING_MANAGEMENT_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Users".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_USER_PREFERENCES_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Supervision".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_SUPERVISION_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Presence".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_PRESENCE_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Privacy".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_PRIVACY_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Message".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_MESSAGE_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Voicemail".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_MESSAGING_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			} else if("Devices".equals(service)) {
				registerRelativeEndpoint(IcsServiceTag.ICS_DEVICES_REST,privateBaseUrl,publicBaseUrl,serviceEntry.getString("relativeUrl"));
			}
		}
	}

	/**
	 * Versions restart at 7.0, so they reflect only this response, and entries without rights are
	 * dropped first. Telephony comes after registerEntry so that its chosen version overwrites a
	 * 7.0 one. The fixed endpoints come next: core, OXO XML phone and REST pairs from preferences
	 * replace any locator values, while DM is only added if missing. Listeners are notified before
	 * startService's callback.
	 */
	private void processLocatorEntries(Vector<ServiceLocation> response) {
		highestVersion = VERSION_7_0;
		eventServerVersion = VERSION_7_0;
		List<ServiceLocation> telephonyServices = new ArrayList<>();
		for (ServiceLocation entry : response) {
			if (!entry.getRights()) {
				continue;
			}

			if (entry.getServiceName().equals(IcsServiceTag.ICS_TELEPHONY.toString())) {
				telephonyServices.add(entry);
			}
			registerEntry(entry);
		}

		registerTelephonyEndpoints(telephonyServices);

		registerCoreEndpoint();

		registerOxoXmlPhoneEndpoint();

		registerDeviceManagementEndpoint();

		// Add REST framework and locator endpoints
		registerRestEndpoints();

		storeHighestVersion(highestVersion);

		storeEventServerVersion(eventServerVersion);

		notifyListeners();

	}

	/**
	 * Throws IllegalArgumentException for a null callback before any state changes. A certificate
	 * being added or authentication failing reruns the whole call with the same arguments.
	 * forceRefresh restores the private address and the first locator path and is passed on to the
	 * locator client.
	 */
	@Override
	public void startService(String session, boolean forceRefresh, ResultCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("lookupCallback can't be null");
		}

		registerCertificateCallbacks(new DoneCallback() {

			@Override
			public void onDone() {
				startService(session, forceRefresh, callback);
			}
		});

		if (forceRefresh) {
			retryingWithPublic = false;
			locatorPath = ICS_LOCATOR_PATH;
		}

		this.userId = session;

		sendLocatorRequest(new LocatorResultCallback() {
			@Override
			public void onError(IcsServiceException exception) {
				LoggerHolder.getLogger().warn(LOG_TAG, "Unable to access localization: ", exception);
				callback.onFailure(exception);
				clearCallbacks();
			}

			@Override
			public void onSuccess(Vector<ServiceLocation> response) {
				processLocatorEntries(response);
				// A user of type OTHER becomes ICM when discovery ended on ICS_LOCATOR_API_PATH.
				if (user.getUserType() == UserType.OTHER && Objects.equals(locatorPath, ICS_LOCATOR_API_PATH)) {
					user.setUserType(UserType.ICM);
				}
				callback.onSuccess();
				clearCallbacks();
			}

		}, forceRefresh);
	}

	/** Returns the ICS URL associated to the specified service tag. This url depends on if user use private or public urls*/
	@Override
	public String getServiceUrl(IcsServiceTag tag) {
		// The side is chosen at call time, so a URL kept by a caller can go stale after a later
		// locator run switches address.
		Credentials credentials = endpoints.get(tag.toString());
		if (credentials == null) {
			LoggerHolder.getLogger().debug(LOG_TAG, "getLocation " + tag + " > null");
			return null;
		} else {
			if (usePublicUrls) {
				String toReturn = credentials.getPassword();
				LoggerHolder.getLogger().info(LOG_TAG, "getLocation " + tag + " > Public:" + toReturn);
				return toReturn;
			} else {
				String toReturn = credentials.getLogin();
				LoggerHolder.getLogger().info(LOG_TAG, "getLocation " + tag + " > Private:" + toReturn);
				return toReturn;
			}
		}
	}

	/**
	 * Only logs out the REST session built for session; the outcome is logged and nothing else
	 * changes.
	 */
	@Override
	public void reconnect(FrameworkSession session,
	                      IMyicHttpClientFactory httpClientFactory,
	                      AppServices appServices) {
		SessionService sessionService = httpRequestFactory.createEventSessionService(session, this, httpClientFactory);
		sessionService.logout(new CompletionCallback() {
			@Override
			public void onResult(ServiceError error) {
				if (error.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to logout REST");
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Logout REST SUCCESS");
				}
			}
		});
	}

	@Override
	public String getRealm() {
		// Null until fetchRestServices has stored the URL of the matching type.
		return usePublicUrls ? publicUrl : privateUrl;
	}

	@Override
	public String getServiceName(IcsServiceTag tag) {
		// Returns the private URL of the tag whatever usePublicUrls holds; null for an unknown
		// tag.
		Credentials credentials = endpoints.get(tag.toString());
		if (credentials == null) {
			return null;
		} else {
			return credentials.getLogin();
		}
	}

	/**
	 * Run by the certificate or authentication listener to restart the request that registered it.
	 */
	private interface DoneCallback {
		public void onDone();
	}

	/**
	 * Result of one locator chain; sendLocatorRequest calls at most one of these per chain.
	 */
	private interface LocatorResultCallback {
		public void onError(IcsServiceException exception);

		public void onSuccess(Vector<ServiceLocation> response);
	}

}
