/*
 * Acts as the phone-set proxy: it turns PhoneSet requests into asynchronous calls on three ICS
 * client services (routing, event summary and XML phone), each keyed by the current session id.
 * Each callback either updates the user's call-routing state or passes data on to the registered
 * listeners. Failed set operations surface only as PHONESET events on the queue; failed reads are
 * only logged. Nomadic activation and deactivation chain into cancelForward, so a nomadic change
 * can also trigger a routing request. Routing reads and writes are skipped entirely while the
 * session has routing management enabled.
 */
package com.lorrero.ics_frk.proxy.phoneset;

import app.ics.client.EventSummaryService;
import app.ics.client.RoutingService;
import app.ics.client.ServiceFactory;
import app.ics.client.XmlPhoneService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.AppServices;

import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingState;
import com.lorrero.ice_ws.services.icsbasicrouting.ForwardState;
import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ice_ws.services.xmlphone.NomadicStateResult;
import com.lorrero.ice_ws.types.BasicForwardType;
import com.lorrero.ice_ws.types.ForwardTargetType;
import com.lorrero.ice_ws.types.NomadMode;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestManager;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.messaging.MessageService;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;

/**
 * The three listeners are optional and are attached after construction; event summaries that
 * arrive before a listener is set are not replayed to it.
 */
public class PhoneSetProxy implements PhoneSet {

	/**
	 * Provides the data network monitor, client management config, user preferences and device
	 * sleep lock used by the public operations.
	 */
	private AppServices accessContext;
	private IUser user;
	private static final String TAG = "PhoneSetProxy";
	private RoutingService basicRoutingService;
	private EventSummaryService eventSummaryService;
	private EventSender eventDispatcher;
	/**
	 * Listener fields stay null until their setters run, and notifyListeners skips any that are
	 * still null.
	 */
	private MessageService messagingListener;
	private CommunicationLogService commLogListener;
	private CallBackRequestManager callbackRequestListener;
	private XmlPhoneService nomadicService;
	private FrameworkSession session;
	
	/**
	 * Throws IllegalArgumentException for a null queue, session, locator or servicesFactory, while
	 * user and accessContex are stored unchecked. The three services are created once from the
	 * locator and reused for every request.
	 */
	public PhoneSetProxy(IQueue queue, 
			FrameworkSession session,
			IUser user,
			ServiceRegistry locator,
			ServiceFactory servicesFactory,
            AppServices accessContex){
		LoggerHolder.getLogger().info(TAG, ">PhoneSetProxy");
		if(queue==null){
			throw new IllegalArgumentException("null queue");
		}
		if(session==null){
			throw new IllegalArgumentException("null session");

		}
		if(locator==null){
			throw new IllegalArgumentException("null locator");
		}
		if(servicesFactory==null){
			throw new IllegalArgumentException("null servicesFactory");
		}
		this.accessContext = accessContex;
		this.basicRoutingService = servicesFactory.createRoutingService(locator);
		this.eventSummaryService = servicesFactory.createEventSummaryService(locator);
		this.nomadicService = servicesFactory.createXmlPhoneService(locator);
		// Events sent through this sender carry the PHONESET source; only the two set-state
		// notifications below use it.
		this.eventDispatcher = new EventSender(queue, IEvent.Source.PHONESET);
		this.session = session;
		this.user=user;
	}
	
	/**
	 * Enum values are sent as their string forms, as the ForwardState setters take strings.
	 */
	private ForwardState buildNumberRouting(String number) {
		ForwardState fwd = new ForwardState();
		fwd.setType(BasicForwardType.IMMEDIATE_FORWARD.toString());
		fwd.setTargetType(ForwardTargetType.NUMBER.toString());
		fwd.setTargetNumber(number);
		return fwd;
	}
	
	private ForwardState buildVoiceMailRouting() {
		ForwardState fwd = new ForwardState();
		fwd.setType(BasicForwardType.IMMEDIATE_FORWARD.toString());
		fwd.setTargetType(ForwardTargetType.VOICE_MAIL.toString());
		return fwd;
	}

	/**
	 * A NO_FORWARD state carries no target type or number.
	 */
	private ForwardState buildNoForwardRouting() {
		ForwardState fwd = new ForwardState();
		fwd.setType(BasicForwardType.NO_FORWARD.toString());
		return fwd;
	}
	
