/*
 * Callbacks told when the enabled state or the busy state changes, with the new value.
 */
package app.services;

public interface StateListener {
	void onEnabledChanged(boolean enabled);

	void onBusyChanged(boolean busy);
}
