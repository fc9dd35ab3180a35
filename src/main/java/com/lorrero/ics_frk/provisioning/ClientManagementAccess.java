package com.lorrero.ics_frk.provisioning;

import androidx.annotation.Nullable;

import com.lorrero.httpauth.util.AuthenticationListener;
import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.httpauth.util.HttpUnauthorizedException;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.SSLUnknownCertificateException;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionImpl;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.ssl.util.ConfigListener;
import com.lorrero.ssl.util.SSLUtil;

import app.logging.LoggerHolder;

import app.call.ApplicationData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.hc.client5.http.HttpResponseException;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.StringEntity;

/**
 * This class provides methods to download and send synchronization files on
 * Client Management server
 */
public class ClientManagementAccess {
	private static final String LOG_TAG = "ClientManagementAccess";
	
	/**
	 * The trailing "?" is part of the constant. In the OXE branch of the URL builder nothing is
	 * appended after the name, so this "?" is the query separator before the cache buster.
	 */
	private static final String COMMON_CONFIG_FILE = "CommonConfig.xml?";

	private static final String QOS_TICKET_PATH = "services/file_server/mobqostickets/";
	private static final String ICMMOBILE_PATH = "ICMMobile/";
	private static final String ANDROID_PATH = "Android/";
	private static final String UPDATE_FILE_NAME = "update.xml";
	private static final String MUCC_NAME = "myicmob";
	private static final String MUCC_PREFIX = MUCC_NAME + ".";
	private static final String MUCC_SUFFIX = ".xml";
	
    // Name for Client Manageemnt synchro thread
    private static final String THREAD_NAME = "CM Synchro thread";

    // Length of the IMEI
    private static final int IMEI_LENGTH = 12;

    // Used to communicate events and errors to Model
    private SynchronizationListener listener;

    // Used to download and parse the Client Management configuration
    private ClientManagementConfigParser configParser = null;

    // Listeners to Certificate management
    private ConfigListener certificateListener;
    private AuthenticationListener authListener;
    
    // IMEI of the device
    private String imei;

    // Name of the file uploaded on Client Management server
    private String cmFileName;

    // keep name of the fallback filenames
    private String firstFallbackName;
    private String secondFallbackName;

    // global variable to set the path prefix
    private String currentPathPrefix = ICMMOBILE_PATH;
    private final FrameworkSessionImpl userIdSource;
    private final ServiceRegistry serviceLocator;
    private final IMyicHttpClientFactory httpClientFactory;
    private final String dumpDirectory;

	/**
	 * ClientManagementAccess constructor
	 */
	public ClientManagementAccess(FrameworkSessionImpl userIdSource,
							      ServiceRegistry serviceLocator,
							      IMyicHttpClientFactory httpClientFactory,
							            String dumpDirectory) {
		LoggerHolder.getLogger().debug(LOG_TAG, "new ClientManagementAccess");
		this.dumpDirectory = dumpDirectory;
		this.userIdSource = userIdSource;
		this.serviceLocator = serviceLocator;
		this.httpClientFactory = httpClientFactory;
	}

	/**
	 * send status to Quality Of Service
	 *
	 * @param inventory
	 *            An inventory, as captured by a QoS probe.
	 */
	private void sendQosTicketFile(String inventory) throws Exception {
		LoggerHolder.getLogger().info(LOG_TAG, "sendQosTicket");

		CloseableHttpResponse response = null;

		// Create Http PUT message
		String requestUrl = makeQosTicketFileRequest();
		HttpPut request = new HttpPut(requestUrl);
		request.setEntity(new StringEntity(inventory,
				ContentType.TEXT_XML));

		// Send file
		response = httpClientFactory.getMyICHttpClient().execute(request);

		// Close current response to release the connection
		if (response != null) {
			// Closing releases the connection back to the client. The response status is not read
			// here.
			response.close();
		}
	}

	/**
	 * Add an extra timestamp to avoid caching
	 *
	 * @param urlString URL to timestamp
	 */
	private void appendCacheBuster(StringBuilder urlString) {
		// add " _=xxxxx" to disable caching on server
		urlString.append("_="); //$NON-NLS-1$
		// Callers must already have appended "?" or "&". The random UUID makes every request URL
		// unique.
		urlString.append(UUID.randomUUID());
	}

