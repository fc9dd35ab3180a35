/*
 * Reference-counts the users of the ACS event server, so the shared connection is wanted only
 * while at least one holder has acquired it. acquire starts the base server for the first holder,
 * release stops it when the count falls to zero, and shouldBeConnected adds the count to the base
 * class's own conditions. Raw event lines reaching dispatchLine go to the single EventSink set
 * with setListener, and are dropped while none is set. Turning the screen on asks the base class
 * to re-evaluate the chunk connection; screen off, state changes and disconnects are ignored.
 */
package com.lorrero.ics_frk.proxy.collaboration.event;

import app.logging.LoggerHolder;
import app.services.DataNetworkMonitor;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateChangeNotifier;
import app.services.ScreenStateMonitor;

import com.lorrero.ics_frk.evs.AbstractEventServer;
import com.lorrero.ics_frk.evs.EvsDispatcher;
import com.lorrero.ics_frk.evs.EventSink;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import org.apache.hc.core5.http.Header;

public class AcsEventChannel extends AbstractEventServer{
	
	private static final String logTag = "ACSEventChannel";
	
	private EventSink listener;
	private int openCounter = 0;
	
	public AcsEventChannel(ServiceRegistry framework,
			DataNetworkMonitor dataNetworkMonitor,
			ScreenStateMonitor screenState, EvsDispatcher dispatcher, IPeriodicWorkerManager periodicWorkerManager) {
		super(framework, dataNetworkMonitor, screenState, dispatcher, periodicWorkerManager);
	}
	
	public boolean release(){
		openCounter--;
		LoggerHolder.getLogger().info(logTag, "OpenCounter = "+openCounter);
		// Example: with two holders, the first release leaves 1 and returns false, and the second
		// reaches 0, stops the server and returns true. An extra release at 0 goes to -1, also
		// stops, and the count is clamped back to 0.
		if (openCounter <= 0){
			stop();
			openCounter = 0;
			return true;
		}
		
		return false;
	}
	
	public void acquire(){
		openCounter++;
		LoggerHolder.getLogger().info(logTag, "OpenCounter = "+openCounter);		
		if(openCounter == 1){
			startup();
		}
	}
	
	/**
	 * Set the listener that receives each raw event line
	 * @param aListener 	The listener to set
	 */
	public void setListener(EventSink aListener){
		this.listener = aListener;
	}	
	
	@Override
	protected void dispatchLine(String event, Header chunkLine) {
		if (listener != null){
			listener.onRawEvent(event, chunkLine);
		}
	}	

	@Override
	protected String getReconnectTimerKey() {
		return "periodic_connection_cut_acs";
	}
	
	@Override
	protected boolean shouldBeConnected() {
		boolean hasToBeConnected = super.shouldBeConnected() && openCounter > 0;
		
		LoggerHolder.getLogger().debug(logTag, "hasToBeConnected = "+hasToBeConnected);
		
		return hasToBeConnected;
	}

	@Override
	protected void onConnectionStateChanged() {
		// Do nothing
	}

	@Override
	protected void notifyDisconnectedEvent() {
		// Do nothing
	}

	@Override
	protected void bindScreenListener() {
		screenState.setScreenStateChangeNotifier(new ScreenStateChangeNotifier() {
			@Override
			public void onScreenOn() {
				LoggerHolder.getLogger().info(logTag, "notifyScreenOn <<");
				manageChunkConnection();
				LoggerHolder.getLogger().info(logTag, "notifyScreenOn >>");
			}

			@Override
			public void onScreenOff() {
				// Do nothing
			}
		});
	}

	@Override
	protected boolean hasNeededData() {
		return userData.isConnected();
	}	
}
