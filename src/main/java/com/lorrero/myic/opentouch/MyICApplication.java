/*
 * Boots the app's process-wide wiring. onCreate builds the AndroidPlateformServices registry, the
 * preferences, the logger, the SSL store and the notification channels, and publishes the registry
 * through MyIcContext.setConfiguration. A later call to initialize() creates the phone, network,
 * screen and worker components in dependency order, applies any MDM file and binds ICSService. The
 * bind callback then finishes setup and moves MyIcContext to INITIALIZED. uninitialize() tears
 * these down and ends in STOPPED, which the bind callback checks so that a late connection does
 * nothing. Most components reached through the getters stay null until initialize() or the service
 * connection has run.
 */
package com.lorrero.myic.opentouch;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;

import app.call.ApplicationData;
import app.call.CallState;
import crypto.AudioCipher;
import app.logging.LoggerHolder;
import app.services.AppServices;
import app.services.DeviceSleepLock;
import app.services.FileAccessService;
import app.wearable.WearableStateNotifier;

import com.cyrero.common.numbering.AlcNumberingConfig;
import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.application.MyIcContext.ApplicationState;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.list.PlayableMessageList;
import com.lorrero.ics_frk.notifier.IMyICNotifier;
import com.lorrero.ics_frk.offlineservices.OfflineService;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.crashreport.AppCenterManager;
import com.lorrero.myic.opentouch.log.AndroidLogger;
import com.lorrero.myic.opentouch.nfc.NFCAndQRCodeSwitchHelper;
import com.lorrero.myic.opentouch.periodicworker.PeriodicWorkerManager;
import com.lorrero.myic.opentouch.preferences.DataStorage;
import com.lorrero.myic.opentouch.preferences.MDMConfiguration;
import com.lorrero.myic.opentouch.preferences.PreferencesFactory;
import com.lorrero.myic.opentouch.service.ICSService;
import com.lorrero.myic.opentouch.service.RenewRegistration;
import com.lorrero.myic.opentouch.sip.SqualeWrapper;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.businesscontactscache.BusinessContactsCache;
import com.lorrero.myicm.datanetworkmonitor.DataNetworkMonitor;
import com.lorrero.myicm.gui.helpers.BluetoothHelper;
import com.lorrero.myicm.localcontact.ContactImageHelper;
import com.lorrero.myicm.localcontact.ImAddressWriter;
import com.lorrero.myicm.localcontact.LocalContactSearcherFactory;
import com.lorrero.myicm.phone.MakeCallHelper;
import com.lorrero.myicm.phone.PhoneStateMachine;
import com.lorrero.ssl.util.SSLInitException;
import com.lorrero.ssl.util.SSLUtil;

import app.inventory.DeviceInfoXmlBuilder;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParserException;

public class MyICApplication extends Application
{
  private static final String TAG = "MyICApplication";

  private static final String STORE_DIR = "store";

  /**
   * Together with RANDOM_BITS this shapes the generated app id: 130 random bits printed in base 32
   * take at most 26 digits, since each digit carries 5 bits.
   */
  private static final int RADIX = 32;

  private static final int RANDOM_BITS = 130;

  public static final String LOCK_TAG = "myic:MyICApplication";

  private AndroidLogger logger = null;
  private PowerManager.WakeLock wakeLock = null;
  private ScreenStateReceiver screenStateReceiver;
  private FileAccessService fileAccessService;
  private WallHelper wallHelper;
  private PeriodicWorkerManager periodicWorkerManager;
  private static final String PREFERENCES_NAME  = "myic";
  /**
   * Set at the start of onCreate, so instance() returns null before that.
   */
  private static MyICApplication instance;
  private AndroidPlateformServices platformServices;
  private BusinessContactsCache businessContactsCache;
  private NFCAndQRCodeSwitchHelper nfcAndQRCodeSwitchHelper;
  /**
   * Default handler found when onCreate installs its own; handleUncaughtException forwards to it
   * after logging.
   */
  private Thread.UncaughtExceptionHandler previousUncaughtExceptionHandler;