   /**
    * Store all configuration Params
    */
    //TODO: this method should return a result and not call the listener
    private void applyConfiguration(SynchronizationListener listener) {
        boolean switchApplication = false;

        ApplicationData applicationData = MyIcContext.getConfiguration().getApplicationData();
        IClientManagementConfig clientManagementConfig = MyIcContext.getConfiguration().getClientManagementConfig();
        // update Configuration using parser configuration parm
        if(clientManagementConfig.isOxoNode() || (applicationData.getServerVersion() <= 8.0F)) {
            if(!StringUtils.isEmpty(clientManagementConfig.getUserLogin())
                    && !clientManagementConfig.getUserLogin().equals(configParser.getUcLogin())) {
                switchApplication = true;
                // reset all credentials
                applicationData.setUserLogin(configParser.getUcLogin());
                applicationData.setPassword(null);
                applicationData.setAuthenticationToken(null);
                applicationData.setSessionToken(null);
            }
        }
        // The new configuration is stored even when a user switch was detected.
        clientManagementConfig.updateConfiguration(configParser);
        // log
        logConfig(clientManagementConfig);

        // end of synchro
        if(switchApplication) {
            listener.onError(SynchronizationError.NEW_USER_DETECTED);
        } else {
            listener.onSynchroComplete();
        }
    }

	private void doSynchro() {
        LoggerHolder.getLogger().info(LOG_TAG, "doSynchro");
        // Unregistering first keeps re-entry from the certificate and authentication callbacks
        // from adding the listeners twice.
        unregisterListeners();
        registerListeners();

		// Create configuration parser
		configParser = new ClientManagementConfigParser();

		// Download ImeiPublic file
		if (!syncImeiPublic()) {
		    // syncro already terminated
		    LoggerHolder.getLogger().info(LOG_TAG,
		            "Syncro imei public failed : abort synchro");
		    // General failures were already reported as INVALID_IMEI_PUBLIC. Certificate and 401
		    // failures are left to the registered listeners, which may start doSynchro again.
		    return;
		}

		// save name of access file
		saveCmFileName();

		// Send inventory file
        syncInventoryFile();

		// Sync update file
		syncUpdateFile();
		
		// Log config parameters missing tags
        configParser.logMissingParameters();

		// Inventory and update failures are only logged, so the configuration is applied whatever
		// their outcome.
		applyConfiguration(listener);

		// Remove listeners
		unregisterListeners();
	}

	/**
	 * Try to get the IMEIPublic file from the server
	 *
	 * @return boolean true if synchro success or not necessary, false if have
	 *         to stopped
	 */
	private boolean syncImeiPublic() {
		try {
			// Download ImeiPublic file
			downloadImeiPublicFile();
			return true;
		} catch (SSLUnknownCertificateException e) {
			LoggerHolder.getLogger().debug(LOG_TAG,
					"Synchro imei public : SSLUnknownCertificateException already managed");
		} catch (HttpUnauthorizedException e) {
			LoggerHolder.getLogger().debug(LOG_TAG,
					"Synchro imei public : HttpUnauthorizedException already managed");
		} catch (Exception e) {
			LoggerHolder.getLogger().error(LOG_TAG,
					"ERROR : synchro imei public failed", e);
            listener.onError(SynchronizationError.INVALID_IMEI_PUBLIC);
		}
		return false;
	}

	/**
	 * Try to send an inventory file to the server
	 */
	private void syncInventoryFile() {
		try {
			// Send inventory file
			sendInventory();
		} catch (SSLUnknownCertificateException e) {
			LoggerHolder.getLogger().debug(LOG_TAG,
					"Synchro inventory file : SSLUnknownCertificateException already managed");
		} catch (HttpUnauthorizedException e) {
			LoggerHolder.getLogger().debug(LOG_TAG,
					"Synchro inventory file : HttpUnauthorizedException already managed");
		} catch (Exception e) {
			LoggerHolder.getLogger().error(LOG_TAG, "ERROR : synchro inventory file failed : "
							+ e.getMessage());
		}
	}

