/*
 * Foreground service that starts the application and its infrastructure and starts them again when
 * needed. onCreate posts a persistent notification, initializes the application, sets HTTP
 * credentials and registers the application's event handler. onStartCommand tells a normal start,
 * flagged by NORMAL_STARTUP, apart from a null intent or an alarm. In the latter case
 * startIfKilled starts the application if the data network is up, or otherwise arms a repeating
 * 30-second alarm so the attempt is retried. An acquire-session broadcast uninitializes the
 * application and marks that onDestroy should start the service again as a normal startup.
 */
package com.lorrero.myic.opentouch.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.services.DataNetworkMonitor;
import app.call.ApplicationData;
import app.logging.LoggerHolder;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.MyICIntent;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.ssl.util.SSLUtil;

/**
 * Service managing the ICS lifecycle.
 * 
 */
public class ICSService extends Service {

	private static final String TAG = "ICSService";

	/**
	 * An alarm will periodically restart this service, this is the time in ms
	 * for the interval
	 */
	private static final long ALARM_INTERVAL_MS = 30 * 1000;
		
	/**
	 * Intent key to identify if this is a normal start up from Launcher or alarm
	 */
	public static final String NORMAL_STARTUP = "normalStartup";
	
	/**
	 * Set once a normal startup is requested or a restart attempt succeeds, and never reset, so
	 * later alarm or null-intent starts of the same instance do nothing.
	 */
	private boolean normalStartupRequested = false;
	
	private BroadcastReceiver acquireSessionReceiver;
	
	private final IBinder binder = new LocalBinder();
	
	/**
	 * Written by the acquire-session receiver and by onStartCommand, and read by onDestroy;
	 * volatile makes each write visible to whichever thread reads it later.
	 */
	private volatile boolean restartOnDestroy = false;
	
	/**
	 * Binder returned from onBind to every client that binds.
	 */
	public static class LocalBinder extends Binder {
		/**
		 * returns nothing
		 */
		public void getService() {
			
		}
	}

	/**
	 * Service started by other service or alarm and not by the app, try to
	 * resume
	 */
	private void startIfKilled() {
		LoggerHolder.getLogger().info(TAG, "Start App if was killed");
		
		// After a normal startup this path returns at once, so alarm firings do not start the
		// application a second time.
		if (normalStartupRequested) {
			return;
		}
		
		if (Util.isConfigOkToStart(TAG)) {
			
			// startMyIc returns false when it has deferred the startup to the alarm; the flag then
			// stays unset so the next alarm tries again.
			if (startMyIc()) {
				setNormalStartup();
			}
			
		}
	}
	
	
	@Override
	public boolean onUnbind(Intent intent) {
		LoggerHolder.getLogger().debug(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	private void exitApplication() {
		LoggerHolder.getLogger().debug(TAG, "exitApplication");
		MyICApplication.instance().uninitialize();
	}


	@Override
	public void onCreate() {
		LoggerHolder.getLogger().info(TAG, "onCreate");
		
		super.onCreate();
		
		LoggerHolder.getLogger().userAction("ICSService started");
		
		// Any exception during setup is logged and swallowed, so onCreate still returns normally
		// even when the infrastructure was not initialized.
		try {
			Context ctx=getApplicationContext();
			PendingIntent updatePendingIntent = PendingIntent.getActivity(
					ctx, 0, MyICIntent.getLauncherIntent(ctx), Util.DEFAULT_PENDING_INTENT_FLAG);
			Notification notification =
					new NotificationCompat.Builder(ctx, "SILENT_CHANNEL_ID")
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.biz_failure_status)
					.setContentTitle(ctx.getString(R.string.notif_events_label_ko))
					.setContentText(ctx.getString(R.string.notif_events_ko))
					.setContentIntent(updatePendingIntent)
					.setColor(ctx.getResources().getColor(R.color.otc_color))
					.build();
			
			// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all
			// action.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(123456, notification);
		
			MyICApplication.instance().initialize();
		
			initializeInfra();
		} catch (Exception e) {
			LoggerHolder.getLogger().error(TAG, "Unable to initialize infrastructure", e);
		}
	}
	
	private void initializeInfra() {
		LoggerHolder.getLogger().info(TAG, "initializeInfra");
		
		MyICApplication app = (MyICApplication) getApplication();
		
		initializeHttpAuth();
		
		// From here on the application's intent broadcaster receives the infrastructure's events.
		MyIcContext.getInfrastructure().addEventHandler(app.getIntentBroadcaster());
	}
	
	private void initializeHttpAuth() {
		ApplicationData participantInfo = MyIcContext.getConfiguration().getApplicationData();
		HttpAuthorizationUtil.setCredentials(participantInfo.getLogin(), participantInfo.getPassword());
	}
	
	/**
	 * Shut down the infrastructure.
	 */
	private static void shutdownInfrastructure(InfrastructureContext infra) 
	{
		GoogleAnalyticsLogger.sendBeforeLogout();

		infra.refresh();
	}


	@Override
	public void onDestroy() {
		LoggerHolder.getLogger().userAction("ICSService stopped");
		
		InfrastructureContext infra = MyIcContext.getInfrastructure();
		
		if(infra!=null){
			try{
				// Shutdown runs on its own named thread, but join blocks onDestroy until it ends;
				// an interrupt only stops the wait, and the cleanup below still runs.
				Thread thread = new Thread(()->shutdownInfrastructure(infra));
				thread.setName("Infrastructure Shutdown");
				thread.start();
				thread.join();
			}
			catch(InterruptedException e){
				LoggerHolder.getLogger().error(TAG, "Problem occured while waiting for the Infrastructure Shutdown thread", e);
			}
		}
		
		// Listener and receiver cleanup happens whether or not an infrastructure existed.
		SSLUtil.removeAllListeners();
		HttpAuthorizationUtil.clearListeners();
		unregisterAcquireSessionReceiver();
		
		super.onDestroy();
		
		// When the acquire-session receiver has set the flag, the service asks to be started again
		// with NORMAL_STARTUP true, so the new instance takes the normal-startup path in
		// onStartCommand.
		if(restartOnDestroy){
			Intent intent = new Intent(this,ICSService.class);
			intent.putExtra(ICSService.NORMAL_STARTUP, true);
			intent.setPackage("com.lorrero.myic.opentouch");
			startService(intent);
		}
	}
	
    /**
     * define new restartOnDestroy value
     *
     * @param restartOnDestroy
     */
    static void setRestartOnDestroy(ICSService thisService, boolean restartOnDestroy) {
        thisService.restartOnDestroy = restartOnDestroy;
    }

    /**
     * unregister the acquire session receiver
     */
    static void releaseSession(ICSService thisService) {
        thisService.unregisterAcquireSessionReceiver();
    }

    /**
     * The field is not cleared after unregistering, so later calls reach unregisterReceiver again;
     * any exception it throws, such as for a receiver that is no longer registered, is only logged
     * at debug level.
     */
    private void unregisterAcquireSessionReceiver() {
        if (acquireSessionReceiver == null) {
            return;
        }
        try {
            getBaseContext().unregisterReceiver(acquireSessionReceiver);
        } catch (Exception e) {
            LoggerHolder.getLogger().debug(TAG, "safeUnregisterAcquireSession exception" + e.getMessage());
        }
    }

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		
		super.onStartCommand(intent, flags, startId);
		
		// The system delivers a null intent when it recreates a START_STICKY service with no
		// pending start, so that case is handled like an alarm.
		String txt = intent != null ? intent.toUri(Intent.URI_INTENT_SCHEME) : "NULL Intent";
		LoggerHolder.getLogger().info(TAG, "onStartCommand flags:" + flags + 
				" startid:" + startId + " " + txt);
		
		// A normal startup cancels any pending restart and drops the acquire-session receiver
		// before marking the startup as done; the extra defaults to false when absent.
		if (intent != null && intent.getBooleanExtra(NORMAL_STARTUP, false)) {
			restartOnDestroy=false;
			unregisterAcquireSessionReceiver();
			setNormalStartup();
		} else if (intent == null || Util.isAlarm(intent)) {
			startIfKilled();
		}
		
		return Service.START_STICKY;
	}

