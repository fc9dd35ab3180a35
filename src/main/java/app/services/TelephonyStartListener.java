package app.services;

/**
 * Told by the DataNetworkMonitor when telephony should be started again.
 */
public interface TelephonyStartListener {
	void onStartRequested();
}
