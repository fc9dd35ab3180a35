package com.lorrero.myicm.phone;

/**
 * Foreground transitions of the call screen, delivered alongside call events.
 */
public interface CallLifecycleListener {
	/** Called when the call is about to leave foreground */
	void onActivityPause();

	/** Called when the call is about to come back in foreground */
	void onActivityResume();
}
