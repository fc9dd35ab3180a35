package com.lorrero.ics_frk.evs;

/**
 * interface for dispatching events to proxy listener
 *
 */
public interface EvsDispatcher extends Runnable {

	/**
	 * indicates the dispatcher is running
	 * @return true if the thread is running
	 */
	boolean isRunning();
	/**
	 * adds an EVS Listener
	 * @param listener the listener for evs request
	 */
	void addListener(EvsListener listener);
	/**
	 * shutdowns the dispatcher
	 */
	void shutdown();
	/**
	 * set the event sink
	 * @param eventSink the sink which processes an event
	 */
	void setEventSink(EventSink eventSink);
}