	/**
	 * Try to send an update file request
	 */
	private void syncUpdateFile() {
		// compute path for update file request :
		// if ICMMobile prefix is used and the service is available : use
		// public update path
		// if another prefix is used and the user is an OXE user : use
		// update file of the Android directory
		// else use the update path

		String url = configParser.getUpdatePath();

		// The public update path is used only while the ICMMobile prefix is still active and the
		// service is available.
		if (currentPathPrefix.equals(ICMMOBILE_PATH)
				&& serviceLocator.isAvailable()) {
			url = configParser.getUpdatePublicPath();
		}
		UserType uType = MyIcContext.getInfrastructure().getUser().getUserType();
		// Once the Android prefix is in use, OXE users always fetch <device management
		// url>/Android/update.xml, overriding the paths above.
		if(!currentPathPrefix.equals(ICMMOBILE_PATH) &&
		   ((uType == UserType.OXE) || (uType == UserType.OXE_FLEXOFFICE))){
		    // take OXE url
		    StringBuilder sb = new StringBuilder();
		    sb.append(serviceLocator.getServiceUrl(IcsServiceTag.DEVICE_MANAGEMENT));
            // The service URL must be non-empty, since its last character is read.
            if (sb.charAt(sb.length() - 1) != '/')
                sb.append("/");
            sb.append(ANDROID_PATH).append(UPDATE_FILE_NAME);
            url = sb.toString();
		}
		// No update request is sent when no path was found.
		if (StringUtils.isEmpty(url)) {
		    LoggerHolder.getLogger().warn(LOG_TAG, "No update path found");
			return;
		}

		try {
			loadUpdateFile(url);
		} catch (SSLUnknownCertificateException e) {
			LoggerHolder.getLogger().debug(LOG_TAG,
					"Synchro update file : SSLUnknownCertificateException already managed");
		} catch (HttpUnauthorizedException e) {
			LoggerHolder.getLogger().debug(
					LOG_TAG,
					"Synchro update file : HttpUnauthorizedException already managed");
		} catch (Exception e) {
			LoggerHolder.getLogger().error(LOG_TAG, "ERROR : synchro update file failed : "
							+ e.getMessage());
		}
	}

	@Nullable
    private InputStream filterAndDumpConfig(InputStream is) {
	    List<String> list = null;
        try {
            BufferedReader reader = new BufferedReader(  new InputStreamReader(is, StandardCharsets.UTF_8));
            list = reader.lines()
                    .collect(Collectors.toList());
            String textToStore = list.stream()
                    .filter(ClientManagementAccess::isNotPasswordLine)
                    .collect(Collectors.joining("\n"));

            LoggerHolder.getLogger().info(LOG_TAG, "Dump config to: " + dumpDirectory);
            // Only the first 30 characters go to the log, or fewer if the text is shorter.
            LoggerHolder.getLogger().info(LOG_TAG, "Text is: " + textToStore.substring(0, Math.min(30, textToStore.length())));
            File file = new File(dumpDirectory, "management.txt");
            if(!file.exists()) {
                file.createNewFile();
            }

            try(BufferedWriter writer=new BufferedWriter(new FileWriter(file))) {
                writer.write(textToStore);
            }
        } catch (Exception e) {
            LoggerHolder.getLogger().info(LOG_TAG, " Error dump config" +e.getMessage()) ;
        }
        if(list != null) {

            String text = String.join("\n", list);
            return new ByteArrayInputStream(text.getBytes());
        }
        return null;
    }

    private String getStoredCmFileName(){
	    return MyIcContext.getConfiguration().getUserPreferences().getCmFileName();
    }

    private static boolean isNotPasswordLine(String line) {
	    // Case-insensitive: any line containing PASSWORD, Password, etc. is left out of the dump
	    // entirely.
	    String controlText = line.toUpperCase();
	    return !controlText.contains("PASSWORD");
    }