  private MakeCallHelper makeCallHelper;
  private PhoneStateMachine phoneStateMachine;
  private OfflineService offlineService;
  private DataNetworkMonitor dataNetworkMonitor;
  private MyICEventHandler intentBroadcaster;
  private IMyICNotifier serviceConnectedNotifier;
  private BluetoothHelper bluetoothHelper;
  private ApplicationEventsHandler applicationEventsHandler;
  private PreferencesFactory preferencesFactory;

  /**
   * Bound in bindIcsService. Android reports the binding asynchronously, so the rest of setup runs
   * after bindService has returned.
   */
  private final ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
      // uninitialize() may have run while the bind was pending; in that case nothing is created
      // and the state stays STOPPED.
      if (MyIcContext.getApplicationState() == ApplicationState.STOPPED) {
        LoggerHolder.getLogger().warn(TAG, "ICS service connected after user exit application");
        return;
      }

      // The offline service reads the action manager, screen monitor, worker manager and network
      // monitor, which initialize() created before binding; the NFC helper likewise needs
      // periodicWorkerManager.
      createOfflineService();
      createNfcHelper();
      // The listener runs before createWallHelper and before INITIALIZED is set, so on the first
      // connection getWallHelper() still returns null inside it.
      dispatchServiceConnected();
      LoggerHolder.getLogger().debug(TAG, "serviceConnected");
      createWallHelper();

