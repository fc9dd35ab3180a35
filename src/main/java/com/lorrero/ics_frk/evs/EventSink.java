package com.lorrero.ics_frk.evs;

/**
 * callback interface for dispatched events
 *
 */
public interface EventSink {

	/**
	 * process a multi-part chunk
	 * 
	 * @param rawEvent
	 *            the message data
	 * @param contentType
	 *            the content type of the message
	 */
	void onRawEvent(final String rawEvent, final org.apache.hc.core5.http.Header contentType);
}
