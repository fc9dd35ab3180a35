/*
 * Starts a periodic worker after a delay under a name, and stops it later by that same name.
 */
package app.services;

import com.lorrero.ics_frk.platformservices.IPeriodicWorker;

public interface IPeriodicWorkerManager {
	void startWorker(IPeriodicWorker worker, long delay, String name);

	void stopWorker(String name);
}
