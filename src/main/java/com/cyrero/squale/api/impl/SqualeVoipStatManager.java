/*
 * Passes each VoIP statistic string from onStatEvent to every listener in one
 * SqualeVoipStatListener collection. The add, remove, display and event methods lock this manager,
 * so registration through them does not interleave with delivery.
 */
package com.cyrero.squale.api.impl;

import com.cyrero.squale.api.ISqualeVoipStatListener;
import com.cyrero.squale.api.ISqualeVoipStatManager;
import com.cyrero.squale.api.listeners.SqualeVoipStatListener;

public class SqualeVoipStatManager implements ISqualeVoipStatManager, IVoipStatCallback {
	private static final String TAG = "SqualeVoipStatManager";
	private SqualeVoipStatListener listeners = null;
	
	public SqualeVoipStatManager() {
		listeners = new SqualeVoipStatListener();
	}
	
	@Override
	public synchronized void addVoipStatListener(ISqualeVoipStatListener listener) {
		getListeners().addListener(listener);
	}

	@Override
	public synchronized void displayVoipStatListener() {
		getListeners().displayListener();	
	}

	public SqualeVoipStatListener getListeners() {
		return listeners;
	}

	@Override
	public synchronized void onStatEvent(String str) {
		listeners.notifyListenerOnStatEvent(str);
	}

	@Override
	public synchronized void removeAllVoipStatListener() {
		getListeners().removeAllListener();
	}

	@Override
	public synchronized void removeVoipStatListener(ISqualeVoipStatListener listener) {
		getListeners().removeListener(listener);		
	}

	/**
	 * Empties the listener set but keeps the collection, so listeners can be added again after
	 * stop.
	 */
	public void stop() {
		listeners.removeAllListener();
	}
}