	/**
	 * Returns null when the server state string is not recognized, and applyNomadMode treats that
	 * null as an undecodable state.
	 */
	private NomadMode toNomadMode(NomadicStateResult nomadicStateResult) {
		try {
			return NomadMode.parse(nomadicStateResult.getState());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	/**
	 * Listeners are called in this order: communication log, messaging, callback request. A null
	 * summary is passed to them unchanged.
	 */
	private void notifyListeners(EventSummary eventSummary) {
		if (commLogListener != null) {
			commLogListener.onEventSummaryChanged(eventSummary);
		}
		if (messagingListener != null) {
			messagingListener.addSummaryListener(eventSummary);
		}
		if (callbackRequestListener != null) {
			callbackRequestListener.onEventSummary(eventSummary);
		}
	}
   
	/**
	 * A cause of IllegalStateException maps to the "unavailable" event, and any other cause maps
	 * to "failed".
	 */
	private void handleSetStateError(IcsServiceException ex) {
		if (ex.getCause() instanceof IllegalStateException) {
			notifySetStateUnavailable();
		} else {
			notifySetStateFailed();
		}
	}
	
	/**
	 * When the data is null, the stored forward state is left as it was.
	 */
	private void onBasicRoutingStateSuccess(
			ServiceResult<BasicRoutingState> result) {
		LoggerHolder.getLogger().info(TAG, "onGetBasicRoutingStateSuccess");
		BasicRoutingState basicRoutingState = result.getData();
		// store the received basic routing state
		if (basicRoutingState != null) {
			user.getCallRoutingState().updateForwardState(basicRoutingState.getForwardState());
		}
	}
	
	/**
	 * Summaries fetched through requestEventSummary are flagged for resynchronization before
	 * fan-out. Summaries given to notifyEventSummary reach the listeners unmarked.
	 */
	private void markEventSummaryAndNotify(EventSummary eventSummary) {
		if (eventSummary != null) {
			eventSummary.setForResynchronization(Boolean.TRUE);
		}
		notifyListeners(eventSummary);
	}
	
	/**
	 * With routing management enabled, the request is only logged: no event is emitted and local
	 * state is unchanged. Otherwise the local forward state is saved only after the server
	 * confirms, so a failure keeps the previous state.
	 */
	private void programCallRouting(final BasicRoutingState brs) {
		if (session.isRoutingManagementEnabled()) {
			LoggerHolder.getLogger().debug(TAG, 
					"Attempt to set basic routing state, but should use routing management api instead");
		} else {
			LoggerHolder.getLogger().debug(TAG, ">Programm call routing through web service");
			CompletionCallback setCallRouting = new CompletionCallback() {
				@Override
				public void onResult(ServiceError serviceError) {
					if (serviceError.hasException()) {
						LoggerHolder.getLogger().error(TAG, 
								"ERROR when programming call routing : " + serviceError.getException().getMessage());
						handleSetStateError(serviceError.getException());
					} else {
						LoggerHolder.getLogger().info(TAG, "Call routing programmed successfully");
						saveBasicRouting(brs);
					}
				}
			};
			basicRoutingService.routeCall(session.getSessionId(), brs, setCallRouting);
		}
	}

	
	private void notifySetStateFailed() {
		eventDispatcher.emit(IEvent.Tag.PHONESET_SET_STATE_FAILED);
	}
	
	private void notifySetStateUnavailable() {
		eventDispatcher.emit(IEvent.Tag.PHONESET_SET_STATE_UNAVAILABLE);
	}

	
	/**
	 * A number equal to the configured SIP user name is not stored as the mobility number. A null
	 * number does reach setMobilityNumber.
	 */
	private void storeNomadicNumber(String data) {
		if ((data != null)
				&& (data.equals(accessContext.getClientManagementConfig().getSipUserName()))) {
			return;
		}
		user.getCallRoutingState().setMobilityNumber(data);
	}
	
	/**
	 * Null is ignored, and only the forward state of brs is copied into the user's routing state.
	 */
	protected void saveBasicRouting(BasicRoutingState brs) {
		if (brs != null) {
			user.getCallRoutingState().updateForwardState(brs.getForwardState()); 
		}
	}

	/**
	 * Only LOCAL and PRIVATE_PHONE change the stored state; any other decoded mode is ignored
	 * without a log.
	 */
	private void applyNomadMode(NomadMode nomadMode) {
		if (nomadMode == null) {
			LoggerHolder.getLogger().error(TAG, "Impossible to decode nomadic state");
		} else if (nomadMode == NomadMode.LOCAL) {
			LoggerHolder.getLogger().verbose(TAG, "Received nomad mode : disabled");
			user.getCallRoutingState().setNomadModeDisabled();
		} else if (nomadMode == NomadMode.PRIVATE_PHONE) {
			LoggerHolder.getLogger().verbose(TAG, "Received nomad mode : active");
			user.getCallRoutingState().setNomadModeActive();
		}
	}
	
	/**
	 * Re-sends activation when nomad mode is active, the raw home number is non-empty, both dual
	 * mode and OXO nomadic are on, and the home number differs from the SIP user name. For
	 * example, home "+331" with SIP user "1000" calls activateNomadic("+331"). In dual mode that
	 * sends "1000" as the SIP number and "+331" as the nomadic number.
	 */
	private void enforceOxoConsistency(String homeNumber) {
		if (!user.getCallRoutingState().isNomadModeActive()) {
			return;
		}

		if (StringUtils.isEmpty(homeNumber)) {
			return;
		}

		IClientManagementConfig conf = accessContext.getClientManagementConfig();
		if(!(conf.isDualModeActivated() && accessContext.getUserPreferences().isOxoNomadicEnabled())) { // use Dual Mode only if OXO Nomadic is enabled
			return;
		}
		
		String sipUN = conf.getSipUserName();
		if (!homeNumber.equals(sipUN)) {
			LoggerHolder.getLogger().warn(TAG, "OXO nomadic mode is not consistant => force a sip nomadic");
			activateNomadic(homeNumber);
		}
	}

	/**
	 * Delegates straight to applyNomadMode.
	 */
	private void dispatchNomadMode(NomadMode nomadMode) {
		applyNomadMode(nomadMode);
	}
	
	/**
	 * request nomad mode to web service and store it locally
	 */
	@Override
	public void requestNomadicState() {
		LoggerHolder.getLogger().info(TAG, "Retrieve nomadic state");
		// Errors are only logged here; unlike the set operations, no event is emitted.
		ResultCallback rsCallback = new ResultCallback<NomadicStateResult>() {
			@Override
			public void onResult(ServiceResult<NomadicStateResult> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(TAG, "ERROR Unable to get Nomadic State : " 
							+ result.getException().getMessage());
				} else { // success
					NomadicStateResult nomadicStateResult = result.getData();
					NomadMode nomadMode = toNomadMode(nomadicStateResult);
					// Both numbers are normalized before storage, but the consistency check below
					// receives the raw home number.
					String homeNumber = NumberingUtils.normalizeNumber(nomadicStateResult.getHomeNumber(), true);
					String fallbackNumber = NumberingUtils.normalizeNumber(nomadicStateResult.getFallbackNumber(), true);
					// The fallback number takes precedence. For example, an empty fallback with
					// home "+331" stores "+331", while fallback "+332" stores "+332".
					if (StringUtils.isEmpty(fallbackNumber)) {
						storeNomadicNumber(homeNumber);
					} else {
						storeNomadicNumber(fallbackNumber);
					}
					// The mode must be applied before enforceOxoConsistency runs, because that
					// method reads the nomad-active flag this call sets.
					applyNomadMode(nomadMode);
					enforceOxoConsistency(nomadicStateResult.getHomeNumber());
					LoggerHolder.getLogger().info(TAG, "Get nomadic state success : " 
							+ nomadMode + "/" + homeNumber);
						
					}
				}
			};
		nomadicService.fetchXmlPhoneData(session.getSessionId(), rsCallback);
	}
	
	@Override
	public void notifyEventSummary(EventSummary eventSummary) {
		notifyListeners(eventSummary);
		
	}
	
	
	@Override
	public void activateNomadic(String nomadicNo) {
		// Without a data network, no request is made and an UNAVAILABLE event is emitted instead.
		if (!accessContext.getDataNetworkMonitor().isAvailable()) {
			notifySetStateUnavailable();
			return;
		}
		LoggerHolder.getLogger().info(TAG, "Activate nomadic to : " + nomadicNo);
		String sipNo = null;
		// In dual mode with OXO nomadic, the SIP user name goes as the SIP number and the caller's
		// number goes as the nomadic number. Otherwise the caller's number goes as the SIP number
		// and the nomadic number is null.
		if ((accessContext.getClientManagementConfig().isDualModeActivated()) && (accessContext.getUserPreferences().isOxoNomadicEnabled())) { // use Dual Mode only if OXO Nomadic is enabled
			sipNo = accessContext.getClientManagementConfig().getSipUserName();
		} else {
			sipNo = nomadicNo;
			nomadicNo = null;
		}
		CompletionCallback rsCallback2 = new CompletionCallback() {
			@Override
			public void onResult(ServiceError serviceError) {
				if (serviceError.hasException()) {
					LoggerHolder.getLogger().error(TAG,
							"ERROR when activating nomadic : " + serviceError.getException().getMessage());
					notifySetStateFailed();
				} else {
					// This check runs before dispatchNomadMode marks the mode active, so
					// forwarding is cancelled only on a real transition into nomadic mode. The
					// cancel is itself a separate asynchronous routing request.
					if (!user.getCallRoutingState().isNomadModeActive()) {
						cancelForward();
					}
					dispatchNomadMode(NomadMode.PRIVATE_PHONE);
				}
			}
		};
		nomadicService.submitXmlPhoneData(session.getSessionId(), rsCallback2, sipNo, nomadicNo);
	}
	
	@Override
	public void disableNomadic() {
		if (!accessContext.getDataNetworkMonitor().isAvailable()) {
			notifySetStateUnavailable();
			return;
		}
		LoggerHolder.getLogger().info(TAG, "Disable nomadic");
		CompletionCallback rsCallback2 = new CompletionCallback() {
			@Override
			public void onResult(ServiceError serviceError) {
				if (serviceError.hasException()) {
					LoggerHolder.getLogger().error(TAG, "ERROR when disabling nomadic");
					notifySetStateFailed();
				} else {
					// Mirrors activation: forwarding is cancelled only when leaving an active
					// nomad mode, and this is checked before the state is set to LOCAL.
					if (user.getCallRoutingState().isNomadModeActive()) {
						cancelForward();
					}
					dispatchNomadMode(NomadMode.LOCAL);
				}
			}
		};
		nomadicService.deleteXmlPhoneData(session.getSessionId(), rsCallback2);
	}
	
	@Override
	public void setCallbackRequestListener(
			CallBackRequestManager callbackRequestListener) {
		this.callbackRequestListener = callbackRequestListener;
	}
	
	@Override
	public void requestEventSummary() {
		LoggerHolder.getLogger().info(TAG, ">getEventSummary");
		// The sleep lock is held from the request until the callback runs, and it is released on
		// both the success and the failure paths.
		accessContext.getDeviceSleepLock().acquire();
		ResultCallback<EventSummary> getEventSummaryCallback = new ResultCallback<EventSummary>() {
			@Override
			public void onResult(ServiceResult<EventSummary> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().warn(TAG, "Unable to get event summary - exception; ",
							result.getException());
				} else {
					LoggerHolder.getLogger().info(TAG, "get event summary success");
					markEventSummaryAndNotify(result.getData());
				}
				accessContext.getDeviceSleepLock().release();
			}
		};

		eventSummaryService.fetchEventSummary(session.getSessionId(), getEventSummaryCallback);
	}

