/*
 * Turns app actions into Google Analytics events, each with a fixed category and action and an
 * optional label or value. Every public method builds its event through one of the private
 * builders, and each builder hands the result to sendHit. sendHit drops the event unless the user
 * accepted analytics or the call is forced. It also creates a single shared tracker on the first
 * hit that passes that check. sendAfterLoginSuccess sends four survey events in a row.
 * sendAnalyticsActivation is the only caller that forces a send. The private constructor keeps the
 * class static-only.
 */
package com.lorrero.myic.opentouch;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.instantmessaging.FavoritesManager;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.StringUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Map;

public final class GoogleAnalyticsLogger {
	
	public static final long OWN = 0; 
	public static final long TIER = 1;
	
	public static final String MANUAL = "Manual";
	public static final String NFC = "NFC";
	public static final String QRCODE = "QRCode";
	
	private GoogleAnalyticsLogger() {	
	}
	
	/**
	 * Passed to newTracker only once, when the shared tracker is first created.
	 */
	private final static String TRACKING_ID = "UA-00000000-0";
	
	/**
	 * Stays null until a hit passes the consent check in sendHit, and is then reused for every
	 * later event.
	 */
	private static Tracker tracker = null;
	
	private static void sendEvent(final String category, final String action) {	
		final Map<String, String> event = new HitBuilders.EventBuilder()
		.setCategory(category)  
		.setAction(action)
		.build();
		
		sendHit(event, false);
	}
	
	private static void sendEventWithValue(final String category, final String action, final long value) {	
		final Map<String, String> event = new HitBuilders.EventBuilder()
		.setCategory(category)  
		.setAction(action)
		.setValue(value)
		.build();
		
		sendHit(event, false);
	}
	
	private static void sendEventWithLabel(final String category, final String action, final String label) {	
		final Map<String, String> event = new HitBuilders.EventBuilder()
		.setCategory(category)  
		.setAction(action)
		.setLabel(label)
		.build();
		
		sendHit(event, false);
	}
	
	private static void sendEventWithLabelAndValue(final String category, final String action, final String label, final long value) {	
		final Map<String, String> event = new HitBuilders.EventBuilder()
		.setCategory(category)  
		.setAction(action)
		.setLabel(label)
		.setValue(value)
		.build();
		
		sendHit(event, false);
	}
	
	private static void sendEventWithLabelForced(final String category, final String action, final String label, boolean forced) {	
		final Map<String, String> event = new HitBuilders.EventBuilder()
		.setCategory(category)  
		.setAction(action)
		.setLabel(label)
		.build();
		
		sendHit(event, forced);
	}
	
