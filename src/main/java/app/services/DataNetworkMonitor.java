/*
 * Reports data network availability, connection and roaming; callers can add or remove state
 * listeners, register a start listener, and attach a framework and a handler.
 */
package app.services;

import android.os.Handler;

import com.lorrero.ics_frk.proxy.framework.Disposable;

public interface DataNetworkMonitor {
	boolean isAvailable();

	void registerListener(TelephonyStartListener listener);

	void addStateListener(StateListener listener);

	boolean isConnected();

	boolean isRoaming();

	void removeStateListener(StateListener listener);

	void attachFramework(Disposable framework);

	void setNetworkHandler(Handler handler);
}
