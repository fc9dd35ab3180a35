/*
 * Turns call events that arrive as XML into device effects: audio mode, Bluetooth headset state
 * and a screen wake lock. It then forwards the raw XML, along with network and sipphone
 * notifications, to the registered listeners. start must run before any event, since
 * handleCallEvent calls the audio manager and headset manager without null checks. The wakeLock
 * field is shared: wakeUpScreen takes it on an incoming ring, and ACTIVE or removal events release
 * it and set it back to null. onCallEvent and the listener add and remove methods all synchronize
 * on this instance.
 */
package com.cyrero.squale.api.impl;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.cyrero.squale.api.CallContext;
import com.cyrero.squale.api.EventCall;
import com.cyrero.squale.api.ISqualeCallListener;
import com.cyrero.squale.api.ISqualeCallManager;
import com.cyrero.squale.api.impl.audiohandset.SqualeAudiohandsetManager;
import com.cyrero.squale.api.listeners.SqualeCallListener;
import com.cyrero.squale.api.utils.EventCallParser;
import com.cyrero.squale.api.utils.LogUtils;

public class SqualeCallManager implements ISqualeCallManager, ICallback {
	private static final String TAG = "SqualeCallManager";
    private Context context = null;
    private SqualeAudioManager audioManager = null;
    /**
     * Created with the object, so listeners can be added before start has run.
     */
    private SqualeCallListener listeners = new SqualeCallListener();
    /**
     * Holds at most one lock. Null means none is held, and every release site resets it to null so
     * the same lock is never released twice.
     */
    private PowerManager.WakeLock wakeLock = null;;

    /**
     * Taken from the audio manager in start and null until then.
     */
    protected SqualeAudiohandsetManager audiohandsetManager;

    private SqualeServiceImpl service;
    
	public SqualeCallManager(SqualeServiceImpl service) {
		this.service = service;
	}