	/**
	 * The forced flag bypasses the user's analytics preference, so the acceptance answer itself is
	 * recorded even when it is "No". The tracker is created lazily after the check, so no tracker
	 * exists while every hit is being dropped.
	 */
	private static void sendHit(final Map<String, String> params, final boolean forced) {
		if (! MyIcContext.getConfiguration().getUserPreferences().isAnalyticsAccepted() && ! forced) {
			return;
		}
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(MyICApplication.instance()).newTracker(TRACKING_ID);
		}
		tracker.send(params);
	}
	
	private static void sendClientReleaseSurvey() {
		sendEventWithLabel("OTC survey", "Client release", Util.getMyICVersion(MyICApplication.instance()));
	}
	
	/**
	 * The client management flags take precedence over the numeric version, and 2.2.1 is tested
	 * before 2.2, so when both flags are true the label is "2.2.1". Otherwise the float is
	 * compared against float-cast literals: a server version of 8.1f gives "2.1", and any value
	 * not listed, including 0, falls through to "1.0".
	 */
	private static void sendServerReleaseSurvey() {
		String serverVersion;
		final float floatServerVersion = MyIcContext.getConfiguration().getApplicationData().getServerVersion();
		final boolean isVersion22 = MyIcContext.getConfiguration().getClientManagementConfig().isVersion22();
		final boolean isVersion221 = MyIcContext.getConfiguration().getClientManagementConfig().isVersion221();
		if(isVersion221) {
			serverVersion = "2.2.1";
		} else if(isVersion22) {
			serverVersion = "2.2";
		} else if (floatServerVersion == (float)7.1) {
			serverVersion ="1.1";
		} else if(floatServerVersion == (float)7.2) {
			serverVersion = "1.2";
		} else if(floatServerVersion == (float)7.3) {
			serverVersion = "1.3";
		} else if(floatServerVersion == (float)8.0) {
			serverVersion = "2.0";
		} else if(floatServerVersion == (float)8.1) {
			serverVersion = "2.1";
		} else {
			serverVersion = "1.0";
		}
		sendEventWithLabel("OTC survey", "Server release", serverVersion);
	}
	
	private static void sendLoginLocation() {
		// An available service framework is reported as a remote login, and anything else as an
		// office login.
		final boolean isLoginFromRemoteLocation = MyIcContext.getInfrastructure().getServiceFramework().isAvailable();
		if(isLoginFromRemoteLocation) {
			sendEventWithLabel("OTC user", "Login", "Remote");
		} else {
			sendEventWithLabel("OTC user", "Login", "Office");
		}
	}
	
	private static void sendProfileType() {
		// An ICM user is labelled "Cv", OTHER is labelled "Oxo", and every remaining type falls
		// back to "Ct".
		if(MyIcContext.getInfrastructure().getUser().getUserType() == UserType.ICM) {
			sendEventWithLabel("OTC user", "Profile", "Cv");
		} else if (MyIcContext.getInfrastructure().getUser().getUserType() == UserType.OTHER) {
			sendEventWithLabel("OTC user", "Profile", "Oxo");
		} else {
			sendEventWithLabel("OTC user", "Profile", "Ct");
		}
	}
	
	public static void sendAddParticipant() {
		sendEventWithLabel("OTC conversation", "Add", "Participant");
	}
	
	/**
	 * Sends four separate events in this order: server release, client release, profile type, then
	 * login location. Each one goes through the consent check on its own.
	 */
	public static void sendAfterLoginSuccess() {
		sendServerReleaseSurvey();
		sendClientReleaseSurvey();
		sendProfileType();
		sendLoginLocation();
	}
	
	/**
	 * Forced, so the answer reaches analytics even when the user has just declined, which is when
	 * the stored preference is false.
	 */
	public static void sendAnalyticsActivation(final boolean accepted) {
		if(accepted) {
			sendEventWithLabelForced("OTC survey", "User analytics acceptance", "Yes", true);
		} else {
			sendEventWithLabelForced("OTC survey", "User analytics acceptance", "No", true);
		}
	}
	
	public static void sendAnswerCall() {
		sendEventWithLabel("OTC conversation", "Answer", "Audio");
	}
	
	public static void sendBeforeLogout() {
		sendEvent("OTC user", "Logout");
	}
	
	public static void sendCreateRouting() {
		sendEvent("Routing profile", "Create");
	}
	
	public static void sendDeleteRouting() {
		sendEvent("Routing profile", "Delete");
	}
	
	public static void sendEditRouting(final String type) {
		sendEventWithLabel("Routing profile", "Modify", type);
	}
	
	/**
	 * The event value is the number of entries returned by getFavorites(false). If the favorites
	 * manager is null, the event is sent with no value.
	 */
	public static void sendForFavorites(final String action) {
		final FavoritesManager favoritesMgr = MyIcContext.getInfrastructure().getFavoritesManager();
		if(favoritesMgr != null) {
			sendEventWithValue("Favorites", action, favoritesMgr.getFavorites(false).size());
		} else {
			sendEvent("Favorites", action);
		}
	}
	
	/**
	 * Always sends two events: one for whether the meeting recurs, and one for security. A meeting
	 * counts as secure when either its audio password or its web password is non-empty.
	 */
	public static void sendForMeetingCreation(final Conference meeting) {
		if (meeting.isRecurring()) {
			sendEventWithLabel("OTC meeting", "Create", "Reservationless");
		} else {
			sendEventWithLabel("OTC meeting", "Create", "Scheduled");
		}
		if(!StringUtils.isEmpty(meeting.getAudioPassword()) || !StringUtils.isEmpty(meeting.getWebPassword())) {
			sendEventWithLabel("OTC meeting", "Secure", "With Password");
		} else {
			sendEventWithLabel("OTC meeting", "Secure", "No Password");
		}
	}
	
	public static void sendJoinMeeting() {
		sendEventWithLabel("OTC conversation", "Join a meeting", "Audio alone");
	}
	
	public static void sendListenVoicemail() {
		sendEvent("Voicemail", "Listen to");
	}
	
	public static void sendMakeCall() {
		sendEventWithLabel("OTC conversation", "Make", "Audio");
	}
	
	public static void sendPickup(String str) {
		sendEventWithLabel("OTC Shift", "Pickup", str);
	}
	
	/**
	 * The extra argument becomes the numeric value of the event, next to the string label.
	 */
	public static void sendPush(String str, long extra) {
		sendEventWithLabelAndValue("OTC Shift", "Push", str, extra);
	}

	public static void sendReceiveIm() {
		sendEventWithLabel("OTC conversation", "Answer", "IM");
	}
	
	public static void sendSendIm() {
		sendEventWithLabel("OTC conversation", "Make", "IM");
	}
}
