/*
 * Keeps the wall's server-backed lists (call logs, deferred instant messages, callback requests,
 * conferences, voicemails) loaded by requesting a refresh whenever a list is empty and not already
 * loading. Each request sets its own loading flag. Completion broadcasts, the conference listener
 * and the instant-messaging callback clear it, and each clearing calls broadcastAllLoaded, which
 * announces act_myic2_all_loaded once no flag is set. A dashboard-update broadcast triggers the
 * same empty-list check and, if anything was requested, a list-invalidated broadcast.
 */
package com.lorrero.myic.opentouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.myicm.datanetworkmonitor.DataNetworkMonitor;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WallHelper 
{
	/**
	 * Delay before the single deferred-message retry; schedule takes milliseconds, so 3 * 1000
	 * gives 3000 ms.
	 */
	private static final int RETRY_DELAY_SECONDS = 3;
	private static final String TAG = "WallHelper";
	/**
	 * Bound to the Looper of the constructing thread; used to post the deferred-message failure
	 * broadcast from the failure callback.
	 */
	private final Handler handler = new Handler();
	private final Context context;
	private final MyICApplication application;
	private final DataNetworkMonitor networkMonitor;

	private BroadcastReceiver counterReceiver;
	private BroadcastReceiver voicemailReceiver;
	private BroadcastReceiver callbacksReceiver;
	private BroadcastReceiver callLogReceiver;
	private ICollaboration.ConferenceListener collaborationListener;
	private ICollaboration collaboration;


	/**
	 * One flag per list, set just before a refresh request and cleared by that list's completion
	 * or failure signal; isSomethingLoading ORs all five.
	 */
	private boolean deferredImsLoading = false;
	private boolean callBacksLoading = false;
	private boolean conferenceLoading = false;
	private boolean callLogLoading = false;
	private boolean voicemailLoading = false;
	/**
	 * True means the next deferred-message failure schedules a retry; it turns false for that
	 * retry and back to true on success or after the second failure.
	 */
	private boolean retryOnFailure = true;
	private Timer retryTimer;

	/**
	 * Receivers and the conference listener are registered as soon as the object exists; shutdown
	 * is the only place they are removed.
	 */
	WallHelper(MyICApplication app, DataNetworkMonitor networkMonitor) {
		this.context = app;
		this.application = app;
		this.networkMonitor = networkMonitor;
		registerReceivers();
		registerCollaborationListener();
	}

	/**
	 * Called after each flag is cleared, so only the signal that clears the last flag sends the
	 * broadcast. Example: callbacks and call logs requested; the callbacks broadcast arrives while
	 * callLogLoading is true and nothing is sent, then the call-log broadcast clears it and
	 * act_myic2_all_loaded goes out to this package only.
	 */
	private void broadcastAllLoaded() {
		if (isSomethingLoading())
			return;
		Intent intent = new Intent("act_myic2_all_loaded");
		intent.setPackage("com.lorrero.myic.opentouch");
		context.sendBroadcast(intent);
	}

	private void registerCollaborationListener()
	{
		collaborationListener = new ICollaboration.ConferenceListener() {

			@Override
			public void onConferenceLoadingStarted() {
			}

			@Override
			public void onNewConferenceDetected(List<Conference> confs) {
			}

			@Override
			public void onConferenceLoadingFinished(boolean done) {
				// The flag is cleared here whatever the value of done.
				conferenceLoading = false;
				broadcastAllLoaded();
			}
		};	
		// Kept in a field so shutdown can remove the same listener.
		collaboration = MyIcContext.getInfrastructure().getCollaboration();
		collaboration.addConferenceListener(collaborationListener);
	}
	private void updateCounterAndInvalidateListCache() 
	{
		LoggerHolder.getLogger().info(TAG, "> onUpdateCounterAndInvalidateListCache");
		// list-invalidated is broadcast only when at least one list was empty and a request went
		// out.
		boolean requestedServerData = requestPendingData();	

		if (requestedServerData) {
			Intent intent = new Intent("act_myic2_list_invalidated");
			intent.setPackage("com.lorrero.myic.opentouch");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Checks the five lists independently, so several requests can go out in one call; a list with
	 * items, or whose flag is already set, is skipped. Returns true if any request was made.
	 */
	private boolean requestPendingData() {
		ItemList<ICallLogItem> list = MyIcContext.getInfrastructure().getCallLogs();		
		ItemList<IDeferredMsgItem> deferred = MyIcContext.getInfrastructure().getDeferredMessages();		
		ItemList<CallBackRequest> callBackList = MyIcContext.getInfrastructure().getCallbackRequests();
		ItemList<Conference> conferenceList = MyIcContext.getInfrastructure().getConferences();
		ItemList voicemails = MyIcContext.getInfrastructure().getItemList();
		boolean requestedServerData = false;
		// if callback empty then request
		if (callBackList.isEmpty() && !callBacksLoading) {
			LoggerHolder.getLogger().info(TAG, "request callbacks");
			requestCallBacks();
			requestedServerData = true;
		}
		// if calllogs empty then request
		if (list.isEmpty() && !callLogLoading) {
			LoggerHolder.getLogger().info(TAG, "request logs");
			requestCallLog();
			requestedServerData = true;
		}
		// if deferred messages empty then request
		if (deferred.isEmpty() && !deferredImsLoading) {
			LoggerHolder.getLogger().info(TAG, "request deferred messages");
			requestDeferredIms();
			requestedServerData = true;
		}

		// if conferences empty then request
		if (conferenceList.isEmpty() && !conferenceLoading) {
			LoggerHolder.getLogger().info(TAG, "request confs");
			requestScheduleConf();
			requestedServerData = true;
		}

		// if voicemails empty then request
		if (voicemails.isEmpty() && !voicemailLoading) {
			LoggerHolder.getLogger().info(TAG, "request voicemails");
			requestVoicemails();
			requestedServerData = true;
		}
		return requestedServerData;
	}

	private void requestCallBacks() {
		if (MyIcContext.getInfrastructure() != null) {
			LoggerHolder.getLogger().verbose(TAG,">requestCallBacks");
			callBacksLoading = true;
			MyIcContext.getInfrastructure().refreshCallBacks();
		}
	}

	private void requestCallLog() {
		if (MyIcContext.getInfrastructure() != null) {
			LoggerHolder.getLogger().verbose(TAG,">requestCallLog");
			callLogLoading  = true;
			MyIcContext.getInfrastructure().refreshLogs();
		}
	}

	/**
	 * Returns without setting the flag once the application state is STOPPED, which also covers
	 * the timer-driven retry.
	 */
	private void requestDeferredIms() {
		if(MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) 
		{
			LoggerHolder.getLogger().debug(TAG, ">requestDeferredIms skip due to Shutdown");
			return;
		}
		LoggerHolder.getLogger().verbose(TAG,">requestDeferredIms");
		deferredImsLoading = true;

		// Success clears the flag and re-arms the retry; a first failure schedules one retry after
		// 3000 ms on a Timer thread, and a second consecutive failure marks deferred messages as
		// needing refresh, reports all-loaded and posts the failure broadcast to handler.
		ImService.ImCallback callback = new ImService.ImCallback() {
			@Override
			public void onSuccess() {
				LoggerHolder.getLogger().debug(TAG , ">retrieveDeferredMessages success");
				deferredImsLoading = false;
				retryOnFailure = true;
				broadcastAllLoaded();
			}

			@Override
			public void onFailure() {
				LoggerHolder.getLogger().debug(TAG, ">retrieveDeferredMessages failure");
				// Cleared before any retry is scheduled, so during the 3000 ms wait
				// isSomethingLoading no longer counts deferred messages.
				deferredImsLoading = false;
				// retry once after a delay, then give up and report the failure
				if (retryOnFailure) {
					retryOnFailure = false;		

					// Any earlier timer is cancelled first so at most one retry is pending.
					if (retryTimer != null) {
						retryTimer.cancel();
						retryTimer =  null;
					}
					retryTimer = new Timer();
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							requestDeferredIms();
						}
					};
					LoggerHolder.getLogger().info(TAG, "Retrying in " + RETRY_DELAY_SECONDS + " sec.");
					retryTimer.schedule(task, RETRY_DELAY_SECONDS * 1000);
				} else {
					retryOnFailure = true;
					application.setDeferredImsRefreshNeeded();
					broadcastAllLoaded();
					handler.post(() -> notifyDeferredImFailed());
				}	
			}

			private void notifyDeferredImFailed() {
				LoggerHolder.getLogger().info(TAG, "Send intent ACTION_IM_DEFERRED_FAILED");
				Intent intent = new Intent("act_myic2_im_deferred_failed");
				intent.setPackage("com.lorrero.myic.opentouch");
				context.sendBroadcast(intent);
			}
		};
		// The callback reaches the instant-messaging service through cancelPending; its onSuccess
		// or onFailure is what clears deferredImsLoading.
		MyIcContext.getInfrastructure().getInstantMessaging().cancelPending(callback);
	}

	private void requestVoicemails() {
		if (MyIcContext.getInfrastructure() != null) {
			LoggerHolder.getLogger().verbose(TAG,">requestMessages");
			voicemailLoading = true;
			MyIcContext.getInfrastructure().refreshVoicemails();
		}
	}

	/**
	 * Unlike the other requests, this does not check the infrastructure. The flag is cleared by
	 * onConferenceLoadingFinished.
	 */
	private void requestScheduleConf() {
		LoggerHolder.getLogger().verbose(TAG,">requestScheduleConf");
		conferenceLoading = true;
		MyIcContext.getInfrastructure().refreshScheduleConf();
	}

	/**
	 * Success and failure actions share one receiver per list, so either outcome clears the flag;
	 * RECEIVER_NOT_EXPORTED limits all of them to broadcasts from within the app.
	 */
	private void registerReceivers() 
	{
		counterReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateCounterAndInvalidateListCache();
			}
		};
		callbacksReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				callBacksLoading = false;
				broadcastAllLoaded();
			}
		};
		callLogReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				callLogLoading = false;
				broadcastAllLoaded();
			}
		};
		voicemailReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				voicemailLoading = false;
				broadcastAllLoaded();
			}
		}; 
		// register for messages refresh
		ContextCompat.registerReceiver(context, voicemailReceiver, new IntentFilter("act_myic2_messages"), ContextCompat.RECEIVER_NOT_EXPORTED);

		// getting the messages failed
		ContextCompat.registerReceiver(context, voicemailReceiver, new IntentFilter("act_myic2_get_messages_failed"), ContextCompat.RECEIVER_NOT_EXPORTED);

		// dashboard update invalidates the list caches
		ContextCompat.registerReceiver(context, counterReceiver, new IntentFilter("act_myic2_dashboard_update"), ContextCompat.RECEIVER_NOT_EXPORTED);

		// register for callbacks refresh
		ContextCompat.registerReceiver(context, callbacksReceiver, new IntentFilter("act_myic2_callbacks"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(context, callbacksReceiver, new IntentFilter("act_myic2_callbacks_failed"), ContextCompat.RECEIVER_NOT_EXPORTED);

		// register for calllog refresh
		ContextCompat.registerReceiver(context, callLogReceiver, new IntentFilter("act_myic2_calllog_in_out"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(context,callLogReceiver, new IntentFilter("act_myic2_calllog_in_out_failed"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Returns false with no request while any list is loading. Otherwise it may refresh the
	 * offline service when the network is available but not connected, marks lists as needing
	 * refresh (conferences, callbacks and deferred messages only when refresh is not restricted),
	 * and returns requestPendingData's result.
	 */
	public boolean forceRequestAllLogs() {
		boolean res = false;
		if (isSomethingLoading())
			return res;
		// refresh was requested
		if(	networkMonitor.isAvailable() && !networkMonitor.isConnected()) {
			if(application.getOfflineService() != null)
				application.getOfflineService().refreshEventSummaryAndRouting();
		}
		application.setLogsRefreshNeeded();
		application.setVoicemailRefreshNeeded();
		if(!MyIcContext.getConfiguration().getClientManagementConfig().isRefreshRestricted()){
			application.setScheduleConfRefreshNeeded();
			application.setCallBacksRefreshNeeded();
			application.setDeferredImsRefreshNeeded();
		}
		res = requestPendingData();
		return res;
	}

	/**
	 * Only the conference flag gates this, so it can run while other lists are loading.
	 */
	public boolean forceRequestConferenceLogs() 
	{
		boolean res = false;
		if (conferenceLoading) 
			return res;

		if (!MyIcContext.getConfiguration().getClientManagementConfig().isRefreshRestricted()) 
			application.setScheduleConfRefreshNeeded();

		res = requestConferenceEvents();
		return res;
	}

	/**
	 * Same pattern as forceRequestAllLogs, limited to voicemails and gated only by
	 * voicemailLoading.
	 */
	public boolean forceRequestVoicemailLogs() {
		boolean res = false;
		if (voicemailLoading)
			return res;
		if(	networkMonitor.isAvailable() && !networkMonitor.isConnected()) {
			if(application.getOfflineService() != null)
				application.getOfflineService().refreshEventSummaryAndRouting();
		}
		application.setVoicemailRefreshNeeded();
		res = checkVoicemails();
		return res;
	}

	public boolean isConferenceLoading() {
		return conferenceLoading;
	}
	
	public boolean isSomethingLoading() {
		return deferredImsLoading || callBacksLoading || isConferenceLoading() || callLogLoading || voicemailLoading;
	}
	
	public boolean isVoicemailLoading()
	{	
		return voicemailLoading;
	}
	
	/**
	 * Requests the call log unconditionally: unlike requestPendingData it checks neither list
	 * emptiness nor callLogLoading.
	 */
	public void onNotifyCallStateChangedIdle()	{
		if(	networkMonitor.isAvailable() && !networkMonitor.isConnected() && application.getOfflineService() != null) {
			application.getOfflineService().refreshEventSummaryAndRouting();
		}
		requestCallLog();
	}
	/**
	 * Same empty-and-not-loading test requestPendingData applies to conferences; returns true when
	 * a request went out.
	 */
	public boolean requestConferenceEvents() {
		boolean requestedServerData = false;	
		ItemList<Conference> conferenceList = MyIcContext.getInfrastructure().getConferences();	
		if (conferenceList.isEmpty() && !conferenceLoading) 
		{
			LoggerHolder.getLogger().info(TAG, "request confs");
			requestScheduleConf();
			requestedServerData = true;
		}

		return requestedServerData;
	}
	
	
	private boolean checkVoicemails() {
		boolean requestedServerData = false;	
		ItemList voicemails = MyIcContext.getInfrastructure().getItemList();
		if (voicemails.isEmpty() && !voicemailLoading) {
			LoggerHolder.getLogger().info(TAG, "request voicemails");
			requestVoicemails();
			requestedServerData = true;
		}
		return requestedServerData;
	}
	
	/**
	 * Each receiver field is nulled after unregistering so a second shutdown skips it, since
	 * unregistering an unregistered receiver throws IllegalArgumentException. One
	 * unregisterReceiver call removes every filter of a receiver, covering both actions each list
	 * receiver handles. Loading flags are left as they are.
	 */
	public void shutdown() 
	{
		if (counterReceiver != null) 
		{			
			context.unregisterReceiver(counterReceiver);
			counterReceiver = null;
		}
		if (voicemailReceiver != null) 
		{			
			context.unregisterReceiver(voicemailReceiver);
			voicemailReceiver = null;
		}
		if (callbacksReceiver != null) 
		{	
			context.unregisterReceiver(callbacksReceiver);
			callbacksReceiver = null;
		}
		if (callLogReceiver != null) 
		{	
			context.unregisterReceiver(callLogReceiver);
			callLogReceiver = null;
		}
		if (collaboration != null && collaborationListener != null)
			collaboration.removeConferenceListener(collaborationListener);
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
	}
}
