package app.services;

/**
 * Reports whether the screen is on, and takes the notifier to tell when that state changes.
 */
public interface ScreenStateMonitor {
	boolean isScreenOn();

	void setScreenStateChangeNotifier(ScreenStateChangeNotifier notifier);
}