	/**
	 * Run synchronization in a thread
	 */
	private void runSynchro() {
        String storedImei;
        LoggerHolder.getLogger().info(LOG_TAG, "Runnig thread : " + THREAD_NAME);
        // read stored imei

        storedImei = getStoredCmFileName();
        if (!StringUtils.isEmpty(storedImei)) {
            // use stored imei
            LoggerHolder.getLogger().info(LOG_TAG, "Use stored CM filename : " + storedImei);
            cmFileName = storedImei;
        } else {
            LoggerHolder.getLogger().info(LOG_TAG, "No stored CM filename");
            cmFileName = imei;
        }

        // start synchronization
        doSynchro();
        LoggerHolder.getLogger().info(LOG_TAG, "CM Synchro thread is terminated");
	}

	/**
	 * Download imeiPublic file
	 */
	private void downloadImeiPublicFile() throws Exception {

		try {
			LoggerHolder.getLogger().info(LOG_TAG, "load imei public "
					+ cmFileName);

			// Create Http GET message
			String requestUrl = makeImeiPublicFileRequest(cmFileName);
            LoggerHolder.getLogger().info(LOG_TAG, "http Request : " + requestUrl);
			HttpGet request = new HttpGet(requestUrl);

			// add cookie Web sessionId when downloading Muc or Common config
			if (cmFileName.equals(imei)
					|| cmFileName.equals(COMMON_CONFIG_FILE)) {
				request.setHeader("Cookie",
						"AlcUserId=" + userIdSource.getSessionId()
								+ ";");
			}

			// Download imei Public file
            //TODO: this should not be a get for this...
            try (CloseableHttpResponse response = httpClientFactory.getMyICHttpClient().execute(request)) {

                // read response file
                listener.onEvent(SynchronizationEvent.IMEI_PUBLIC_FILE_DOWNLOADED);
			    try (InputStream is = response.getEntity().getContent()) {
			        // dump and filter the stream
			        InputStream dumpedStream = filterAndDumpConfig(is);
			        // A null here means the first response body could not be read, so the same
			        // request is sent again and parsed directly, without a dump.
			        if(dumpedStream != null) {
                        configParser.parseClientConfig(dumpedStream);
                    }
                    else {
                        // the target has already been consummed.
                        // lets re-issue the request
                        try (CloseableHttpResponse ressponseDone = httpClientFactory.getMyICHttpClient().execute(request);
                             InputStream isBis = ressponseDone.getEntity().getContent()) {
                            configParser.parseClientConfig(isBis);
                        }
                    }
			    }
            }
			
		} catch (HttpResponseException e) {
			// Only a 404 is retried, and each retry changes state before it recurses. ICMMobile
			// falls back to Android once, then the IMEI name falls back to the first and then the
			// second fallback name. Any other status is rethrown to the sync method.
			if ((e.getStatusCode() == 404)
					&& (currentPathPrefix.equals(ICMMOBILE_PATH))) {
				// retry in the Android directory
				currentPathPrefix = ANDROID_PATH;
			    UserType uType = MyIcContext.getInfrastructure().getUser().getUserType();
			    if((uType == UserType.OXE) || (uType == UserType.OXE_FLEXOFFICE)) {
			        cmFileName = COMMON_CONFIG_FILE;
			    }
				// For OXE users the Android retry asks for CommonConfig.xml instead of the IMEI
				// name. The IMEI-to-fallback branches then no longer match, so a later 404 is
				// rethrown.
				downloadImeiPublicFile();
			} else if ((e.getStatusCode() == 404)
					&& (cmFileName.equals(imei))
					&& !firstFallbackName.equals(imei)) {
				// retry on first fallback file
				cmFileName = firstFallbackName;
				downloadImeiPublicFile();
			} else if ((e.getStatusCode() == 404)
					&& (cmFileName.equals(firstFallbackName))
					&& !secondFallbackName.equals(firstFallbackName)) {
				// retry on second fallback file
				cmFileName = secondFallbackName;
				downloadImeiPublicFile();
			} else {
				// Other http errors
				throw e;
			}
		} finally {
			// reset httpClient to disable authentication
			if (cmFileName.equals(imei)) {
				httpClientFactory.resetHttpClients();
			}
		}
	}
	
