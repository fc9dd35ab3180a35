package app.services;

/**
 * Reports whether the screen is on, and takes the request to notify when that state changes.
 */
public interface ScreenStateMonitor {
	boolean isScreenOn();

	void setScreenStateChangeNotifier(ConferenceRequest request);
}
