/*
 * Adapts the Squale SIP stack to the app's CallEngine interface: it starts the stack, registers
 * the user and turns stack callbacks into listener notifications. The constructor hooks
 * broadcasts, GSM telephony events and the data network monitor. Each of these can call start(),
 * which does nothing until the login broadcast has set loggedIn; after that it runs on a new
 * thread and either starts the stack or, once the stack has reported the RTP in-service state,
 * sends the registration. Stack callbacks run one at a time on AsyncTask's serial executor. They
 * track a single current call in currentCallId and update the registered, mediaSecured and
 * hold-tone state. Starting, registering and stopping all lock on the context object, and stop()
 * undoes the receivers and the stack in one pass.
 */
package com.lorrero.myic.opentouch.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.call.CallEngine;
import app.call.NetworkQualityListener;
import app.call.SipListener;
import app.logging.LoggerHolder;
import app.services.ConnectionListener;
import app.services.StateListener;
import app.services.TelephonyStartListener;

import com.cyrero.squale.api.ISqualeAudioManager;
import com.cyrero.squale.api.ISqualeCallListener;
import com.cyrero.squale.api.ISqualeNativeInterface;
import com.cyrero.squale.api.ISqualeService;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.lorrero.ice_ws.handlers.icstelephony.CallCreated;
import com.lorrero.ice_ws.handlers.icstelephony.CallModified;
import com.lorrero.ice_ws.handlers.icstelephony.CallRemoved;
import com.lorrero.ice_ws.services.icstelephony.Leg;
import com.lorrero.ice_ws.services.icstelephony.NameValue;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.evs.EvsEventPublisher;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.ics_frk.provisioning.AudioCodec;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.LoudspeakerHelper;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.datanetworkmonitor.DataNetworkMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wrapper for Squale APIs
 */
public class SqualeWrapper implements CallEngine {
	/**
	 * Compared with the comment field of a failed or ended registration; a match opens the
	 * unknown-certificate screen.
	 */
	private static final String SIP_CERT_ERROR_CODE = "906";
	/**
	 * Passed as the flags argument of every ContextCompat.registerReceiver call in this class.
	 */
	private static final int RECEIVER_NOT_EXPORTED_FLAG = 4;
	private static final String TRUE_VALUE = "True";
	/**
	 * A call tag with this name and the exact value TRUE_VALUE marks the call as auto-answered.
	 * The value match is case-sensitive, so "true" does not count.
	 */
	private static final String AUTO_ANSWER_TAG = "APP_TAG_AUTOANSWER";
	private static final String LOG_TAG = "SqualeWrapper";
	private static final String LOG_CONFIG_FILE = "log4cxx.xml";
	private static final String ABERS_LOG_FILE = "Abers.log";
	
	public static final String SQUALE_CFG_PATH = "squale";
	public static final String SQUALE_LOG_PATH = "/squale/";
	
	private final Context context;
	private final SipphoneInformationParser sipphoneInformationParser;
	private final app.services.DataNetworkMonitor dataNetworkMonitor;
	private final IGsmPhone gsmPhone;
	
	/**
	 * Set once the stack reports the RTP source in the INSERV state, and cleared only by stop().
	 * sendRegistration() refuses to run until it is set.
	 */
	private boolean inService = false;
	
	/**
	 * Guards startSqualeStack() against a second start. It is set only after the service has
	 * started without throwing.
	 */
	private boolean started = false;
	private Timer qosTimer;
	private ISqualeService squaleService;
	/**
	 * Reference of the one call being tracked. Call events with another reference are ignored, and
	 * answer, end, DTMF and tone commands all target this id.
	 */
	private String currentCallId;
	private ConnectionListener callStateListener;
	private ConnectionListener telephonyListener;
	private BroadcastReceiver loginReceiver;
	private BroadcastReceiver certAcceptedReceiver;
	private BroadcastReceiver certRejectedReceiver;
	private BroadcastReceiver certClearedReceiver;
	/**
	 * Kept so that startSqualeStack() can set up Breakpad if setMinidumpDirectory() ran before the
	 * stack existed.
	 */
	private String minidumpDirectory;
	private final List<SipListener> sipNotificationListeners = new ArrayList<SipListener>();
	private final List<NetworkQualityListener> networkQualityListeners = new ArrayList<NetworkQualityListener>();
	/**
	 * Mirrors the last registration outcome reported by the stack. sendRegistration() and
	 * unregisterUser() both check it.
	 */
	private boolean registered = false;
	private boolean muted = false;
	/**
	 * Once true, later registrations only call registerUser() instead of pushing the whole client
	 * configuration again.
	 */
	private boolean configApplied = false;
	private final Handler mainHandler = new Handler();
	private boolean loggedIn = false;
	/**
	 * Decided per call in onCallCreated(). When it is true, answerRingingCall() skips
	 * takeCallAudio.
	 */
	private boolean autoAnswer = false;
	private boolean mediaSecured = false;
	private boolean holdTonePlaying = false;
	/**
	 * Ensures initBreakpad runs at most once, whether setMinidumpDirectory() or startSqualeStack()
	 * is the first to see both a service and a directory.
	 */
	private boolean breakpadInitialized = false;

