/*
 * Exposes just two operations on a device lock, acquire and release.
 */
package app.services;

public interface DeviceSleepLock {
	void acquire();

	void release();
}
