/*
 * Periodically renews the notification registration and stops the infrastructure when the offline
 * service is not connecting. startAlarm arms a single alarm ten minutes ahead. When it fires, the
 * service runs renewSessions on a new thread and arms the next alarm, so the chain continues until
 * stopAlarm cancels it. The service cannot be bound, and the system does not recreate it after it
 * is killed.
 */
package com.lorrero.myic.opentouch.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.util.Util;

import app.logging.LoggerHolder;

public class RenewRegistration extends Service {

	private static final String TAG = "RenewRegistration";

	/**
	 * 10 * 60 * 1000 = 600000 ms, so renewals are ten minutes apart.
	 */
	private static final long RENEW_INTERVAL_MS = 10 * 60 * 1000;

	/**
	 * Cached on first use, and later calls reuse it whatever context they pass.
	 */
	private static AlarmManager alarmManager;

	Runnable renewTask = () -> {renewSessions();};

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {

		super.onStartCommand(intent, flags, startId);

		String txt = Util.dumpIntent(intent);
		LoggerHolder.getLogger().info(TAG, "onStartCommand flags:" + flags +
				" startid:" + startId + " " + txt);

		// Only alarm starts do any work, and each one re-arms the alarm because
		// setAndAllowWhileIdle fires only once.
		if (Util.isAlarm(intent)) {
			new Thread(renewTask).start();
			startAlarm(this);
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * stop the alarm using Alarm manager.
	 */
	public static void stopAlarm(Context context) {
		Util.stopAlarm(context, RenewRegistration.class);
	}


	private static AlarmManager getAlarmManager(Context context) {
		if (alarmManager != null) return alarmManager;
		return alarmManager = context.getSystemService(AlarmManager.class);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static void scheduleRenewAlarm(Context context) {
		LoggerHolder.getLogger().verbose(TAG, "start alarm, API: setAndAllowWhileIdle");

		// ELAPSED_REALTIME_WAKEUP with setAndAllowWhileIdle lets the alarm wake the device and
		// fire even while it is idle.
		getAlarmManager(context)
			   .setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + RENEW_INTERVAL_MS,
					Util.createPendingIntent(context, RenewRegistration.class));
	}

	public static void restartAlarm(Context context) {
		LoggerHolder.getLogger().info(TAG, "Restart alarm");
		stopAlarm(context);
		startAlarm(context);
	}

	public static void startAlarm(Context context) {
		LoggerHolder.getLogger().info(TAG,"start alarm");
		scheduleRenewAlarm(context);
	}

	private static void renewSessions() {
		LoggerHolder.getLogger().info(TAG,"Renew sessions");

		if (MyIcContext.getNotificationService() != null) {
			LoggerHolder.getLogger().info(TAG, "Send REGISTRATION");
			MyIcContext.getNotificationService().renewRegistration();
		}

		// DO NOT RESTART INFRA WHEN USING OFFLINE SERVICE
		if (MyIcContext.getInfrastructure() != null) {
			// The infrastructure is stopped only when an offline service exists and is not
			// connecting.
			if (MyICApplication.instance().getOfflineService() != null
					&&
					!MyICApplication.instance().getOfflineService().isConnecting())
			{
				LoggerHolder.getLogger().info(TAG, "Send restartIcsSessionTimer");
				MyIcContext.getInfrastructure().stop();
			}
		}
	}
	
}