	private final ISqualeCallListener callListener = new ISqualeCallListener() {

		@Override
		public void onSipphoneInformation(String event) {
			// Uses the same serial executor as onCallEvent, so status updates and call events are
			// handled strictly in arrival order relative to each other.
			AsyncTask.execute(() -> dispatchSipphoneInformation(event));
		}

		private void dispatchSipphoneInformation(String event) {
			handleSipphoneInformation(event);
		}

		@Override
		public void onNetworkConnectivityChange(String connectivity, boolean networkIsAvailable) {
			// Not used
		}

		@Override
		public void onCallEvent(final String event) {
			// AsyncTask.execute runs on the serial executor, so call events are handled one after
			// another, in the order they arrived.
			AsyncTask.execute(new Runnable() {
				
				@Override
				public void run() {
					handleEvsEvents(event);				
				}
			});
		}
	};
	
	// VoIP setting changed
	private final BroadcastReceiver voipSettingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Turning VoIP off only unregisters from the server. The stack itself keeps running
			// until stop().
			if(MyIcContext.getConfiguration().getUserPreferences().isVoipEnabled()) {
				start();
			} else {
				unregisterInBackground();
			}
		}

	};

	// cellular VoIP setting changed
	private final BroadcastReceiver cellularVoipSettingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshCellularStateNow();
		}

	};

	/**
	 * Constructor of the Wrapper
	 */
	public SqualeWrapper(Context context, DataNetworkMonitor dataNetworkMonitor, IGsmPhone gsmPhone) {
		// Every listener and receiver is registered here, so an instance starts reacting to
		// broadcasts as soon as it is built. stop() later removes the telephony listener and the
		// broadcast receivers.
		super();
		this.context = context;
		this.sipphoneInformationParser = new SipphoneInformationParser();
		this.gsmPhone = gsmPhone;
		this.dataNetworkMonitor = dataNetworkMonitor;
		registerCallbacks();
		registerTelephonyListener();
		registerSettingReceivers();
		registerLoginReceiver();
		registerCertificateReceivers();
	}

	private void scheduleQosTicket() {
		// The QoS ticket applies only to OXO nodes with the RTP IP statistics ticket option
		// enabled.
		if (!MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
			return;
		} 
		
		if (!MyIcContext.getConfiguration().getClientManagementConfig().isRtpIpStatTicket()) {
			return;
		}
		
		// Cancelling the previous timer keeps at most one ticket pending, so two calls ending
		// within five seconds produce a single ticket.
		if (qosTimer != null) {
			qosTimer.cancel();
		}
		qosTimer = new Timer("QosTimer");
		// Runs once, 5000 ms after the call removal that scheduled it, on the timer's own thread.
		// It publishes the generated ticket as the infrastructure status text.
		qosTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				QosTicketBuilder builder = new QosTicketBuilder(
						context);

				String ticket = builder.generateQosTicket();
				MyIcContext.getInfrastructure().setStatusText(ticket);
			}
			
		}, 5000);
		
	}

	/**
	 * Converts the configured SBC security label into the stack's numeric string: "Strict" gives
	 * "2", "Best effort" gives "1" and "None" gives "0". Any other label, including null, yields
	 * null.
	 */
	private String mapSecurityLevel(String sbcSecurityLevel) {
		if ("Strict".equals(sbcSecurityLevel)) {
			return "2";
		} else if ("Best effort".equals(sbcSecurityLevel)) {
			return "1";
		} else if ("None".equals(sbcSecurityLevel)) {
			return "0";
		}
		return null;
	}

	/**
	 * Release audio only when there is no more active call
	 */
	private void releaseIdleAudio() {
		// Audio sessions are removed only when no registered session is ACTIVE. A null id array
		// counts as no active call.
		SessionRegistry sessions = MyIcContext.getInfrastructure().getSession();
		boolean activeCall = false;
		String[] sessionIds = sessions.getSessionIds();		
		if (sessionIds != null) {			
			for (String sessionId : sessionIds) {
				ReadOnlyCallSession session = sessions.getSessionById(sessionId);
				if (session != null && session.getState() == MediaState.ACTIVE) {
					activeCall = true;
					break;
				}
			}
		}
		if (!activeCall) {
			MyIcContext.getInfrastructure().getSessionManager().removeAllAudioSessions();
		}
	}

	private void handleEvsEvents(String data) {
		LoggerHolder.getLogger().info(LOG_TAG, data);
		// One payload may hold several events. They are dispatched in order, and types other than
		// created, removed and modified are dropped.
		List<EvsEvent> evsEvents = EvsEventPublisher.parseEvents(data);
		
		for (EvsEvent evsEvent : evsEvents) {
			
			if (EvsEvent.EvsType.ON_CALL_CREATED.equals(evsEvent.getType())) {
				onCallCreated(evsEvent.castWsEvent(CallCreated.class));
			} else if (EvsEvent.EvsType.ON_CALL_REMOVED.equals(evsEvent.getType())) {
				onCallRemoved(evsEvent.castWsEvent(CallRemoved.class));
			} else if (EvsEvent.EvsType.ON_CALL_MODIFIED.equals(evsEvent.getType())) {
				onCallModified(evsEvent.castWsEvent(CallModified.class));
			}
		}
	}

	private void handleSipphoneInformation(String data) {
		LoggerHolder.getLogger().info(LOG_TAG, data);
		SipphoneInformation sipphoneInformation = sipphoneInformationParser.parseSipphoneInformation(data);
		
		// The RTP in-service notice is where startup completes. start() only launches the stack,
		// and this callback triggers the first registration if VoIP is still enabled.
		if (SipphoneInformationSource.RTP.equals(sipphoneInformation.getSource())) {
			
			if (SipphoneInformationState.INSERV.equals(sipphoneInformation.getState())) {
				inService = true;
				if(MyIcContext.getConfiguration().getUserPreferences().isVoipEnabled()) {
					sendRegistration();
				}
			}
			
			if (SipphoneInformationReason.NETWORKQUALITY.equals(sipphoneInformation.getReason())) {
				onNetworkQuality(sipphoneInformation.getComment());
			}
		}
		
		// A successful registration maps to SipListener.onStarted(). Every failure or
		// unregistration state maps to onError() after registered is cleared.
		if (SipphoneInformationState.REGISTEROK.equals(sipphoneInformation.getState())) {
			registered = true;
			notifySipListenersRegistered();
		} else if (SipphoneInformationState.REGISTERNOK.equals(sipphoneInformation.getState()) || //
				   SipphoneInformationState.UNREGISTEROK.equals(sipphoneInformation.getState()) || //
				   SipphoneInformationState.UNREGISTERNOK.equals(sipphoneInformation.getState())) {
			
			// The lost-SIP warning is shown only when a registration that had succeeded fails for
			// a local or remote network reason while the SIP phone is not idle. An ordinary
			// unregistration never shows it.
			if (SipphoneInformationState.REGISTERNOK.equals(sipphoneInformation.getState()) && registered && !MyIcContext.getConfiguration().getSipPhone().isCallStateIdle() &&  
					(SipphoneInformationReason.NETWORK.equals(sipphoneInformation.getReason()) || SipphoneInformationReason.REMOTENETWORK.equals(sipphoneInformation.getReason()))) {
				showSipLostWarning();
			}
			
			registered = false;
			notifySipListenersUnregistered();
			if (SIP_CERT_ERROR_CODE.equals(sipphoneInformation.getComment())) {
				// The user's decision returns as a certificate accepted or rejected broadcast,
				// which registerCertificateReceivers() routes to applyBypassCertificate().
				Intent intent = new Intent("act_myic2_unknown_sip_certificates");
				intent.putExtra("sipCertificate", sipphoneInformation.getSipCertificate());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.setPackage("com.lorrero.myic.opentouch");
				context.startActivity(intent);
			}
		}		
	}

	/* Start to squalestack if not started
	 * setup the configuration
	 * register to sip server : register squale callbacks to Myic2
	 * */
	private void startSqualeStack() {

		// Holds the same lock as sendRegistration() and stop(), so a start cannot interleave with
		// a registration or a teardown of squaleService.
		synchronized (context) {			
			IClientManagementConfig clientConfig = MyIcContext.getConfiguration().getClientManagementConfig();
			boolean cellularVoipActivated = MyIcContext.getConfiguration().getUserPreferences().isCellularVoipEnabled();
			// Only a non-OXO node with cellular VoIP enabled may start without Wi-Fi. Otherwise,
			// no Wi-Fi means start() silently does nothing.
			boolean cellularSipMobileAuth = !clientConfig.isOxoNode() && cellularVoipActivated;
			if (!cellularSipMobileAuth) {
				if (!isWifiConnected()) {
					return;
				}
			}
			
			if (this.started) {
				return;
			}			
			try {
				squaleService = SqualeServiceImpl.getInstance();
			// Paths must be set before squaleService.start(), because configureStackPaths() hands
			// the config and log locations to the service.
			configureStackPaths();
			
			// The call listener is attached before start(), so it is in place from the moment the
			// stack runs.
			squaleService.addCallListener(callListener);
				squaleService.start(this.context);
				if (!this.breakpadInitialized && this.minidumpDirectory != null) {
					squaleService.initBreakpad(this.minidumpDirectory);
					this.breakpadInitialized = true;
				}
				// If any step above throws, started stays false, and the next start() retries the
				// whole sequence.
				started = true;			
			// When speaker volume is disabled in the preferences, the volume is forced to 0 right
			// after startup.
			if(!MyIcContext.getConfiguration().getUserPreferences().isSpeakerVolumeEnabled()) {
				setNewVolumeLevel(0);
			}

			}catch(Exception e) {
				LoggerHolder.getLogger().error(LOG_TAG, "Impossible to start sip stack : ",e);
			}
		}
	}

	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return(wifi.isConnected());	
	}

	private void registerLoginReceiver() {
		this.loginReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// This is the only place loggedIn becomes true, so every earlier start() call
				// returns immediately.
				loggedIn = true;
				start();
			}
		};
	
		ContextCompat.registerReceiver(this.context, loginReceiver, new IntentFilter("act_myic2_login_success"), RECEIVER_NOT_EXPORTED_FLAG);
	}

	private void registerTelephonyListener() {
		telephonyListener = new ConnectionListener() {
			
			@Override
			public void onMessage(String phoneNumber) {
				// Not used
			}
			
			@Override
			public void onDisconnected() {
				// Not used
			}
			
			@Override
			public void onConnected() {
				// sendRegistration() refuses while the GSM call state is not idle, so this event
				// gives registration another attempt.
				start();
			}
		};

		gsmPhone.listenTelephonyEvents(telephonyListener);
	}
	
	private void registerCertificateReceivers() {
		this.certAcceptedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				// "always" bypasses the certificate and "no" refuses it. In both cases the
				// fingerprint comes from the intent's sipCertificate extra.
				applyBypassCertificate("always", intent);
			}
		};
		this.certRejectedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				applyBypassCertificate("no", intent);
			}
		};
		this.certClearedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				resetCertificateBypass();
			}
		};
		ContextCompat.registerReceiver(this.context, certAcceptedReceiver, new IntentFilter("act_sip_certificate_accepted"), RECEIVER_NOT_EXPORTED_FLAG);
		ContextCompat.registerReceiver(this.context, certRejectedReceiver, new IntentFilter("act_sip_certificate_rejected"), RECEIVER_NOT_EXPORTED_FLAG);
		ContextCompat.registerReceiver(this.context, certClearedReceiver, new IntentFilter("act_sip_certificate_cleared"), RECEIVER_NOT_EXPORTED_FLAG);
	}

	private void registerSettingReceivers() {
		ContextCompat.registerReceiver(this.context, voipSettingReceiver,
				new IntentFilter("act_myic2_voip_setting_changed"), RECEIVER_NOT_EXPORTED_FLAG);
		ContextCompat.registerReceiver(this.context, cellularVoipSettingReceiver,
				new IntentFilter("act_myic2_cellular_voip_setting_changed"), RECEIVER_NOT_EXPORTED_FLAG);
	}

	private void registerCallbacks() {
		// Each request from the data network monitor simply calls start(), which applies its own
		// login, dual-mode and VoIP checks.
		dataNetworkMonitor.registerListener(
				new TelephonyStartListener() {
					@Override
					public void onStartRequested() {
						start();
					}
				}
		);

		dataNetworkMonitor.addStateListener( new StateListener() {

			@Override
			public void onBusyChanged(boolean busy) {
				// nothing
			}

			@Override
			public void onEnabledChanged(boolean enabled) {
				// When the enabled state changes, Wi-Fi leads to a normal start. Without Wi-Fi,
				// the cellular preference decides through refreshCellularStateNow().
				if (isWifiConnected()) {
					start();
				} else {
					refreshCellularStateNow();
				}
			}

		});
	}

	private void notifyMediaSecurityListeners() {
		// A change in media security is reported through SipListener.onStopped(). Iterating over
		// an array copy lets a listener unregister itself during the callback without breaking the
		// loop.
		for (SipListener sipListener : sipNotificationListeners.toArray(new SipListener[0])) {
			if (sipListener != null) {
				sipListener.onStopped();
			}
		}
	}

	private void onNetworkQuality(String value) {
		
		// Empty or non-numeric quality values are dropped. For example, "3" is passed as 3 to
		// every registered listener.
		if (StringUtils.isEmpty(value)) {
			return;
		}
		
		int networkQuality = 0;
		try {
			networkQuality = Integer.parseInt(value);
		} catch (Exception e) {
			LoggerHolder.getLogger().error(LOG_TAG, "Network Quality is not a number");
			return;
		}
		
		for (NetworkQualityListener networkQualityListener : networkQualityListeners.toArray(new NetworkQualityListener[0])) {
			if (networkQualityListener != null) {
				networkQualityListener.onNetworkQualityChanged(networkQuality);
			}
		}
	}

	private void notifySipListenersRegistered() {
		for (SipListener sipNotificationListener : sipNotificationListeners.toArray(new SipListener[0])) {
			if (sipNotificationListener != null) {
				sipNotificationListener.onStarted();
			}
		}
	}

	private void notifySipListenersUnregistered() {
		for (SipListener sipNotificationListener : sipNotificationListeners.toArray(new SipListener[0])) {
			if (sipNotificationListener != null) {
				sipNotificationListener.onError();
			}
		}
	}

	private void onCallCreated(CallCreated firstEvent) {
		
		// Each new call replaces the tracked id, which matches the single-call limit set in
		// applyClientConfig().
		currentCallId = firstEvent.getCallRef();
		// Reset before scanning the tags, so a call without the tag never inherits the previous
		// call's auto-answer flag.
		autoAnswer = false;
		if (firstEvent.getCallData() != null && firstEvent.getCallData().getTags() != null) {
			for (NameValue nameValue : firstEvent.getCallData().getTags()) {
				if (AUTO_ANSWER_TAG.equals(nameValue.getName()) && TRUE_VALUE.equals(nameValue.getValue())) {
					autoAnswer = true;
					break;
				}
			}
		}
		
		if (callStateListener != null) {
			// The listener receives an empty number when the event lists no participants.
			// Otherwise it receives the first participant's number, formatted by NumberingUtils.
			String remotePhoneNumber = ""; 
			if (firstEvent.getParticipants().size() > 0) {
				remotePhoneNumber = NumberingUtils.formatNumber(firstEvent.getParticipants().get(0).getPhoneNumber(), false);
			}
			callStateListener.onMessage(remotePhoneNumber);
		}
	}	

	private void onCallModified(CallModified firstEvent) {
				
		// Events for any other call reference are logged and ignored. This includes every event
		// before the first call is created, while currentCallId is still null.
		if (!firstEvent.getCallRef().equals(currentCallId)) {
			LoggerHolder.getLogger().warn(LOG_TAG, "Call modified event ("+ firstEvent.getCallRef() +") is not concerning the current call ("+ currentCallId +")");
			return;
		}
		
		// Only the first added leg is examined. A change in its media security triggers a
		// notification, and an ACTIVE state triggers the idle-audio check.
		if (firstEvent.getAddedLegs() != null && firstEvent.getAddedLegs().size() > 0) {
			Leg leg = firstEvent.getAddedLegs().get(0);
			if (leg != null && leg.getMediaSecured() != null && this.mediaSecured != leg.getMediaSecured()) {
				this.mediaSecured = leg.getMediaSecured();
				notifyMediaSecurityListeners();
			}
			
			if (leg != null && MediaState.ACTIVE.getName().equals(leg.getState())) {			
				releaseIdleAudio();
			}
		}
		// On OXO nodes the hold tone is played locally. It starts when the call data state is HELD
		// and is stopped for any other state.
		if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
			if (MediaState.HELD.toString().equals(firstEvent.getCallData().getState())) {
				startHoldTone();
			} else {
				stopHoldTone();
			}
		}
	}	

	private void onCallRemoved(CallRemoved lastEvent) {
		
		
		if (!lastEvent.getCallRef().equals(currentCallId)) {
			LoggerHolder.getLogger().warn(LOG_TAG, "Call removed event ("+ lastEvent.getCallRef() +") is not concerning the current call ("+ currentCallId +")");
			return;
		}
		
		// A secured call ends in the unsecured state, so listeners hear of that change before the
		// audio route is reset.
		if (mediaSecured) {
			mediaSecured = false;
			notifyMediaSecurityListeners();
		}
		
		resetAudioRoute();
		// The flag is cleared without stopping the tone, so the next call starts with
		// holdTonePlaying false.
		this.holdTonePlaying = false;
		if (this.callStateListener != null) {
			// onConnected() on the call-state listener signals that the VoIP call is over. It
			// pairs with onMessage() on creation and onDisconnected() on answer.
			this.callStateListener.onConnected();
		}
		scheduleQosTicket();
	}

	private void sendRegistration() {		
		synchronized (context) {
			// Each guard returns silently. Registration needs a running stack, the in-service
			// state, Wi-Fi or cellular VoIP, an idle GSM line and no current registration. A later
			// start() or in-service notice tries again.
			if (squaleService == null) {
				return;
			}
			
			if (!inService) {
				return;
			}

			IClientManagementConfig clientConfig = MyIcContext.getConfiguration().getClientManagementConfig();
			boolean cellularActivated = MyIcContext.getConfiguration().getUserPreferences().isCellularVoipEnabled();
			if (!cellularActivated && !isWifiConnected()) {
				return;
			}

			if (!gsmPhone.isCallStateIdle()) {
				return;
			}

			if (registered) {
				return;
			}

			LoggerHolder.getLogger().info(LOG_TAG, "Register");
			// The first successful pass sends the full configuration, wrapped between
			// setConfigParamInProgress() and setApplyConfig(), instead of calling registerUser().
			// Later passes only re-register.
			if (configApplied) {
				squaleService.registerUser();
			} else {
				squaleService.setConfigParamInProgress();
				applyClientConfig(clientConfig, cellularActivated);
				squaleService.setApplyConfig();
				configApplied = true;
			}
		}
	}

	private void resetCertificateBypass() {
		ISqualeNativeInterface sni = squaleService;
		if (sni == null) {
			return;
		}
		
		sni.resetBypassHistory();
	}
	
	private void resetAudioRoute() {
		// Posted to the Handler created with this instance, so the mute and loudspeaker changes
		// run on that handler's thread rather than the event thread. It unmutes and turns the
		// loudspeaker off.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isMuted()) {
					setMuted(false);
				}
				if (LoudspeakerHelper.canDeviceActiveLoudspeaker()) {
					if (LoudspeakerHelper.isLoudspeakerOn(context)) {
						LoudspeakerHelper.deactivateLoudspeaker(context);
					}
				}
			}

		});
	}

	/**
	 * Builds one entry per enabled codec as "name,bitrate,framing;", with DEFAULT filling empty
	 * fields. For example, name G722 with an empty bitrate and framing 20 gives
	 * "G722,DEFAULT,20;".
	 */
	private void applyAudioCodecs(IClientManagementConfig clientConfig) {
		if (clientConfig.getRtpAudioCodecList() != null) {
			StringBuilder codecBuilder = new StringBuilder();			
			for (AudioCodec codecModel : clientConfig.getRtpAudioCodecList()) {
				if (codecModel.getEnabled().equals("1")) {
					codecBuilder.append(codecModel.getName()).append(",");
					if (!StringUtils.isEmpty(codecModel.getBitRate())) {
						codecBuilder.append(codecModel.getBitRate());
					} else {
						codecBuilder.append("DEFAULT");
					}
					codecBuilder.append(",");
					if (!StringUtils.isEmpty(codecModel.getFraming())) {
						codecBuilder.append(codecModel.getFraming());
					} else {
						codecBuilder.append("DEFAULT");
					}
					codecBuilder.append(";");
				}
				// The AMR-WB payload type is passed whether or not that codec is enabled.
				if (codecModel.getName().equals("AMR-WB")) {
					squaleService.setAMRWBRtpPayloadType(codecModel.getPayloadType());
				}
			}
			if (codecBuilder.length() > 0 && squaleService != null) {
				squaleService.setAudioCodecs(codecBuilder.toString());
			}
		}
	}

	private void applyBypassCertificate(String bypassCertificateMode, Intent intent) {
		if (squaleService == null) {
			return;
		}
		String fingerprint = null;
		// Without the sipCertificate extra, the mode is sent with a null fingerprint.
		if (intent != null && intent.hasExtra("sipCertificate")) {
			SipCertificate certificate = (SipCertificate) intent.getSerializableExtra("sipCertificate");
			fingerprint = certificate.getFingerprint();
		}
		squaleService.setBypassCertificate(bypassCertificateMode, fingerprint);
	}

	private void showSipLostWarning() {
		Intent intent = new Intent("act_myic2_show_warning_sip_lost_screen");				
		// FLAG_ACTIVITY_NEW_TASK is needed because the context here is not necessarily an
		// activity. SINGLE_TOP with CLEAR_TOP reuses an existing warning screen instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setPackage("com.lorrero.myic.opentouch");
		context.startActivity(intent);
	}

	private void startHoldTone() {
		if (squaleService != null) {
			squaleService.startPlayToneParamTone(currentCallId, SipToneGenerator.getHoldTone(), 5, true);
			holdTonePlaying = true;
		}
	}
	
	private void unlistenTelephonyEvents() {
		if (telephonyListener != null) {
			gsmPhone.stopListenTelephonyEvents(telephonyListener);
		}
	}

	private void unregisterCertificateReceivers() {
		this.context.unregisterReceiver(this.certAcceptedReceiver);
		this.context.unregisterReceiver(this.certRejectedReceiver);
		this.context.unregisterReceiver(this.certClearedReceiver);
	}

	private void unregisterSettingReceivers() {
		this.context.unregisterReceiver(this.voipSettingReceiver);
		this.context.unregisterReceiver(this.cellularVoipSettingReceiver);
	}

	private void stopHoldTone() {
		if (squaleService != null && holdTonePlaying) {
			squaleService.stopPlayToneParamTone(currentCallId);
			holdTonePlaying = false;
		}		
	}

	private void unregisterLoginReceiver() {
		this.context.unregisterReceiver(this.loginReceiver);
	}

	private void unregisterUser() {
		// Nothing is sent unless the last reported state was registered. The registered flag
		// itself changes only when the stack reports the unregistration result.
		if (registered) {
			if (squaleService != null) {
				LoggerHolder.getLogger().info(LOG_TAG, "Unegister");
				squaleService.unregisterUser();
			}
		}
	}

	/**
	 * unregister in background to avoid blocking main thread
	 */
	private void unregisterInBackground() {
		// A plain thread is used, so the unregister request does not wait on the broadcast's
		// thread.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				unregisterUser();
			}
		});
		thread.setName("Unregister in background");
		thread.start();
	}

	private void refreshCellularStateNow() {
		
		boolean cellularActivated = MyIcContext.getConfiguration().getUserPreferences().isCellularVoipEnabled();

		// If the stack was never started, enabling cellular VoIP just attempts a start. Disabling
		// it needs nothing further.
		if (squaleService == null) {		
			if (cellularActivated) {
				LoggerHolder.getLogger().info(LOG_TAG, "Squale is not started but cellular network option has been activated");
				start();	
			}
			return;
		}

		// While Wi-Fi is connected, the cellular preference is left for the next network change.
		// Without Wi-Fi, enabling allows the cellular network and starts. Disabling unregisters
		// first and then blocks the cellular network.
		if (!isWifiConnected()) {
			if (cellularActivated) {
				squaleService.disableCellularNetwork(!cellularActivated);
				start();
			} else {
				unregisterUser();
				squaleService.disableCellularNetwork(!cellularActivated);
			}
		}
	}

	private void applyClientConfig(IClientManagementConfig clientConfig, boolean cellularActivated) {
		// Both ToS values are multiplied by 4, a two-bit left shift, before being sent as strings.
		// For example, a configured 46 becomes "184".
		squaleService.setSipIPTos(String.valueOf(clientConfig.getSipIpTos() * 4));
		squaleService.setRtpIPTos(String.valueOf(clientConfig.getRtpIpTos() * 4));
		squaleService.setUserName(clientConfig.getSipUserName());
		squaleService.setDisplayName(clientConfig.getSipDisplayName());
		squaleService.setLoginName(clientConfig.getAuthenticationName());
		squaleService.setUserPassword(clientConfig.getAuthenticationPassword());
		squaleService.setUserDomain(clientConfig.getSipServerAddress());
		squaleService.setUserDomainPort(clientConfig.getSipServerPort());
		squaleService.setSIPMainPort(clientConfig.getSipPort());
		squaleService.setDtmfRtpPayloadType(clientConfig.getRtpDtmfPayloadType());
		squaleService.setVad(clientConfig.isRtpVad());
		squaleService.setUseRPort(true);
		squaleService.setUseSessionTimer(clientConfig.isUseSessionTimer());
		squaleService.setSessionTime(clientConfig.getSipSessionTime());
		squaleService.setRegisterDuration(clientConfig.getRegisterDuration());
		// The stack is limited to one SIP call, which matches the single currentCallId tracked
		// here.
		squaleService.setNbMaxCallSip("1");
		squaleService.setNoPlayRingingTone(true);
		if (clientConfig.getSipProtocol() != null) {
			// Protocol names are lowercased with the default locale. A null protocol leaves the
			// stack's own setting untouched.
			squaleService.setDirectProtocol(clientConfig.getSipProtocol().toLowerCase(Locale.getDefault()));
		}

		applyAudioCodecs(clientConfig);
		
		
		squaleService.setSBCAddress(clientConfig.getSbcAddress());
		squaleService.setSBCPort(clientConfig.getSbcPort());
		squaleService.setSBCSecurityLevel(mapSecurityLevel(clientConfig.getSbcSecurityLevel()));
		if (clientConfig.getSbcProtocol() != null) {
			squaleService.setSBCProtocol(clientConfig.getSbcProtocol().toLowerCase(Locale.getDefault()));
		}

		squaleService.setKeepAlive(true);
		squaleService.setOptionsKeepAliveEnabled(true);
		squaleService.setOptionsKeepAliveDelay("40");

		squaleService.setServerOXO(clientConfig.isOxoNode());
		IUser user = MyIcContext.getInfrastructure().getUser();
		// Any user of type OXE or OXE_FLEXOFFICE counts as an OXE server.
		squaleService.setServerOXE((user.getUserType() == UserType.OXE || user.getUserType() == UserType.OXE_FLEXOFFICE));
		// The cellular flag is sent inverted, so an enabled cellular VoIP preference sends false.
		squaleService.setDisableCellularNetwork(!cellularActivated);
	}

	/**
	 * Configure Squale module paths
	 * - Config file path
	 * - Log file path
	 * Deletes Abers.log (and log4cxx.xml) if found in the config folder
	 */
	private void configureStackPaths() {
		
		// Configuration file path
		File configFileDir = MyIcContext.getConfiguration().getFileAccessService().openFile(SqualeWrapper.SQUALE_CFG_PATH);
		squaleService.setCfgFilePath(configFileDir.getPath());
		
		// Abers.log : configuration file used to log sip messages
		File cfgLog = new File(configFileDir, ABERS_LOG_FILE);
		// log4cxx.xml is deleted only when Abers.log is found beside it in the config folder.
		if (cfgLog.exists()) {
			LoggerHolder.getLogger().info(LOG_TAG, ABERS_LOG_FILE + " found in the wrong folder");
			cfgLog.delete();
			File log4cxxFile = new File(configFileDir, LOG_CONFIG_FILE); 
			if (log4cxxFile.exists()) {
				log4cxxFile.delete();
			}
		}

		// Log files path
		String logsDir = context.getExternalFilesDir(null).getAbsolutePath() + "//" + SQUALE_LOG_PATH;
		File logsFolder = new File(logsDir);
		if (!logsFolder.exists()) {
			LoggerHolder.getLogger().info(LOG_TAG, "Squale path " + logsDir  + " not found, creating it");
			logsFolder.mkdirs();
		}
		squaleService.setLogFilePath(logsDir);
	}

	/**
	 * Takes the audio of the ringing call if there is one
	 */
	@Override
	public void answerRingingCall() {

		LoggerHolder.getLogger().info(LOG_TAG, ">answerRingingCall");
		if (!StringUtils.isEmpty(currentCallId)) {
			// An auto-answered call skips takeCallAudio. The listener is still told the call went
			// off-hook through onDisconnected().
			if (!autoAnswer) {
				if (squaleService != null) {
					LoggerHolder.getLogger().info(LOG_TAG, "takeCallAudio");
					squaleService.takeCallAudio(currentCallId);
				}
			}
			if (callStateListener != null) {
				LoggerHolder.getLogger().info(LOG_TAG, "notifyCallStateChangeOffHook");
				callStateListener.onDisconnected();
			}
		}
	}

	@Override
	public void endCall() {
		if (!StringUtils.isEmpty(currentCallId)) {
			if (squaleService != null) {
				squaleService.clearCall(currentCallId);
			}
		}
	}

	@Override
	public int getCurrentVolumeLevel() {
		int result = 0;
		// squaleService also serves as the audio manager. Without a running stack the level reads
		// 0.
		ISqualeAudioManager squaleManager = squaleService;
		if (squaleManager != null) {
			result = squaleManager.getAudioVolumeLevel();
		}
		return result;
	}

	@Override
	public void handoverSucceeded() {
		// When the SIP phone still shows a call after handover, a CallRemoved carrying
		// currentCallId is built. It passes onCallRemoved's reference check and runs the usual
		// end-of-call cleanup before unregistering.
		if (!MyIcContext.getConfiguration().getSipPhone().isCallStateIdle()) {
			LoggerHolder.getLogger().info(LOG_TAG, "Simulate call removed after handover");
			CallRemoved callRemovedEvent = new CallRemoved();
			callRemovedEvent.setCallRef(currentCallId);
			onCallRemoved(callRemovedEvent);
		}
		unregisterInBackground();
	}

	@Override
	public boolean isLoudspeakerOn() {
		boolean result =  false;
		ISqualeAudioManager squaleManager = squaleService;
		if (squaleManager != null) {
			result = squaleManager.isLoudSpeakerEnabled();
		}
		return result;
	}

	@Override
	public boolean isMediaSecured() {
		return this.mediaSecured;
	}

	@Override
	public boolean isMuted() {
		return this.muted;
	}

	@Override
	public boolean isRegistered() {
		return registered;
	}

	@Override
	public void listenNetworkQuality(NetworkQualityListener l) {
		// Registering the same listener twice has no effect, so each listener is notified once per
		// event.
		if (!networkQualityListeners.contains(l)) {
			networkQualityListeners.add(l);
		}
	}

	@Override
	public void listenSipNotifications(SipListener callback) {
		if (!sipNotificationListeners.contains(callback)) {
			sipNotificationListeners.add(callback);
		}
	}

	@Override
	public void registerCallStateChanged(ConnectionListener callback) {
		callStateListener = callback;
	}

	/**
	 * take the call audio and then clear the call
	 */
	@Override
	public void rejectCall() {
		// Because answerRingingCall() runs first, the call-state listener sees onDisconnected()
		// before the call is cleared.
		answerRingingCall();
		endCall();
	}

	@Override
	public void renewRegistration() {
		// Unlike sendRegistration(), this skips the in-service, network, idle-line and registered
		// checks and only needs a running stack.
		if (squaleService != null) {
			squaleService.registerUser();
		}
	}	

	@Override
	public void sendDTMF(String data) {

		if (!StringUtils.isEmpty(currentCallId)) {
			if (squaleService != null) {
				String dtmf = String.valueOf(data);
				squaleService.sendDtmf(currentCallId, dtmf);
			}
		}
	}

	@Override
	public void setLoudspeakerOn(boolean enabled) {
		ISqualeNativeInterface squaleManager = squaleService;
		if (squaleManager != null) {
			squaleManager.loudSpeaker(enabled);
		}
	}

	@Override
	public void setMinidumpDirectory(String filePath) {
		LoggerHolder.getLogger().info(LOG_TAG, "setMinidumpDirectory: "+ filePath);
		this.minidumpDirectory = filePath;
		// Without a running stack the directory is only stored, and startSqualeStack() initializes
		// Breakpad later.
		if (!this.breakpadInitialized && squaleService != null) {
			squaleService.initBreakpad(filePath);
			this.breakpadInitialized = true;
		}
	}

	@Override
	public void setMuted(boolean enabled) {
		ISqualeNativeInterface squaleManager = squaleService;
		if (squaleManager != null) {
			// muted changes only when the stack accepted the call, so isMuted() reports the last
			// state actually sent to the microphone.
			squaleManager.muteMicro(enabled);
			muted = enabled;
		}
	}

	@Override
	public void setNewVolumeLevel(int newLevel) {
		ISqualeAudioManager squaleManager = squaleService;
		if (squaleManager != null) {
			squaleManager.setAudioVolumeLevel(newLevel);
		}
	}

	@Override
	public void start() {
		
		// Three gates return without effect: no login yet, dual mode off, or VoIP disabled.
		if (!loggedIn) {
			return;
		}
		
		IClientManagementConfig clientConfig = MyIcContext.getConfiguration().getClientManagementConfig();
		if (!clientConfig.isDualModeActivated()) {
			return;
		}
		
		if (!MyIcContext.getConfiguration().getUserPreferences().isVoipEnabled()) {
			return;
		}
		
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				
				// Once the stack is running and in service, only registration remains. Otherwise
				// startSqualeStack() runs, and it returns early if the stack is already started
				// but still waiting for the in-service notice.
				if (SqualeWrapper.this.started && SqualeWrapper.this.inService) {
					sendRegistration();
				} else {
					startSqualeStack();
				}
			}
		});
		thread.setName("Squale Wrapper start");
		thread.start();
	}

	@Override
	public void startPlayRingBackTone() {
		IClientManagementConfig clientConfig = MyIcContext.getConfiguration().getClientManagementConfig();
		// The ring-back tone is played locally on OXO nodes, or whenever the network does not
		// supply it.
		if (clientConfig.isOxoNode() || !clientConfig.isRingBackToneFromNetwork()) {
			if (squaleService != null) {
				squaleService.startPlayRingBackTone(currentCallId);
			}
		}
	}

	@Override
	public void stop() {
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {

				// Call stop() once per instance. The receivers are registered only in the
				// constructor, and Context.unregisterReceiver throws IllegalArgumentException for
				// a receiver that is not registered.
				synchronized (context) {
					if (squaleService != null) {
						squaleService.stop();
						squaleService.removeCallListener(callListener);
						squaleService = null;
						started = false;
						// Clearing started and inService means a later start() goes through
						// startSqualeStack() again, not straight to registration.
						inService = false;
					}
					unlistenTelephonyEvents();
					unregisterSettingReceivers();
					unregisterCertificateReceivers();
					unregisterLoginReceiver();
					sipNotificationListeners.clear();
					callStateListener = null;
				}
			}
		});
		thread.setName("Squale Wrapper stop");
		thread.start();
	}

	@Override
	public void stopListenNetworkQuality(NetworkQualityListener l) {
		// Removing a listener that is not registered does nothing.
		if (networkQualityListeners.contains(l)) {
			networkQualityListeners.remove(l);
		}
	}

	@Override
	public void stopListenSipNotifications(SipListener callback) {
		if (sipNotificationListeners.contains(callback)) {
			sipNotificationListeners.remove(callback);
		}
	}

	@Override
	public void stopPlayRingBackTone() {
		IClientManagementConfig clientConfig = MyIcContext.getConfiguration().getClientManagementConfig();
		// Uses the same condition as startPlayRingBackTone(), so the stop reaches the stack only
		// where the start did.
		if (clientConfig.isOxoNode() || !clientConfig.isRingBackToneFromNetwork()) {
			if (squaleService != null) {
				squaleService.stopPlayRingBackTone(currentCallId);
			}
		}
	}

}
