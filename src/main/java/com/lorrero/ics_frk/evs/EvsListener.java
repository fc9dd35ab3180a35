package com.lorrero.ics_frk.evs;

/**
 * the EVS listener interface
 *
 */
public interface EvsListener {

	/**
	 * called if the event loop has started
	 */
	void onStarted();

	/**
	 * Called if the event loop has been stopped
	 */
	void onStopped();

	/**
	 * Called if there has been an error while polling for events
	 */
	void onError();

	/**
	 * Called if there has been a problem with the http connection
	 */
	void onClosed();
}