	private void setNormalStartup () {
		LoggerHolder.getLogger().verbose(TAG, "set normal Startup");
		
		// mark the normal startup as done
		normalStartupRequested = true;
	}

	
	
	private void downloadClientManagementConfig() {
		LoggerHolder.getLogger().info(TAG, "Download client management configuration");
		
		subscribeAcquireSessionIntent();
		
		InfrastructureContext infrastructure = MyIcContext.getInfrastructure();

		// The receiver is registered before this check, so it is still registered when the
		// application exits here.
		if (infrastructure.isReady() == false) {
		    LoggerHolder.getLogger().userAction("Problem with ClientManagement; exiting Application");
			LoggerHolder.getLogger().error(TAG, "Something went wrong during intialization -> exit application");
			exitApplication();
		}
	}

	/**
	 * subscribe to the acquire session Intent
	 */
    public void subscribeAcquireSessionIntent() {

        // On the broadcast the service flags a restart, uninitializes the application, unregisters
        // this receiver and stops the renewal alarm, in that order.
        acquireSessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoggerHolder.getLogger().debug(TAG, "on ACTION_MYIC_ACQUIRE_SESSION");
                ICSService.setRestartOnDestroy(ICSService.this, true);

                MyICApplication.instance().uninitialize();

                ICSService.releaseSession(ICSService.this);
                RenewRegistration.stopAlarm(context);
            }
        };

		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this
		// application.
		ContextCompat.registerReceiver(getBaseContext(), acquireSessionReceiver, new IntentFilter("act_myic2_acquire_session"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void deferStartup() {
		LoggerHolder.getLogger().info(TAG, "service not started");
		startAlarm(this);
	}

	public static void startAlarm(Context context) {
		LoggerHolder.getLogger().info(TAG, "start alarm");
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
			
 
		// ELAPSED_REALTIME does not wake the device, so a firing that falls due while the device
		// sleeps is delivered at the next wake. The first firing comes 30 s (30 * 1000 ms) from
		// now and then every 30 s until stopAlarm cancels it.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + ALARM_INTERVAL_MS, ALARM_INTERVAL_MS,
					Util.createPendingIntent(context, ICSService.class));
	}
	
	
	 
	/**
	 * stop the alarm using Alarm manager.
	 */
	public static void stopAlarm(Context context) {
		Util.stopAlarm(context, ICSService.class);
	}
	
	private boolean startMyIc() {
		LoggerHolder.getLogger().verbose(TAG, ">Start MyIC");
		DataNetworkMonitor dataNetworkMonitor = MyIcContext.getConfiguration().getDataNetworkMonitor();
        // Privacy values are set before the network check, so they are set even when startup is
        // deferred.
        MyIcContext.getInfrastructure().setPrivacyValue(Util.getDeviceImei(this),Util.getMacAddress());

		// Without data network, defer the startup
		if (dataNetworkMonitor.isAvailable()) {
            LoggerHolder.getLogger().userAction("MIC is downloading CM file");
			downloadClientManagementConfig();
			return true;
		} else {
            LoggerHolder.getLogger().userAction("MIC is not started in disconnected Mode");
			deferStartup();
			return false;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		LoggerHolder.getLogger().debug(TAG, "onBind");
		return binder;
	}

	
}
