package com.lorrero.myicm.datanetworkmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lorrero.ics_frk.proxy.framework.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.services.StateListener;
import app.services.TelephonyStartListener;

/**
 * Follows the device's active data network through ConnectivityManager. Its state is the active
 * network's: available, connected and roaming. State listeners hear onBusyChanged when
 * availability changes and onEnabledChanged when the connection changes; start listeners and
 * attached frameworks are told each time a network comes up connected, so that what runs on the
 * network (SIP registration, event channel, service location) starts again on it. Listeners are
 * called on the network handler, the main thread unless another is set.
 */
@SuppressWarnings("deprecation")
public class DataNetworkMonitor implements app.services.DataNetworkMonitor {
	private final Context context;
	private final ConnectivityManager connectivityManager;
	private final List<StateListener> stateListeners = new CopyOnWriteArrayList<StateListener>();
	private final List<TelephonyStartListener> startListeners = new CopyOnWriteArrayList<TelephonyStartListener>();
	private final List<Disposable> frameworks = new CopyOnWriteArrayList<Disposable>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean available;
	private boolean connected;
	private boolean roaming;
	private int connectedNetworkType = -1;

	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	public DataNetworkMonitor(Context context) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = readActiveNetwork();
		connectedNetworkType = connected ? network.getType() : -1;
		context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private NetworkInfo readActiveNetwork() {
		NetworkInfo network = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		available = network != null && network.isAvailable();
		connected = network != null && network.isConnected();
		roaming = network != null && network.isRoaming();
		return network;
	}

	/**
	 * Reads the active network again and tells the listeners what changed.
	 */
	private synchronized void refresh() {
		boolean wasAvailable = available;
		boolean wasConnected = connected;
		NetworkInfo network = readActiveNetwork();
		int networkType = connected ? network.getType() : -1;
		boolean newNetwork = connected && (!wasConnected || networkType != connectedNetworkType);
		connectedNetworkType = networkType;

		if (available != wasAvailable) {
			final boolean nowAvailable = available;
			for (final StateListener listener : stateListeners) {
				handler.post(() -> listener.onBusyChanged(nowAvailable));
			}
		}
		if (connected != wasConnected) {
			final boolean nowConnected = connected;
			for (final StateListener listener : stateListeners) {
				handler.post(() -> listener.onEnabledChanged(nowConnected));
			}
		}
		if (newNetwork) {
			for (final TelephonyStartListener listener : startListeners) {
				handler.post(listener::onStartRequested);
			}
			for (final Disposable framework : frameworks) {
				handler.post(framework::dispose);
			}
		}
	}

	@Override
	public synchronized boolean isAvailable() {
		return available;
	}

	@Override
	public synchronized boolean isConnected() {
		return connected;
	}

	@Override
	public synchronized boolean isRoaming() {
		return roaming;
	}

	@Override
	public void registerListener(TelephonyStartListener listener) {
		if (listener != null && !startListeners.contains(listener)) {
			startListeners.add(listener);
		}
	}

	@Override
	public void addStateListener(StateListener listener) {
		if (listener != null && !stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	@Override
	public void removeStateListener(StateListener listener) {
		stateListeners.remove(listener);
	}

	@Override
	public void attachFramework(Disposable framework) {
		if (framework != null && !frameworks.contains(framework)) {
			frameworks.add(framework);
		}
	}

	@Override
	public synchronized void setNetworkHandler(Handler handler) {
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	/**
	 * Stops following the network; the listeners hear nothing more.
	 */
	public void stop() {
		context.unregisterReceiver(connectivityReceiver);
		stateListeners.clear();
		startListeners.clear();
		frameworks.clear();
	}
}
