/*
 * Receives the bytes of a finished download, or a failure notice.
 */
package com.lorrero.ics_frk.contact;

public interface PhotoCallback {

	void onSuccess(byte[] result);

	void onFailure();

}