      // Replaces the INITIALIZING value that initialize() set after requesting the bind.
      MyIcContext.setApplicationState(ApplicationState.INITIALIZED);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      LoggerHolder.getLogger().debug(TAG, "serviceDisconnected");
    }
  };

  /**
   * Only one notifier is held; with none registered, the connection passes silently.
   */
  private void dispatchServiceConnected() {
    if (serviceConnectedNotifier != null) {
      serviceConnectedNotifier.onNotify();
    }
  }

  /**
   * Re-evaluated on each call: the MDM flag is cleared first and set again only when the MDM file
   * exists, so removing the file turns the flag off.
   */
  private void applyMdmConfiguration() {
    UserAttributes attributes = preferencesFactory.createUserPreferences();
    ApplicationData applicationData = MyIcContext.getConfiguration().getApplicationData();
    applicationData.setConfiguredFromMdm(false);
    MDMConfiguration mdmConfiguration = null;
    // A parse or read failure leaves mdmConfiguration null, which is then handled like an absent
    // file.
    try {
      mdmConfiguration = new MDMConfiguration();
    } catch (XmlPullParserException e) {
      LoggerHolder.getLogger().info(TAG, "Unable to parse MDMConfiguration file " + e.getMessage());
    } catch (IOException e) {
        LoggerHolder.getLogger().info(TAG, "unexisting MDMConfiguration file " + e.getMessage() );
    }
    if (mdmConfiguration != null && mdmConfiguration.isExistingFile()) {
      String url1 = mdmConfiguration.getIcsPublicURL();
      String url2 = mdmConfiguration.getIcsPrivateURL();
      String proxyLogin = mdmConfiguration.getRpLogin();
      applicationData.setConfiguredFromMdm(true);

      // Each value is written only when it is non-empty and differs from the value it is compared
      // with, so an empty MDM entry never erases a stored setting.
      if (!StringUtils.isEmpty(url1) && !url1.equals(attributes.getTitle())) {
        attributes.setNote(url1);
      }
      if (!StringUtils.isEmpty(url2)&&!url2.equals(attributes.getEmail()))
        attributes.setAlias(url2);
      // A new proxy login clears the saved password, so the old password is not kept alongside the
      // new login.
      if (!StringUtils.isEmpty(proxyLogin) && !proxyLogin.equals(applicationData.getRpLogin())) {
        applicationData.setRpLogin(proxyLogin);
        applicationData.setRpPassword(null);
      }
    }
  }

  private void initNumberingConfig() {
    // Installs a process-wide loader through a static setter; initialize() runs this before the
    // phone components are created.
    AlcNumberingConfig.setNumberingConfigLoader(new NumberingConfigLoader(getBaseContext()));
  }

  private void unbindIcsService() {
    try {
      // unbindService throws IllegalArgumentException when the connection is not bound; the catch
      // lets uninitialize() carry on with the remaining teardown.
      unbindService(serviceConnection);
    }
    catch (Exception ex) {
      LoggerHolder.getLogger().info(TAG, "Error unbinding myicm service", ex);
    }
  }

  private void initGuiHelper() {
     bluetoothHelper = new BluetoothHelper(this);
  }

  public static MyICApplication instance() {
    return instance;
  }

  private void initDataNetworkMonitor() {
    // Shared through the registry. initServices, initPhoneStateMachine, initEventHandlers and the
    // bind callback all read this field, so it is created before them.
    dataNetworkMonitor  = new DataNetworkMonitor(this);
    platformServices.setDataNetworkMonitor(dataNetworkMonitor);
  }

  private void initGsmPhone() {
    // Created before initServices and initPhoneStateMachine, which read it back through
    // platformServices.getGsmPhone().
    GsmPhone gsmPhone = new GsmPhone(logger, (AudioManager)getSystemService(AUDIO_SERVICE), platformServices, getApplicationContext());
    platformServices.setGsmPhone(gsmPhone);
  }

  private void createNfcHelper() {
   nfcAndQRCodeSwitchHelper = new NFCAndQRCodeSwitchHelper(this, periodicWorkerManager);
  }

  private void createOfflineService() {
    // getPhoneStateContext() resolves the routing service from MyIcContext at this moment; the
    // result is not cached here.
    offlineService = new OfflineService(MyIcContext.getInfrastructure().getActionManager(),platformServices.getScreenStateMonitor(), platformServices.getPeriodicWorkerManager(), instance().getPhoneStateContext(), MyIcContext.getInfrastructure(), dataNetworkMonitor);
  }

  private void initPeriodicWorkerManager() {
    periodicWorkerManager = new PeriodicWorkerManager(getApplicationContext());
    // Stored in the registry so that createOfflineService can read it from there; uninitialize()
    // later calls unregisterWorkers() on it.
    platformServices.setPeriodicWorkerManager(periodicWorkerManager);
  }

  private void initPhoneStateMachine() {
    phoneStateMachine = new PhoneStateMachine(this, platformServices.getGsmPhone(), dataNetworkMonitor, preferencesFactory);
    makeCallHelper = new MakeCallHelper(phoneStateMachine);
  }

  private void registerScreenStateReceiver() {
        // One receiver serves both as the screen-state monitor and for the screen-off and
        // screen-on broadcasts. A single unregisterReceiver in uninitialize() removes both
        // filters.
        screenStateReceiver = new ScreenStateReceiver();

        platformServices.setScreenStateMonitor(screenStateReceiver);

        IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filterOff);
        IntentFilter filterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenStateReceiver, filterOn);
  }

  private void initSipPhone() {
    platformServices.setSipPhone(new SipPhone(logger, (AudioManager) getSystemService(AUDIO_SERVICE)));
  }

  private void initEventHandlers() {

    intentBroadcaster = new MyICEventHandler(this);
    // Handlers are asked in registration order. phoneStateMachine therefore sees each event before
    // applicationEventsHandler and can stop it from reaching that handler or being broadcast.
    intentBroadcaster.registerHandler(phoneStateMachine);
    applicationEventsHandler = new ApplicationEventsHandler(this, dataNetworkMonitor);
    intentBroadcaster.registerHandler(applicationEventsHandler);
  }

  private void createWallHelper() {
      wallHelper  = new WallHelper(this, dataNetworkMonitor);
  }

  private String getOrCreateAppId() {
    String appId;
    // The id is stored through setAppId; later calls return the stored value for as long as it is
    // non-empty.
    appId = platformServices.getApplicationData().getAppId();
    if (StringUtils.isEmpty(appId)) {
      SecureRandom random = new SecureRandom();
      // BigInteger(130, random) is uniform in 0..2^130-1, and in base 32 this gives up to 26
      // characters, fewer when the leading bits are zero.
      appId = new BigInteger(RANDOM_BITS, random).toString(RADIX);
      platformServices.getApplicationData().setAppId(appId);
    }
    return appId;
  }

  private void initWakeLock() {
    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    // A partial lock keeps the CPU running while the screen may stay off.
    wakeLock = pm.newWakeLock(
            PowerManager.ACQUIRE_CAUSES_WAKEUP |
            PowerManager.PARTIAL_WAKE_LOCK, LOCK_TAG);
    // With reference counting, each acquire() needs its own release(). The isHeld() guard below
    // stops an extra release from throwing, and onTerminate loops until the count reaches zero.
    wakeLock.setReferenceCounted(true);
    platformServices.setDeviceSleepLock(new DeviceSleepLock() {
      @Override
      public void acquire() {
        wakeLock.acquire();
      }

      @Override
      public void release() {
        if (wakeLock.isHeld()) {
          wakeLock.release();
        }
      }
    });
  }

  private void bindIcsService() {
    LoggerHolder.getLogger().info(TAG, "initialize services");
    Intent serviceIntent = new Intent(this, ICSService.class);
    // BIND_AUTO_CREATE starts ICSService if it is not running; completion is reported to
    // serviceConnection, not to this method.
    bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  private void initSsl() {
    try {
      ApplicationData appData = MyIcContext.getConfiguration().getApplicationData();
      String sslPassword = appData.getSslPassword();
      // The password is generated on first use and kept in ApplicationData; later calls reuse it
      // to open the key store in the store directory.
      if (sslPassword == null) {
        sslPassword = SSLUtil.generatePassword();
        appData.setSslPassword(sslPassword);
      }
      SSLUtil.init(fileAccessService.openFile(STORE_DIR), sslPassword);
    }
    catch (SSLInitException e) {
      // The failure is only logged, and startup continues.
      LoggerHolder.getLogger().error(TAG, "Unable to initialize SSL", e);
    }
  }

  private void initServices() {
    // The notification service is built from the GSM phone and the network monitor, so
    // initGsmPhone and initDataNetworkMonitor must already have run.
    MyIcContext.setNotificationService(new SqualeWrapper(this.getApplicationContext(), dataNetworkMonitor, platformServices.getGsmPhone()));
    initSipPhone();
    // The SIP phone is registered, but the GSM phone is made the current phone.
    platformServices.setCurrentPhone(platformServices.getGsmPhone());
    RenewRegistration.startAlarm(this);
    AppCenterManager.getInstance(this);
  }

  private File getAppDir(String name) {
      Context context = getApplicationContext();

      // getDir creates the named directory in app-private storage if it is missing;
      // fileAccessService maps openFile(name) to this method.
      return context.getDir(name, Context.MODE_PRIVATE);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Published before the rest so that helpers built during startup can call instance().
    instance = this;

    // A builder with no detect options yields a policy with no checks, and it replaces any VM
    // policy set earlier.
    StrictMode.VmPolicy newPolicy = new StrictMode.VmPolicy.Builder()
            .build();
    StrictMode.setVmPolicy(newPolicy);

    fileAccessService = name -> getAppDir(name);
    // The registry is filled before MyIcContext.setConfiguration publishes it; the preferences
    // factory is only added after publication.
    platformServices = new AndroidPlateformServices();

    ContactImageHelper bitmapCreator = new ContactImageHelper();
    platformServices.setLocalContactModifier(new ImAddressWriter(this));
    platformServices.setBitmapCreator(bitmapCreator);
    platformServices.setInventoryFileBuilder(new DeviceInfoXmlBuilder());
    platformServices.setFileAccessService(fileAccessService);
    platformServices.setG72xDecoder(new G72xDecoder());
    platformServices.setLocalContactSearcherFactory(new LocalContactSearcherFactory());
    platformServices.setChunkRequestBuilder(new ChunkRequestBuilder(this));
    // The trailing separator lets callers append a file name directly.
    platformServices.setConfigSavePath(getExternalFilesDir().getAbsolutePath() + File.separator);
    MyIcContext.setConfiguration(platformServices);

    SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    DataStorage prefMgr = new DataStorage(settings, getApplicationContext());
    preferencesFactory  = new PreferencesFactory(prefMgr);

    platformServices.setPreferencesFactory(preferencesFactory);

    // The key is the app id, generated on the first call and returned from ApplicationData
    // afterwards.
    AudioCipher.setKey(getOrCreateAppId());
    logger = new AndroidLogger(preferencesFactory.createUserPreferences().getAlias(), getBaseContext());

    // Registered before initSsl so that its error path can log through LoggerHolder.
    LoggerHolder.setLogger(logger);
    logger.info(TAG, ">>>> MyIC Application start <<<<");
    logger.info(TAG, Util.getMyICVersion(this));

    initSsl();
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
        // The three channels differ only in importance (MIN, LOW, DEFAULT), and badges are off on
        // all of them; notifications pick a channel by these string ids.
        NotificationChannel notificationChannel = new NotificationChannel("SERVICE_CHANNEL_ID", getString(R.string.channel_service_description), NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setShowBadge(false);
        notificationManager.createNotificationChannel(notificationChannel);

        NotificationChannel notificationSilent = new NotificationChannel("SILENT_CHANNEL_ID", getString(R.string.channel_silent_description), NotificationManager.IMPORTANCE_LOW);
        notificationSilent.setShowBadge(false);
        notificationManager.createNotificationChannel(notificationSilent);

        NotificationChannel notificationNoisy = new NotificationChannel("NOISY_CHANNEL_ID", getString(R.string.channel_noisy_description), NotificationManager.IMPORTANCE_DEFAULT);
        notificationNoisy.setShowBadge(false);
        notificationManager.createNotificationChannel(notificationNoisy);

    }

    // Installed last, so logger is non-null inside the handler. Any default handler set earlier is
    // kept and called after logging.
    previousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handleUncaughtException(thread, ex));
  }

    /**
     * Logging happens before delegation, so the record exists whatever the earlier handler does.
     * With no earlier handler, the exception is wrapped and rethrown.
     */
    private void handleUncaughtException(Thread thread, Throwable ex) {
    logger.info(TAG, "Got an unhandled exception in thread" + thread.getName(), ex);

    if (previousUncaughtExceptionHandler != null) {
      previousUncaughtExceptionHandler.uncaughtException(thread, ex);
      return;
    }
    throw new RuntimeException(ex);
  }

  @Override
  public void onTerminate(){
    super.onTerminate();
    LoggerHolder.getLogger().info(TAG, "onTerminate");
    if (wakeLock != null) {
      // The lock is reference counted, so one release may leave it held; the loop drops every
      // outstanding acquire.
      while (wakeLock.isHeld()) {
        wakeLock.release();
      }
    }
  }

  public void bringApplicationOnForeground() {
    LoggerHolder.getLogger().info(TAG, "bringApplicationOnForeground");
    Intent notificationIntent = new Intent("act_myic2_bring_app_to_front");
    // NEW_TASK is required to start an activity from a non-activity context such as the
    // Application. setPackage keeps the implicit action inside this app.
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    notificationIntent.setPackage("com.lorrero.myic.opentouch");
    instance().startActivity(notificationIntent);
  }

  public BusinessContactsCache getBusinessContactsCache() {
    return businessContactsCache;
  }

  public File getExternalFilesDir() {
    return  getApplicationContext().getExternalFilesDir(null);
  }

  public MyICEventHandler getIntentBroadcaster() {
    return intentBroadcaster;
  }

  public MakeCallHelper getMakeCallHelper() {
    return makeCallHelper;
  }

  public NFCAndQRCodeSwitchHelper getNfcAndQRCodeSwitchHelper() {
    return nfcAndQRCodeSwitchHelper;
  }

  public OfflineService getOfflineService() {
    return offlineService;
  }

  /**
   * Read from MyIcContext on each call and never stored on this object.
   */
  public CallState getPhoneStateContext() {
    return MyIcContext.getRoutingService();
  }

  public PhoneStateMachine getPhoneStateMachine() {
    return phoneStateMachine;
  }

  public AppServices getPlatformServices() {
    return platformServices;
  }

  public ScreenStateReceiver getScreenStateReceiver() {
    return screenStateReceiver;
  }

  public ItemList<IContact> getSearchResultsList() {
    return MyIcContext.getInfrastructure().getContacts();
  }

  public final PlayableMessageList getVoicemailList() {
    return MyIcContext.getInfrastructure().getItemList();
  }

  public WallHelper getWallHelper() {
    return wallHelper;
  }

  /**
   * Pass null to build a fresh cache from fileAccessService and the bitmap creator. If
   * construction throws, the error is only logged, the field stays null and the registry is not
   * updated.
   */
  public void initBusinessContactsCache(BusinessContactsCache preCreatedBusinessContactsCache) {
    LoggerHolder.getLogger().debug(TAG, ">initBusinessContactsCache");
    try {
      businessContactsCache = preCreatedBusinessContactsCache;
      if (businessContactsCache == null) {
        businessContactsCache = new BusinessContactsCache(this, fileAccessService, platformServices.getBitmapCreator());
      }
      platformServices.setBusinessContactsCache(businessContactsCache);
    } catch (Exception ex) {
      LoggerHolder.getLogger().error(TAG, "BusinessContactsCache creation EXCEPTION; " + ex.getMessage());
    }

  }


  public void initSmartwatchManager() {
    // Without the Bluetooth connect permission, the wearable state is left unchanged.
    if (BluetoothHelper.hasBluetoothConnectPermission()) {
      WearableStateNotifier.updateConnection(this, BluetoothHelper.isWearableAvailable());
    }
  }

  /**
   * Must follow onCreate, which supplies platformServices, preferencesFactory, fileAccessService
   * and the logger. The order below matters: the screen receiver and worker manager come before
   * the bind, the GSM phone and network monitor before initServices, and the phone state machine
   * before the event handlers. INITIALIZING is set only after the bind has been requested.
   */
  public void initialize() {
    LoggerHolder.getLogger().info(TAG, "initialize");

    // Disable DNS caching
    System.setProperty("networkaddress.cache.ttl" , "0");

    // Initialize HTTP authentication context
    HttpAuthorizationUtil.initContext();

    registerScreenStateReceiver();

    initPeriodicWorkerManager();

    initNumberingConfig();
    initGsmPhone();
    initDataNetworkMonitor();
    initServices();
    initPhoneStateMachine();

    initWakeLock();

    initEventHandlers();

    // Applied before bindIcsService, so the MDM values are in place when the connection callback
    // runs.
    applyMdmConfiguration();
    bindIcsService();

    initGuiHelper();
    initSmartwatchManager();
    initBusinessContactsCache(null);
    MyIcContext.setApplicationState(ApplicationState.INITIALIZING);
  }

  /**
   * Each refresh setter in this group forwards to MyIcContext's infrastructure and does nothing
   * when no infrastructure is set.
   */
  public void setCallBacksRefreshNeeded() {
    if (MyIcContext.getInfrastructure() != null)
      MyIcContext.getInfrastructure().refreshCallBacks();
  }

  public void setDeferredImsRefreshNeeded() {
    if (MyIcContext.getInfrastructure() != null)
      MyIcContext.getInfrastructure().refreshDeferredIms();
  }

  public void setLogsRefreshNeeded() {
    if (MyIcContext.getInfrastructure() != null)
      MyIcContext.getInfrastructure().refreshLogs();
  }

  public void setOxoImSessionsRefreshNeeded() {
    if (MyIcContext.getInfrastructure() != null)
      MyIcContext.getInfrastructure().refreshOxoImSessions();
  }

  public void setScheduleConfRefreshNeeded() {
    if (MyIcContext.getInfrastructure() != null)
      MyIcContext.getInfrastructure().refreshScheduleConf();
  }

  /**
   * Replaces any earlier notifier; only the notifier present when onServiceConnected fires is
   * called.
   */
  public void setServiceConnectedNotifer(IMyICNotifier notifier) {
    this.serviceConnectedNotifier = notifier;
  }

  public void setVoicemailRefreshNeeded() {
    if (MyIcContext.getInfrastructure() != null)
      MyIcContext.getInfrastructure().refreshVoicemails();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    LoggerHolder.getLogger().info(TAG, "onTrimMemory:" + level + " state:" + MyIcContext.getApplicationState().name());
    // Critical pressure starts the ICSService alarm unless the app is stopped; any other level
    // stops it only in STARTED. For example, the critical level while STOPPED fails the first
    // test, and STOPPED is not STARTED, so neither call happens.
    if ( level == TRIM_MEMORY_RUNNING_CRITICAL
            && MyIcContext.getApplicationState() != ApplicationState.STOPPED) {
      ICSService.startAlarm(this);
    }
    else if (MyIcContext.getApplicationState() == ApplicationState.STARTED) {
      ICSService.stopAlarm(this);
    }
  }

  public void uninitialize() {
    // Returns early only for STOPPED.
    if (MyIcContext.getApplicationState() == ApplicationState.STOPPED) {
      LoggerHolder.getLogger().info(TAG, "already unintializing services");
      return;
    }
    LoggerHolder.getLogger().info(TAG,"unintialize services");

    MyIcContext.setApplicationState(ApplicationState.STOPPING);

    MyIcContext.getNotificationService().stop();

    if (wallHelper != null) {
      wallHelper.shutdown();
    }

    // Unbinding before the stopService call below matters, because a bound service stays alive
    // while clients remain bound.
    unbindIcsService();

    dataNetworkMonitor.stop();
    phoneStateMachine.release();

    if (offlineService != null) {
      offlineService.stopPeriodicRefresh();
    }

    // The monitor is cleared after unregistering, so the receiver is unregistered at most once per
    // registration.
    if (platformServices.getScreenStateMonitor() != null) {
      unregisterReceiver(screenStateReceiver);
      platformServices.setScreenStateMonitor(null);

    }
    applicationEventsHandler.stop();

    if (bluetoothHelper != null) {
      bluetoothHelper.release();
    }

    if (nfcAndQRCodeSwitchHelper != null) {
      nfcAndQRCodeSwitchHelper.stop();
    }

    businessContactsCache.close();
    periodicWorkerManager.unregisterWorkers();
    // Package-limited broadcast, sent after the components are stopped and before ICSService is
    // stopped.
    Intent i = new Intent("act_myic2_finish");
    i.setPackage("com.lorrero.myic.opentouch");
    sendBroadcast(i);
    Intent intent = new Intent(this, ICSService.class);
    intent.setPackage("com.lorrero.myic.opentouch");
    stopService(intent);

    // Set last; after this, a late onServiceConnected returns early and a repeated uninitialize()
    // logs and returns.
    MyIcContext.setApplicationState(ApplicationState.STOPPED);
  }
}