	/**
	 * Load an update file
	 *
	 * @param url path of the update file
	 */
	private void loadUpdateFile(String url) throws Exception {
        LoggerHolder.getLogger().info(LOG_TAG, "loadUpdateFile");
        // Create Http GET message
        String requestUrl = makeUpdateFileRequest(url);
        LoggerHolder.getLogger().info(LOG_TAG, "http Request : " + requestUrl);
        HttpGet request = new HttpGet(requestUrl);
        // Send update file request
        //TODO:not a get
        try (CloseableHttpResponse response = httpClientFactory.getMyICHttpClient().execute(
                request)) {
            // read response file
            listener.onEvent(SynchronizationEvent.UPDATE_FILE_DOWNLOADED);
            try (InputStream is = response.getEntity().getContent()) {//NOSONAR
                configParser.parseUpdateInfo(is);
            }
        }
    }

	/**
	 * Log Configuration parameters
	 */
	private void logConfig(IClientManagementConfig config) {
		LoggerHolder.getLogger().info(LOG_TAG,
				"CM config pbx type: " + config.getPbxType());

		LoggerHolder.getLogger().info(LOG_TAG,
				"CM config private plan size: " + config.getPrivatePlanSize());

		LoggerHolder.getLogger().info(LOG_TAG,
				"CM config disa number: " + config.getDisaNumber());

		LoggerHolder.getLogger().info(LOG_TAG,
				"CM config voicemail number: "
						+ config.getVoicemailNumber());
		

        LoggerHolder.getLogger().info(LOG_TAG,
                "CM config prefix forward immediate: "
                        + config
                                .getCallForwardImmediate());
        LoggerHolder.getLogger().info(LOG_TAG,
                "CM config prefix cancel forward: "
                        + config
                                .getCallForwardCancelling());//NOSONAR
	}

	/**
	 * Create url request for ImeiPublic file
	 *
	 * @return url request string
	 */
	private String makeImeiPublicFileRequest(String imei) {
	    LoggerHolder.getLogger().verbose(LOG_TAG, ">makeImePublicFileRequest");

		StringBuilder urlString = new StringBuilder();

		// Add Client Management server address
		urlString.append(this.serviceLocator.getServiceUrl(IcsServiceTag.DEVICE_MANAGEMENT));
		// check slash at end of domain and add it if missing
		if (urlString.charAt(urlString.length() - 1) != '/')
			urlString.append("/");

		// current global domain prefix for file (ICMMobile or Android)
		urlString.append(currentPathPrefix);

		// add imei and set of parameters depending on access

        UserType uType = MyIcContext.getInfrastructure().getUser().getUserType();
		// Example for the ICMMobile prefix: <service
		// url>/ICMMobile/000123456789@<host>.xml?type=OTC_PHONE_ANDROID&_=<uuid>.
		urlString.append(imei);
		if (currentPathPrefix.equals(ICMMOBILE_PATH)) {
			// query for MUC (wildcard)

			urlString.append("@");

			try {
				URL mucUrl = new URL(serviceLocator.getServiceName(IcsServiceTag.DEVICE_MANAGEMENT));
				urlString.append(mucUrl.getHost());//NOSONAR
			} catch (MalformedURLException e) {
			    LoggerHolder.getLogger().error(LOG_TAG, "Device management URL returned by " +
                        "Locator is not a valid URL");
			}
			urlString.append(".xml?");

			// add parameter type to filter enterprise config
			urlString.append("type=");
			urlString.append("OTC_PHONE_ANDROID");
			urlString.append("&");

		} else if((uType == UserType.OXE) || (uType == UserType.OXE_FLEXOFFICE)) {
            // query for OXE private config

        }else {
			// query for other private config
			urlString.append("_Public.xml?");
		}

		appendCacheBuster(urlString);
		return urlString.toString();

	}

