package app.services;

/**
 * Told by the ScreenStateMonitor when the screen turns on or off.
 */
public interface ScreenStateChangeNotifier {
	void onScreenOn();

	void onScreenOff();
}