	@Override
	public void setMessagingListener(MessageService messagingListener) {
		this.messagingListener = messagingListener;
	}
	
	
	@Override
	public void setCommLogListener(CommunicationLogService commLogListener) {
		this.commLogListener = commLogListener;
	}

	
	@Override
	public void requestBasicRoutingState() {
		// The same routing-management guard as programCallRouting applies here: when it is
		// enabled, only a debug line is logged.
		if (session.isRoutingManagementEnabled()) {
			LoggerHolder.getLogger().debug(TAG, 
					"Attempt to get basic routing state, but should use routing management api instead");
		} else {
			LoggerHolder.getLogger().info(TAG, "Retrieve basic routing state");
			ResultCallback<BasicRoutingState> rsCallback = new ResultCallback<BasicRoutingState>() {
				@Override
				public void onResult(ServiceResult<BasicRoutingState> serviceResult) {
					if (serviceResult.hasException()) {
						LoggerHolder.getLogger().error(TAG, "ERROR Unable to get Basic Rooting State : " 
								+ serviceResult.getException().getMessage());
					} else { // success
						onBasicRoutingStateSuccess(serviceResult);
					}
				}
			};
			basicRoutingService.fetchRoutes(session.getSessionId(), rsCallback);
		}
	}

	
	@Override
	public void cancelForward() {
		LoggerHolder.getLogger().info(TAG, "Cancel forward");
		// Each forwarding call builds a fresh BasicRoutingState holding only a forward state, and
		// sends it through programCallRouting.
		BasicRoutingState brs = new BasicRoutingState();
		brs.setForwardState(buildNoForwardRouting());
		programCallRouting(brs);
	 }

	
	@Override
	public void forwardToVoiceMail() {
		LoggerHolder.getLogger().info(TAG, "Program immediate forward to voicemail");
		BasicRoutingState brs = new BasicRoutingState();
		brs.setForwardState(buildVoiceMailRouting());
		programCallRouting(brs);
	}

	
	@Override
	public void forwardImmediateTo(String number) {
		LoggerHolder.getLogger().info(TAG, ">Programm immeadiate forward to : " + number);
		BasicRoutingState brs = new BasicRoutingState();
		// The number is sent as given, without the normalization used for nomadic numbers.
		brs.setForwardState(buildNumberRouting(number));
		programCallRouting(brs);
	}


}