	/**
	 * Create url request for sending inventory file
	 *
	 * @return url request string
	 */
	private String makeInventoryFileRequest(String fileName) throws IOException {

	    LoggerHolder.getLogger().verbose(LOG_TAG, ">makeInventoryFileRequest");

		String urlInventory = configParser.getInventoryPath();
		String urlInventoryPublic = configParser.getInventoryPublicPath();

		StringBuilder urlString = new StringBuilder();

		// The public path is chosen only when the service is available, and the private path only
		// when it is not. An available service with no public path throws instead of using the
		// private path.
		if (this.serviceLocator.isAvailable()
				&& !StringUtils.isEmpty(urlInventoryPublic)) {
			// use public inventory path when MUC is running
			urlString.append(urlInventoryPublic);
		} else if(!this.serviceLocator.isAvailable()
		          && !StringUtils.isEmpty(urlInventory)) {
			// use inventory path when MUC is not running
			urlString.append(urlInventory);
		} else {
			// No inventory address found
			throw new IOException("Inventory URL is not available");
		}

		// check slash at end of domain and add it if missing
		if (urlString.charAt(urlString.length() - 1) != '/')
			urlString.append("/");

		// Example: <inventory path>/myicmob.000123456789.xml?_=<uuid>.
		urlString.append(MUCC_PREFIX);
		urlString.append(fileName);
		urlString.append(MUCC_SUFFIX);

		urlString.append("?");

		appendCacheBuster(urlString);

		return urlString.toString();
	}

	/**
	 * Create url request for sending quality of service ticket file
	 *
	 * @return url request string
	 */
	private String makeQosTicketFileRequest() {
	    LoggerHolder.getLogger().verbose(LOG_TAG, ">makeQosTicketFileRequest");
		StringBuilder urlString = new StringBuilder();

		// Add Client Management server address
		urlString.append(this.serviceLocator.getServiceUrl(IcsServiceTag.ICS_BASE_URL));

		// check slash at end of domain and add it if missing
		if (urlString.charAt(urlString.length() - 1) != '/')
			urlString.append("/");

		// path of the QoS ticket files
		urlString.append(QOS_TICKET_PATH);

		// add imei
		urlString.append(MUCC_NAME);
		// Same file name scheme as the inventory upload, under the QoS ticket path of the base
		// service URL.
		urlString.append(".");
		urlString.append(cmFileName);
		urlString.append(MUCC_SUFFIX);
		// add query separator after .xml
		urlString.append("?");

		appendCacheBuster(urlString);

		return urlString.toString();
	}

	/**
	 * Create url request for update file
	 *
	 * @return url request string
	 */
	private String makeUpdateFileRequest(String pathValue) {

	    LoggerHolder.getLogger().verbose(LOG_TAG, ">makeUpdateFileRequest");
		StringBuilder urlString = new StringBuilder();

		// Add update file path
		urlString.append(pathValue);
		// add query separator
		urlString.append("?");

		appendCacheBuster(urlString);

		return urlString.toString();
	}

	/**
	 * Registers Certificate and Authentication listeners
	 */
	private void registerListeners() {

		// create listener for SSL CertificateManager
		certificateListener = new ConfigListener() {

			@Override
			public void onConfigChanged() {
				LoggerHolder.getLogger().userAction("certificate Rejected");
				unregisterListeners();
			}

			@Override
			public void onCertificateAdded() {
				LoggerHolder.getLogger().userAction("certificate Added");
				// Accepting a certificate re-runs the whole synchronization from the start.
				doSynchro();
			}
		};

		SSLUtil.addListener(certificateListener);

		// create listener for HTTP Authentication
		authListener = new AuthenticationListener() {

			@Override
			public void onAuthenticationSucceeded() {
				unregisterListeners();
			}

			@Override
			public void onAuthenticationFailed() {
				// A failed authentication also starts the synchronization again; success only
				// removes the listeners.
				doSynchro();
			}
		};

		HttpAuthorizationUtil.addListener(authListener);

	}

	/**
	 * Unregisters certifcate and Authentication listeners
	 */
	private void unregisterListeners() {
		HttpAuthorizationUtil.removeListener(authListener);
		SSLUtil.removeListener(certificateListener);
	}