	/**
	 * Releases any lock left from an earlier ring before creating a new one, so repeated incoming
	 * rings do not pile up held locks. ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen
	 * on at acquire time, not just keeps it on. Every exception is caught and logged, so the
	 * caller in the ringing branch still goes on to set ringing mode.
	 */
	private void wakeUpScreen() {
		try {
			if (context != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (pm != null) 
	            {
					if (wakeLock != null) wakeLock.release();
					wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
							 				  PowerManager.FULL_WAKE_LOCK, "Squale Interface");
					if (wakeLock != null) 
					{
						// Taken without a timeout. It stays held until an ACTIVE event, or a
						// removal, or the next incoming ring, releases it.
						wakeLock.acquire();
						Log.d("Squale Interface","WAKE UP SCREEN : wakelock is activated");
						service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager.wakeUpScreen] WAKE UP SCREEN : wakelock is activated");
					}
					else
					{
						Log.e("Squale Interface","WAKE UP SCREEN" + " wl is null");
						service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager.wakeUpScreen] WAKE UP SCREEN wl is null");
					}
	            } 
	            else 
	            {
					Log.e("Squale Interface","WAKE UP SCREEN" + " pm is null");
					service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager.wakeUpScreen] WAKE UP SCREEN pm is null");
				}
	        } 
			else 
			{
				Log.e("Squale Interface","WAKE UP SCREEN" + " context is null");
				service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager.wakeUpScreen] WAKE UP SCREEN context is null");
			}
		} 
		catch (Exception e) 
		{
			Log.e("Squale Interface","WAKE UP SCREEN" + " exception=" + e.getMessage());
			service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_ERROR, "[SqualeCallManager.wakeUpScreen] WAKE UP SCREEN exception=" + e.getMessage());
		}
	}
	
	@Override
	public synchronized void addCallListener(ISqualeCallListener listener) {
		getListeners().addListener(listener);
	}

	@Override
	public synchronized void displayCallListener() {
		getListeners().displayListener();
	}

	public SqualeAudiohandsetManager getAudiohandsetManager() {
		return audiohandsetManager;
	}

	public SqualeCallListener getListeners() {
		return listeners;
	}

	/**
	 * Parses the XML, applies the side effects for the event and returns the parsed event. The
	 * local CallContext only carries the state used in the comparisons and is not handed on. Other
	 * event types, and call states other than the three tested, pass through with no effect. This
	 * method is not synchronized itself; the lock comes from onCallEvent when it is called from
	 * there.
	 */
	public EventCall handleCallEvent(String xml) {
		EventCall event = EventCallParser.parseCallEvent(xml);
		switch (event.eventType) {        	      	
	        case CET_CREATED:
	        case CET_MODIFIED: {	        	
                // Created and modified events are both cast to the same type, so the parser must
                // return EventCallCreatedModified for either one; any other subclass fails this
                // cast.
                EventCallParser.EventCallCreatedModified mod = (EventCallParser.EventCallCreatedModified) event;	        	
                Log.d("Squale Interface","EventCallCreatedModified received callId="+mod.callId+",state= "+mod.callState);	        	
                service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager.handleCallEvent] EventCallCreatedModified received callId="+mod.callId+",state= "+mod.callState);
                
                CallContext call = new CallContext();
                call.callId = mod.callId;
                call.callState = mod.callState;
                call.participantNumber = mod.participantNumber;
                
	            // The literal is placed first in each comparison, so a null callState matches no
	            // branch instead of throwing.
	            if ("RINGING_INCOMING".equals(call.callState))
	            {	            	
	            	// An incoming ring runs in this order: wake the headset, push the state to a
	            	// connected Bluetooth headset, wake the screen, then switch audio to ringing
	            	// mode.
	            	audioManager.headsetWakeUp();
	            	
	            	if (audioManager.isBluetoothHeadsetConnected()) 
	            	{
	            		audiohandsetManager.updateAudiohandsetState(call.callState);		                
	            	}
	            	
	            	wakeUpScreen();	            	
	            	audioManager.setAudioModeRinging();
	            	
	            	Log.d(TAG,"[SqualeCallManager:handleCallEvent] RINGING_INCOMING");	            	
	            	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager:handleCallEvent] RINGING_INCOMING");
	            } 
	            else if ("RINGING_OUTGOING".equals(call.callState)) 
	            {
	            	
	            	// Outgoing ringing sets no audio mode and takes no wake lock. Only a connected
	            	// Bluetooth headset is told of the state.
	            	Log.d(TAG,"[SqualeCallManager:handleCallEvent] RINGING_OUTGOING current mode :"+audioManager.currentAudioMode());	            	
	            	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager:handleCallEvent] RINGING_OUTGOING current mode :"+audioManager.currentAudioMode());	            	
	                
	            	if (audioManager.isBluetoothHeadsetConnected()) 
	            	{
	                 	audiohandsetManager.updateAudiohandsetState(call.callState);		                 	
	                }	            	
	            }
	            else if ( "ACTIVE".equals(call.callState) ) 
	            {    
	            	// Once the call is answered, audio moves to active mode and the lock taken for
	            	// the ring is dropped, which lets the screen turn off during the call.
	            	audioManager.setAudioModeActive();
	            	
	            	if (audioManager.isBluetoothHeadsetConnected())
		            { 
		            	audiohandsetManager.updateAudiohandsetState(call.callState);		                
		            }
					
	            	// TODO : need to release it here or on remove call ?
	            	if (wakeLock != null) 
	                {
	                    wakeLock.release();
	                    wakeLock = null;
	                    Log.d(TAG,"[SqualeCallManager:handleCallEvent] wakelock is released");	                    	
	                	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG, "[SqualeCallManager:handleCallEvent] wakelock is released");
	                }
	            	
	            	Log.d(TAG,"[SqualeCallManager:handleCallEvent] ACTIVE");	            	
                	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG, "[SqualeCallManager:handleCallEvent] ACTIVE");
	            }
	        } break;

	        case CET_REMOVED: {
		        // reason must be non-null here, because isEmpty is called on it directly.
		        EventCallParser.EventCallRemoved rem = (EventCallParser.EventCallRemoved) event;	        	
	        	Log.d(TAG,"[SqualeCallManager:handleCallEvent] EventCallRemoved received  callId="+rem.callId);	        	
	        	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager:handleCallEvent] EventCallRemoved received  callId="+rem.callId);	        	
	        			
                // An empty reason is a plain removal: audio returns to normal mode, the lock is
                // released, and the headset is released last. A non-empty reason other than
                // CallToReplace only releases the lock.
                if( rem.reason.isEmpty() ) 
                {	                
 	                // set audio mode ...only if answered call 	               
 	            	audioManager.setAudioModeNormal();
 	            	
 	            	// TODO : need to release it here or on created call ?
 	            	if (wakeLock != null) 
 	                {
 	                    wakeLock.release();
 	                    wakeLock = null;
 	                    Log.d(TAG,"[SqualeCallManager:handleCallEvent] wakelock is released");	                    	
 	                	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG,"[SqualeCallManager:handleCallEvent] wakelock is released");
 	                }
	            	
	            	Log.d(TAG,"[SqualeCallManager:handleCallEvent] event removed std -> audio mode -> NORMAL");
	            	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager:handleCallEvent] event removed std -> audio mode -> NORMAL");
	            	
	            	audioManager.headsetRelease();               
                }
                else
                {
                	// TODO review this    	                
                	if ("CallToReplace".equals(rem.reason)){                		   		
                		
                		// For CallToReplace, audio is set to active mode rather than normal, and
                		// any lock is released as in the other branches.
                		audioManager.setAudioModeActive();
                		
	                	// TODO : need to release it here or on created call ?
	                	if (wakeLock != null) 
	                    {
	                        wakeLock.release();
	                        wakeLock = null;
	                        Log.d(TAG,"[SqualeCallManager:handleCallEvent] wakelock is released");	                        	
	                    	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_DEBUG, "[SqualeCallManager:handleCallEvent] wakelock is released");
	                    }
	                	
	                	Log.d(TAG,"[SqualeCallManager:handleCallEvent] event removed with CallToReplace -> audio mode -> ACTIVE");
	                	service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager:handleCallEvent] event removed with CallToReplace -> audio mode -> ACTIVE");                		 
                	}
                	else if (wakeLock != null)
                	{
                		wakeLock.release();
                		wakeLock = null;
                	}
                }
	        } break;	        
	    }
		// The parsed event is returned even when none of the branches above applied.
		return event;
	}

	/* 
	 * @description
	 * Method used for Call Event. Compute the event (parsing) and notify the listeners
	 */	
	@Override
	public synchronized void onCallEvent(String xml) {
		
		// Internal handling runs before the listeners are notified, so by the time a listener gets
		// the XML, the audio mode and wake lock already reflect it. Listeners get the raw XML, not
		// the parsed event.
		handleCallEvent(xml);		
		listeners.notifyListenerOnCallEvent(xml);
	}

	/* 
	 * @description
	 * Method used to warn the upper level if the network is available or not
	 */
	public synchronized void onNetworkConnectivityChange(String networkType,
			boolean upDown) 
	{               
            Log.d("Squale Interface", "onNetworkConnectivityChange send");
            service.print(LogUtils.SECTION_ANDROID_SQUALE_LOG, LogUtils.LOG_INFO, "[SqualeCallManager.onNetworkConnectivityChange] networktype : "+networkType+"  and upDown : "+upDown);
            // Only logs and forwards; connectivity changes no local state here.
            listeners.notifyListenerOnNetworkConnectivityChange(networkType, upDown);
                     
	}
	
	/* 
	 * @description
	 * Method used to notify listeners of sipphone information
	 */	
	@Override
	public synchronized void onSipphoneInformation(String xml) {
		listeners.notifyListenerOnSipphoneInformation(xml);
	}

	@Override
	public synchronized void removeAllCallListener() {
		getListeners().removeAllListener();
	}

	@Override
	public synchronized void removeCallListener(ISqualeCallListener listener) {
		getListeners().removeListener(listener);
	}	

    /**
     * Must run before any call event, because it supplies the context used by wakeUpScreen and the
     * audio manager used by handleCallEvent. The headset manager is copied once here, so a later
     * value in the audio manager is not seen.
     */
    public void start(Context context, SqualeAudioManager audioManager) 
    {
        this.context = context;
        this.audioManager = audioManager;
        audiohandsetManager = audioManager.getSqualeAudiohandsetManager();
    }

	/**
	 * Only clears the listener set. The context, the audio manager and any held wake lock are left
	 * as they are.
	 */
	public void stop() {
		listeners.removeAllListener();		
	}
}
