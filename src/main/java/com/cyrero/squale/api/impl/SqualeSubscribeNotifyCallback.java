/*
 * Receives native event notifications for one subscription and passes all four strings unchanged
 * to the listener set through setListener. With no listener set, a notification is only logged.
 */
package com.cyrero.squale.api.impl;

import android.util.Log;

import com.cyrero.squale.api.ISqualeSubscribeNotifyListener;

public class SqualeSubscribeNotifyCallback implements ISubscribeNotifyCallback {
	private static final String TAG = "SqualeSubscribeNotifyCallback";
	private ISqualeSubscribeNotifyListener listener = null;

	public ISqualeSubscribeNotifyListener getListener() {
		return listener;
	}

	@Override
	public void onEventNotify(String event, String content_type,
			String content_sub_type, String content) {
		Log.d(TAG, "[SqualeSubcribeNotifyCallback:onEventNotify] " + this.toString() + ": onEventNotify received: " + event);
		if (listener != null)
			listener.onEventNotify(event, content_type, content_sub_type,
					content);
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setListener(ISqualeSubscribeNotifyListener listener) {
		this.listener = listener;
	}

}