	/**
	 * Save MUC after my first synchronization
	 */
	private void saveCmFileName() {

		// if stored Imei equals myic file name do nothing
		if (cmFileName.equals(imei)) {
			return;
		}

		// save name of the access file name in preferences for next executions
		MyIcContext.getConfiguration().getUserPreferences().setCmFileName(cmFileName);
	}

	/**
	 * Send inventory to the server
	 *
	 * @throws IOException
	 */
	private void sendInventory() throws Exception {

		CloseableHttpResponse response = null;

		LoggerHolder.getLogger().info(LOG_TAG, "sendInventory");

		// Create Http PUT message
		String requestUrl = makeInventoryFileRequest(cmFileName);

		HttpPut request = new HttpPut(requestUrl);
        String inventory = MyIcContext.getConfiguration().getInventoryFileBuilder().build();
		request.setEntity(new StringEntity(inventory,
				ContentType.TEXT_XML));

		// Send inventory
		response = httpClientFactory.getMyICHttpClient().execute(request);

		// Close current response to release the connection
		if (response != null) {
			response.close();
		}

        // Sent only after the PUT call returned without throwing.
        listener.onEvent(SynchronizationEvent.INVENTORY_FILE_SENT);
	}

	/******************************************************************************************/
	/***************************** Public section *********************************************/
	/******************************************************************************************/

    public void shutdown() {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">shutdown");
        // remove listeners if synchro is in progress
        unregisterListeners();
    }

    /**
     * Perform the synchronization between ICS and Client Management.
     *
     * @param fbName1  First fallback Name of the configuration
     * @param fbName2  Second fallback Name of the configuration
     * @param imeiInit Imei of the device
    */
	public void synchronize(String fbName1, String fbName2, String imeiInit, SynchronizationListener listener) {
		LoggerHolder.getLogger().info(LOG_TAG, "synchronize");

        this.listener = listener;

		// Store fallbacks name
		if (fbName1 != null) {
			// Fallback names are upper-cased; a null name becomes an empty string.
			firstFallbackName = fbName1.toUpperCase();
		} else {
			firstFallbackName = "";
		}
		if (fbName2 != null) {
			secondFallbackName = fbName2.toUpperCase();
		} else {
			secondFallbackName = "";
		} 

		// Store imei
		if (imeiInit != null) {
		    if(MyIcContext.getInfrastructure().getUser().getUserType() == UserType.OTHER) {
 	            // add 0 if imei.length < 12
		        while(imeiInit.length() < IMEI_LENGTH)
		            imeiInit = "0" + imeiInit;
			    imei = imeiInit;
		    } else {
		        // For other user types a non-empty mobile id replaces the IMEI as "MOBILE_<id>".
		        // An empty id keeps the IMEI unpadded.
		        String mUserId = serviceLocator.getServiceName(IcsServiceTag.MOBILE_ID_FOR_CONFIG);
		        if(StringUtils.isEmpty(mUserId))
		            imei = imeiInit;
		        else
		            imei = "MOBILE_" + mUserId;
		    }
		} else {
			// no IMEI
			imei = "";
		}
		// create thread to synchronize
		new Thread(this::runSynchro, THREAD_NAME).start();
	}

	/**
	 * perform quality of service synchronization with configured connection
	 *
     * @param inventory inventory to sync with quality Of service
	 */
	public void syncQosTicket(String inventory) {
		// Send qos ticket file
		try {
			sendQosTicketFile(inventory);
		} catch (SSLUnknownCertificateException e) {
			LoggerHolder.getLogger().debug(LOG_TAG,
					"Synchro QOS ticket file : SSLUnknownCertificateException already managed");
		} catch (HttpUnauthorizedException e) {
			LoggerHolder.getLogger().debug(LOG_TAG,
					"Synchro QOS ticket file : HttpUnauthorizedException already managed");
		} catch (Exception e) {
			LoggerHolder.getLogger().error(LOG_TAG,
					"ERROR : synchro QOS ticket file failed : " + e.getMessage());
		}
	}

    /**
     *
     * The callback interface used to access the synchronization service.
     *
     */
    public interface SynchronizationListener {

        public void onEvent(SynchronizationEvent event);
        public void onSynchroComplete();
        public void onError(SynchronizationError error);
    }
}
