/*
 * Declares a single no-argument dispose operation for implementers.
 */
package com.lorrero.ics_frk.proxy.framework;

public interface Disposable {
	void dispose();
}
