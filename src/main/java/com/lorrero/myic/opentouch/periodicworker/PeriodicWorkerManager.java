/*
 * Schedules named one-shot jobs. startWorker registers a receiver for a per-name action and sets
 * an alarm that broadcasts that action after the delay. When the broadcast arrives, the receiver
 * removes itself and then runs the worker. The two maps, guarded by the instance lock, hold the
 * live receiver and alarm for each name; stopWorker and unregister keep them in step.
 */
package com.lorrero.myic.opentouch.periodicworker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.logging.LoggerHolder;
import app.services.IPeriodicWorkerManager;

import com.lorrero.ics_frk.platformservices.IPeriodicWorker;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each named worker once, after its delay, from an alarm that also fires while the device
 * idles; a worker that must run again starts itself anew. Each started worker has its own alarm
 * and receiver: starting a name again replaces its worker, stopping it cancels both.
 */
public class PeriodicWorkerManager implements IPeriodicWorkerManager {
	private static final String TAG = "PeriodicWorkerManager";
	private static final String ACTION_PREFIX = "com.lorrero.myic.opentouch.worker.";

	private final Context context;
	private final AlarmManager alarmManager;
	private final Map<String, BroadcastReceiver> receivers = new HashMap<>();
	private final Map<String, PendingIntent> alarms = new HashMap<>();

	public PeriodicWorkerManager(Context context) {
		this.context = context;
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public synchronized void startWorker(final IPeriodicWorker worker, long delay, final String name) {
		// Cancelling any earlier alarm and receiver for this name first means at most one run is
		// pending per name.
		stopWorker(name);
		String action = ACTION_PREFIX + name;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				synchronized (PeriodicWorkerManager.this) {
					// Ignores a broadcast reaching a receiver that has since been replaced or
					// stopped, so only the current receiver for the name runs its worker.
					if (receivers.get(name) != this) {
						return;
					}
					// The receiver is unregistered before execute, which runs outside the lock, so
					// the worker may call startWorker with the same name without its new receiver
					// being removed.
					unregister(name);
				}
				LoggerHolder.getLogger().verbose(TAG, "run worker " + name);
				worker.execute();
			}
		};
		context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		// The name's hash as request code, with FLAG_UPDATE_CURRENT, makes a restart under the
		// same name reuse and update one PendingIntent.
		PendingIntent alarm = PendingIntent.getBroadcast(context, name.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		receivers.put(name, receiver);
		alarms.put(name, alarm);
		// The delay is in milliseconds from now on the since-boot clock; for example, a delay of
		// 30000 fires about 30 s later and wakes the device.
		alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, alarm);
	}

	@Override
	public synchronized void stopWorker(String name) {
		PendingIntent alarm = alarms.get(name);
		if (alarm != null) {
			alarmManager.cancel(alarm);
		}
		unregister(name);
	}

	/**
	 * Stops every worker.
	 */
	public synchronized void unregisterWorkers() {
		// The keys are copied because stopWorker removes entries from the map while this loop
		// walks it.
		for (String name : receivers.keySet().toArray(new String[0])) {
			stopWorker(name);
		}
	}

	private void unregister(String name) {
		alarms.remove(name);
		BroadcastReceiver receiver = receivers.remove(name);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
