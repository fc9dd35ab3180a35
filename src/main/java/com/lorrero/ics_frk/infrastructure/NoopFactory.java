/*
 * Builds inert implementations of the framework's service, proxy and data interfaces, one static
 * factory method per type, each call returning a new anonymous object. Nearly every method on
 * those objects writes one debug line through LoggerHolder under a tag made of noopTag plus a
 * per-type suffix, then returns a fixed default: null, false, zero, an empty string, a freshly
 * built empty collection or a fresh default object. The noopTag constant is the only state shared
 * between the objects. Setters, listener registrations and event handlers keep nothing, and no
 * callback argument is ever invoked, so a caller waiting on a callback gets no completion. The
 * objects can be created and called in any order.
 */
package com.lorrero.ics_frk.infrastructure;

import app.services.AppServices;
import javax.crypto.BadPaddingException;
import app.service.result.CompletionCallback;
import java.io.IOException;
import javax.crypto.IllegalBlockSizeException;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import app.services.JsonParser;
import app.ics.client.ServiceFactory;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.DeferredMessageCountersHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImDeletedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImMessageReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantAddedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantDroppedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantTypingHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImSentHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImUpdatedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.UserUpdated;
import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupDeleted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupMemberInserted;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupModified;
import com.lorrero.ice_ws.services.oxoinstantmessaging.Conversation;
import com.lorrero.ice_ws.types.CallBackRequestType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.contact.ContactFactory;
import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhotoCallback;
import com.lorrero.ics_frk.evs.EventServer;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.list.MessagesCache;
import com.lorrero.ics_frk.list.PlayableMessageList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestManager;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConferenceInfoData;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.directory.DirectoryService;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.instantmessaging.Favorite;
import com.lorrero.ics_frk.proxy.instantmessaging.FavoritesManager;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSession;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionManager;
import com.lorrero.ics_frk.proxy.instantmessaging.ImStatusCallback;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantUser;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerUser;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantInfo;
import com.lorrero.ics_frk.proxy.message.MessageService;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.ics_frk.proxy.messaging.MessagingProxy;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;
import com.lorrero.ics_frk.proxy.numbering.IDialingRule;
import com.lorrero.ics_frk.proxy.phoneset.PhoneSet;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.proxy.privacy.ContactPrivacy;
import com.lorrero.ics_frk.proxy.privacy.PrivacyService;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxyApi;
import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;
import com.lorrero.ics_frk.proxy.userprofile.UserProfileService;
import com.lorrero.ics_frk.user.ClirMode;
import com.lorrero.ics_frk.user.ErrorMessage;
import com.lorrero.ics_frk.user.ErrorMessageInfo;
import com.lorrero.ics_frk.user.ForwardChecker;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.ics_frk.user.User;
import com.lorrero.myic.util.NamedCountDownLatch;

import app.call.ApplicationData;
import events.Event;
import events.EventHandler;
import events.Publisher;
import app.logging.LoggerHolder;
import events.EventMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Has no fields besides noopTag, and its factory methods are static and package-private, so it is
 * used without an instance and only from code in the same package.
 */
public class NoopFactory
{
	/**
	 * Prefix of the log tags written here; each anonymous type appends a dot and its own name,
	 * giving tags such as "Noop.UserProfileProxy". eventQueue() also uses it with no suffix for
	 * the log line it writes at creation.
	 */
	private final static String noopTag = "Noop";

	/**
	 * Returns a new UserProfileService whose asynchronous calls log their name and return at once.
	 * None of the ProfileCallback, UpdateCallback, PhotoCallback, PreferencesCallback,
	 * ClirCallback or InformationsCallback arguments is ever called, so code that waits for a
	 * profile, avatar, preference or CLIR result gets neither a value nor an error.
	 */
	static UserProfileService userProfileProxy()
	{
		return new UserProfileService()
		{
			// Per-instance tag built from the shared prefix; every anonymous type in this class
			// declares a field like it, and each logging call in that type passes it as the log
			// tag.
			private final String tag = noopTag + ".UserProfileProxy";

			@Override
			public void getUserProfile(ProfileCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "getUserProfile()");
			}

			// The first name, last name, company and mobile number are neither stored nor logged;
			// only the method name reaches the log, so a later getUserProfile() has nothing new to
			// report and nothing calls back.
			@Override
			public void updateUserProfile(String firstName, String lastName,
					String company, String icMobileNumber, UpdateCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "updateUserProfile()");
			}

			// The icAddress is not read, so null or any other address is accepted, and no photo is
			// ever delivered to the PhotoCallback.
			@Override
			public void getUserAvatar(String icAddress, PhotoCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "getUserAvatar()");
			}

			// The log text says "getClirMode()", so search the logs for that text and not for
			// loadUserPreferences.
			@Override
			public void loadUserPreferences(PreferencesCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "getClirMode()");
			}

			// The requested ClirMode is discarded and the ClirCallback is not called, so a caller
			// that waits to confirm the new mode keeps waiting.
			@Override
			public void setClirMode(ClirMode clirMode, ClirCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "setClirMode()");
			}

			@Override
			public void getUserInformations(InformationsCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "getUserInformations()");
			}

			// The incoming EventMessage is not read; no preferences are reloaded and no listener
			// is told of the change.
			@Override
			public void onPreferencesChanged(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onPreferencesChanged()");
			}
		};
	}

	/**
	 * Returns a new ApplicationData with no backing storage: each setter drops its value and each
	 * getter returns a fixed default. For example, setLogin("a") followed by getLogin() still
	 * yields null, and setServerVersion(2f) followed by getServerVersion() still yields 0f.
	 */
	static ApplicationData applicationData()
	{
		return new ApplicationData()
		{
			private final String tag = noopTag + ".ApplicationData";

			// Returns null, as do the login, password, session id and auth getters below;
			// getUserLogin() is the one String getter here that returns an empty string instead.
			@Override
			public String getAppId()
			{
				LoggerHolder.getLogger().debug(tag, "getAppId()");
				return null;
			}

			@Override
			public void setAppId(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setAppId()");
			}

			@Override
			public String getLogin()
			{
				LoggerHolder.getLogger().debug(tag, "getLogin()");
				return null;
			}

			@Override
			public void setLogin(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setLogin()");
			}

			// Returns null; only the method name is logged, never the value passed to or held by
			// any password setter in this object.
			@Override
			public String getPassword()
			{
				LoggerHolder.getLogger().debug(tag, "getPassword()");
				return null;
			}

			@Override
			public void setPassword(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setPassword()");
			}

			@Override
			public String getRpLogin()
			{
				LoggerHolder.getLogger().debug(tag, "getRpLogin()");
				return null;
			}

			@Override
			public void setRpLogin(String rpLogin)
			{
				LoggerHolder.getLogger().debug(tag, "setRpLogin()");
			}

			// The value is dropped like every other setter's; this object has no field to hold it.
			@Override
			public void setRpPassword(String rpPassword)
			{
				LoggerHolder.getLogger().debug(tag, "setRpPassword()");
			}

			@Override
			public String getSslPassword()
			{
				LoggerHolder.getLogger().debug(tag, "getSslPassword()");
				return null;
			}

			@Override
			public void setSslPassword(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setSslPassword()");
			}

			// Unlike the other String getters in this object, which return null, this returns an
			// empty string, so a caller can call length() or isEmpty() on it without a null check.
			@Override
			public String getUserLogin()
			{
				LoggerHolder.getLogger().debug(tag, "getUserLogin()");
				return "";
			}

			@Override
			public void setUserLogin(String login)
			{
				LoggerHolder.getLogger().debug(tag, "setUserLogin()");
			}

			// setHttpAuthPassword, setAuthenticationToken and setSessionToken have no getter in
			// this object; each logs its name and drops the value.
			@Override
			public void setHttpAuthPassword(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setHttpAuthPassword()");
			}

			@Override
			public void setAuthenticationToken(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setAuthenticationToken()");
			}

			@Override
			public void setSessionToken(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setSessionToken()");
			}

			@Override
			public String getSessionId()
			{
				LoggerHolder.getLogger().debug(tag, "getSessionId()");
				return null;
			}

			@Override
			public void setSessionId(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setSessionId()");
			}

			@Override
			public void setFrameworkSessionId(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setFrameworkSessionId()");
			}

			// Returns 0f, and setServerVersion() does not change it; a caller that compares
			// against a minimum, such as getServerVersion() >= 1.0f, gets false.
			@Override
			public float getServerVersion()
			{
				LoggerHolder.getLogger().debug(tag, "getServerVersion()");
				return 0f;
			}

			@Override
			public void setServerVersion(float value)
			{
				LoggerHolder.getLogger().debug(tag, "setServerVersion()");
			}

			// Returns 0f regardless of any earlier setEventServerVersion() call, matching
			// getServerVersion().
			@Override
			public float getEventServerVersion()
			{
				LoggerHolder.getLogger().debug(tag, "getEventServerVersion()");
				return 0f;
			}

			@Override
			public void setEventServerVersion(float value)
			{
				LoggerHolder.getLogger().debug(tag, "setEventServerVersion()");
			}

			@Override
			public void setConfiguredFromMdm(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "setConfiguredFromMdm()");
			}

			// Reports false, so callers see no active call.
			@Override
			public boolean isCallActive()
			{
				LoggerHolder.getLogger().debug(tag, "isCallActive()");
				return false;
			}

			@Override
			public void setUserPassword(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setUserPassword()");
			}

			// Reports false; there is no setter in this object that could change it.
			@Override
			public boolean isOtcFull()
			{
				LoggerHolder.getLogger().debug(tag, "isOtcFull()");
				return false;
			}


			@Override
			public void addKnownNumber(String number)
			{
				LoggerHolder.getLogger().debug(tag, "addKnownNumber()");
			}

			// Builds a new User on every call instead of returning null, so two calls give two
			// distinct objects and changes made to one are not seen through the next getUser();
			// setUser() does not change this.
			@Override
			public IUser getUser()
			{
				LoggerHolder.getLogger().debug(tag, "getUser()");
				return new User();
			}

			@Override
			public void setUser(IUser user)
			{
				LoggerHolder.getLogger().debug(tag, "setUser()");
			}

			// Each call returns a new empty LinkedList; items a caller adds to it are lost on the
			// next call, and setIceFavorites() does not fill it.
			@Override
			public List<Favorite> getIceFavorites()
			{
				LoggerHolder.getLogger().debug(tag, "getIceFavorites()");
				return new LinkedList<Favorite>();
			}

			@Override
			public void setIceFavorites(List<Favorite> favorites)
			{
				LoggerHolder.getLogger().debug(tag, "setIceFavorites()");
			}

			// Same pattern as the Ice favorites: a new empty list per call, and setOxoFavorites()
			// keeps nothing.
			@Override
			public List<Integer> getOxoFavorites()
			{
				LoggerHolder.getLogger().debug(tag, "getOxoFavorites()");
				return new LinkedList<Integer>();
			}

			@Override
			public void setOxoFavorites(List<Integer> favorites)
			{
				LoggerHolder.getLogger().debug(tag, "setOxoFavorites()");
			}

			// A new empty list of OxoCallRoutingNumber per call; the setter below drops whatever
			// list it is given.
			@Override
			public List<OxoCallRoutingNumber> getOxoCallRoutingUserPredefinedNumbers()
			{
				LoggerHolder.getLogger().debug(tag, "getOxoCallRoutingUserPredefinedNumbers()");
				return new LinkedList<OxoCallRoutingNumber>();
			}

			@Override
			public void setOxoCallRoutingUserPredefinedNumbers(List<OxoCallRoutingNumber> list)
			{
				LoggerHolder.getLogger().debug(tag, "setOxoCallRoutingUserPredefinedNumbers()");
			}

			// The server and local profile getters each return their own fresh empty LinkedList,
			// and both matching setters drop the list passed in, so neither getter reflects an
			// earlier set.
			@Override
			public List<InternalProfile> getRoutingManagementProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getRoutingManagementProfiles()");
				return new LinkedList<InternalProfile>();
			}

			@Override
			public void setRoutingManagementProfiles(List<InternalProfile> internalProfiles)
			{
				LoggerHolder.getLogger().debug(tag, "setRoutingManagementProfiles()");
			}

			@Override
			public List<InternalProfile> getLocalRoutingManagementProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getLocalRoutingManagementProfiles()");
				return new LinkedList<InternalProfile>();
			}

			@Override
			public void setLocalRoutingManagementProfiles(List<InternalProfile> internalProfiles)
			{
				LoggerHolder.getLogger().debug(tag, "setLocalRoutingManagementProfiles()");
			}

			// Returns an ArrayList where the neighbouring getters use LinkedList; both kinds are
			// empty and can be modified by the caller without affecting later calls.
			@Override
			public List<String> getCallRoutingOtherPresentationList()
			{
				LoggerHolder.getLogger().debug(tag, "getCallRoutingOtherPresentationList()");
				return new ArrayList<>();
			}

			// Unlike the rest of this object, the permission getter and setter write no log line,
			// so these calls do not appear in the debug output; the getter returns a fresh empty
			// ArrayList.
			@Override
			public List<String> getRequestedPermissions()
			{
				return new ArrayList<String>();
			}

			@Override
			public void setRequestedPermissions(List<String> permissions)
			{
			}

			// There is nothing to clear, since the object's only field is the tag; the call is
			// just logged.
			@Override
			public void clear()
			{
				LoggerHolder.getLogger().debug(tag, "clear()");
			}

			// getAuthLogin and getAuthPassword both return null whatever their setters were given.
			@Override
			public String getAuthLogin()
			{
				LoggerHolder.getLogger().debug(tag, "getAuthLogin()");
				return null;
			}

			@Override
			public void setAuthLogin(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setAuthLogin()");
			}

			@Override
			public String getAuthPassword()
			{
				LoggerHolder.getLogger().debug(tag, "getAuthPassword()");
				return null;
			}

			@Override
			public void setAuthPassword(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setAuthPassword()");
			}

			// Reports false, and setNotificationRationaleShown(true) does not change that, so the
			// next call still returns false.
			@Override
			public boolean isNotificationRationaleShown()
			{
				LoggerHolder.getLogger().debug(tag, "isNotificationRationaleShown()");
				return false;
			}

			@Override
			public void setNotificationRationaleShown(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "setNotificationRationaleShown()");
			}

			// Same as the rationale flag: false on every call, and the setter below drops its
			// value.
			@Override
			public boolean isAnalyticsPromptShown()
			{
				LoggerHolder.getLogger().debug(tag, "isAnalyticsPromptShown()");
				return false;
			}

			@Override
			public void setAnalyticsPromptShown(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "setAnalyticsPromptShown()");
			}

			// Reports false whatever setAcquireSessionReceiverRegistered() was passed before.
			@Override
			public boolean isAcquireSessionReceiverRegistered()
			{
				LoggerHolder.getLogger().debug(tag, "isAcquireSessionReceiverRegistered()");
				return false;
			}

			@Override
			public void setAcquireSessionReceiverRegistered(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "setAcquireSessionReceiverRegistered()");
			}

			// Returns null, and setErrorMessage() keeps nothing, so this stays null after any
			// error is set.
			@Override
			public ErrorMessageInfo getErrorMessageInfo()
			{
				LoggerHolder.getLogger().debug(tag, "getErrorMessageInfo()");
				return null;
			}

			@Override
			public void setErrorMessage(ErrorMessage message)
			{
				LoggerHolder.getLogger().debug(tag, "setErrorMessage()");
			}
		};
	}

	/**
	 * Returns a CallBackRequest whose number and type are null but whose contact is the object
	 * held in ContactFactory.EMPTY_CONTACT, so callers can read a contact without a null check but
	 * must still handle null from getNumber() and getType().
	 */
	static CallBackRequest callBackRequestItem()
	{
		return new CallBackRequest()
		{
			private final String tag = noopTag + ".CallBackRequestItem";

			@Override
			public String getNumber()
			{
				LoggerHolder.getLogger().debug(tag, "getNumber()");
				return null;
			}

			@Override
			public IContact getContact()
			{
				LoggerHolder.getLogger().debug(tag, "getContact()");
				return ContactFactory.EMPTY_CONTACT;
			}

			@Override
			public CallBackRequestType getType()
			{
				LoggerHolder.getLogger().debug(tag, "getType()");
				return null;
			}
		};
	}

	/**
	 * Returns a CallBackRequestManager that holds no call-back requests: requestCallBacks()
	 * fetches nothing, the delete and invalidate calls have nothing to act on, and
	 * onEventSummary() ignores the summary passed in.
	 */
	static CallBackRequestManager callBackRequestProxy()
	{
		return new CallBackRequestManager()
		{
			private final String tag = noopTag + ".CallBackRequestProxy";

			@Override
			public void onEventSummary(EventSummary eventSummary)
			{
				LoggerHolder.getLogger().debug(tag, "onEventSummary()");
			}

			@Override
			public void requestCallBacks()
			{
				LoggerHolder.getLogger().debug(tag, "requestCallBacks()");
			}

			@Override
			public void deleteCallBack(CallBackRequest item)
			{
				LoggerHolder.getLogger().debug(tag, "deleteCallBack()");
			}

			@Override
			public void deleteAllCallBacks()
			{
				LoggerHolder.getLogger().debug(tag, "deleteAllCallBacks()");
			}

			// A fresh ArrayItemList on every call, so items a caller adds are lost on the next
			// call.
			@Override
			public ItemList<CallBackRequest> getCallBackItems()
			{
				LoggerHolder.getLogger().debug(tag, "getCallBackItems()");
				return new ArrayItemList<>();
			}

			@Override
			public void invalidateCallBacks()
			{
				LoggerHolder.getLogger().debug(tag, "invalidateCallBacks()");
			}

			// Returns null for any contact, including the one obtained from getContact() on a
			// callBackRequestItem() object, so callers must handle a missing request.
			@Override
			public CallBackRequest findCallBack(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "findCallBack()");
				return null;
			}
		};
	}

	/**
	 * Returns an ICollaboration that reports its version as unsupported, holds no conferences and
	 * keeps no buddy or conference listener. No ActionCallback, ListCallback, StatusListener or
	 * IJoinConferenceListener passed to it is ever called.
	 */
	static ICollaboration collaborationProxy()
	{
		return new ICollaboration()
		{
			private final String tag = noopTag + ".CollaborationProxy";

			@Override
			public boolean isVersionSupported()
			{
				LoggerHolder.getLogger().debug(tag, "isVersionSupported()");
				return false;
			}

			@Override
			public void refreshBuddies()
			{
				LoggerHolder.getLogger().debug(tag, "refreshBuddies()");
			}

			@Override
			public void enableConference()
			{
				LoggerHolder.getLogger().debug(tag, "enableConference()");
			}

			// Returns a new ConferenceInfoData rather than null, so callers can read settings from
			// it; its values are whatever that class's constructor sets.
			@Override
			public ConfSettings getConfSettings()
			{
				LoggerHolder.getLogger().debug(tag, "getConfSettings()");
				return new ConferenceInfoData();
			}

			// The photo bytes are not read, so null or an empty array is accepted, and the
			// ActionCallback is not told of success or failure.
			@Override
			public void uploadPhoto(byte[] photo, ActionCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "uploadPhoto()");
			}

			// shutdown() does not call the ActionCallback, so code that waits for it before going
			// on gets no signal.
			@Override
			public void shutdown(ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "shutdown()");
			}

			@Override
			public void addBuddyListener(BuddyListener buddyListener)
			{
				LoggerHolder.getLogger().debug(tag, "addBuddyListener()");
			}

			@Override
			public void getImHistory(String convID, StatusListener l)
			{
				LoggerHolder.getLogger().debug(tag, "getImHistory()");
			}

			@Override
			public void addBuddy(IContact contact, ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "addBuddy()");
			}

			@Override
			public void removeBuddy(IContact contact, ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "removeBuddy()");
			}

			@Override
			public void registerListener(ConferenceListener conferenceListener)
			{
				LoggerHolder.getLogger().debug(tag, "registerListener()");
			}

			@Override
			public void scheduleConference(ScheduledConference scheduledConf, ListCallback listCallback)
			{
				LoggerHolder.getLogger().debug(tag, "scheduleConference()");
			}

			@Override
			public void clearConferences()
			{
				LoggerHolder.getLogger().debug(tag, "clearConferences()");
			}

			// getConferences() is always empty, so getConference(id) and getCurrentConference()
			// returning null stay consistent with it.
			@Override
			public ItemList<Conference> getConferences()
			{
				LoggerHolder.getLogger().debug(tag, "getConferences()");
				return new ArrayItemList<>();
			}

			@Override
			public Conference getConference(String confId)
			{
				LoggerHolder.getLogger().debug(tag, "getConference()");
				return null;
			}

			@Override
			public Conference getCurrentConference()
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentConference()");
				return null;
			}

			@Override
			public void deleteConference(Conference conf, ActionCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "deleteConference()");
			}

			// Listeners are not stored, so a listener added here is never notified, and removing
			// one that was never added has no effect.
			@Override
			public void addConferenceListener(ConferenceListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addConferenceListener()");
			}

			@Override
			public void removeConferenceListener(ConferenceListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeConferenceListener()");
			}

			// The IJoinConferenceListener is not called, so a join started here never reports
			// success or failure.
			@Override
			public void joinConference(Conference conference, IJoinConferenceListener l)
			{
				LoggerHolder.getLogger().debug(tag, "joinConference()");

			}
		};
	}

	/**
	 * Returns a ForwardChecker that reports no forwarding of any kind. Its log texts differ from
	 * the method names: isMobileOrUserForwarded() logs "couldMyMobileRing()",
	 * isVoiceMailForwarded() logs "isForwardedToVoicemail()" and isForwardEnabled() logs
	 * "isAForwardActivated()", so search the logs for those texts.
	 */
	static ForwardChecker commonUserRoutingState()
	{
		return new ForwardChecker()
		{
			private final String tag = noopTag + ".CommonUserRoutingState";

			@Override
			public boolean isMobileOrUserForwarded()
			{
				LoggerHolder.getLogger().debug(tag, "couldMyMobileRing()");
				return false;
			}

			@Override
			public boolean isVoiceMailForwarded()
			{
				LoggerHolder.getLogger().debug(tag, "isForwardedToVoicemail()");
				return false;
			}

			@Override
			public boolean isForwardEnabled()
			{
				LoggerHolder.getLogger().debug(tag, "isAForwardActivated()");
				return false;
			}
		};
	}

	/**
	 * Returns a CommunicationLogService whose log is always empty and which reports no further
	 * pages. Several log texts differ from the method names: getCallLogItems() logs
	 * "getCallLogs()" and deleteCallLogItems() logs "deleteCallLogGroup()".
	 */
	static CommunicationLogService communicationLogProxy()
	{
		return new CommunicationLogService()
		{
			private final String tag = noopTag + ".CommunicationLogProxy";

			// Declares the concrete ArrayItemList as its return type and builds a new empty one on
			// each call, so nothing loaded here survives between calls.
			@Override
			public ArrayItemList<ICallLogItem> getCallLogItems ( )
			{
				LoggerHolder.getLogger().debug(tag, "getCallLogs()");
				return new ArrayItemList<ICallLogItem>();
			}

			@Override
			public void onEventSummaryChanged(EventSummary eventSummary)
			{
				LoggerHolder.getLogger().debug(tag, "onEventSummaryChanged()");
			}

			@Override
			public void deleteCallLogItems(ICallLogGroup group)
			{
				LoggerHolder.getLogger().debug(tag, "deleteCallLogGroup()");
			}

			@Override
			public void deleteCallLogItem(ICallLogItem item)
			{
				LoggerHolder.getLogger().debug(tag, "deleteCallLogItem()");
			}

			@Override
			public void deleteAllMissedCallLogs()
			{
				LoggerHolder.getLogger().debug(tag, "deleteAllMissedCallLogs()");
			}

			// Logs "acknowledgeCallLogItem()", the same text as the single-item method below, so
			// the group and single-item calls look identical in the log.
			@Override
			public void acknowledgeCallLogItems(ICallLogGroup group)
			{
				LoggerHolder.getLogger().debug(tag, "acknowledgeCallLogItem()");
			}

			// Fetches nothing, so getCallLogItems() stays empty whether the first or the next page
			// is requested, and in either order.
			@Override
			public void downloadNextCallLogsPage()
			{
				LoggerHolder.getLogger().debug(tag, "downloadNextCallLogsPage()");
			}

			@Override
			public void acknowledgeCallLogItem(ICallLogItem item)
			{
				LoggerHolder.getLogger().debug(tag, "acknowledgeCallLogItem()");
			}

			@Override
			public void acknowledgeAllCallLogItems()
			{
				LoggerHolder.getLogger().debug(tag, "acknowledgeAllCallLogItems()");
			}

			@Override
			public void deleteAllCallLogs()
			{
				LoggerHolder.getLogger().debug(tag, "deleteAllCallLogs()");
			}

			@Override
			public void downloadFirstCallLogsPage()
			{
				LoggerHolder.getLogger().debug(tag, "downloadFirstCallLogsPage()");
			}

			// The false return means "no more logs".
			@Override
			public boolean hasMoreCallLogs()
			{
				LoggerHolder.getLogger().debug(tag, "hasMoreLogs()");
				return false;
			}
		};
	}

	/**
	 * Returns a ContactProfileLookup whose lookups log and return without calling the
	 * ProfileCallback or ProfileResultCallback, so no profile or error ever arrives. Its log texts
	 * name different methods, for instance getProfileByPhoneNumber() logs
	 * "getContactProfileByNumber()" and getProfileByCollaborationId() logs
	 * "getContactProfileByIMAddress()".
	 */
	static ContactProfileLookup contactProfileProxy()
	{
		return new ContactProfileLookup()
		{
			private final String tag = noopTag + ".ContactProfileProxy";

			@Override
			public void getProfileForContact(IContact contact, ProfileCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileToFindImAddress()");
			}

			@Override
			public void getProfileByPhoneNumber(String number, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileByNumber()");
			}

			@Override
			public void getProfileByLoginName(String login, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileByLogin()");
			}

			@Override
			public void getProfileByCollaborationId(String login, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileByIMAddress()");
			}

			// The id list is not read, so a null, empty or duplicate-filled list behaves the same.
			@Override
			public void getProfilesByCollaborationIds(List<String> alcId, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfilesByIMAddress()");
			}
		};
	}

	/**
	 * Returns a ContactSearchManager whose searches find nothing, whose result list is empty and
	 * which downloads no photos. Most log texts name a different method than the one called:
	 * cancelSearch() logs "stopUdaSearch()", searchByPattern() logs "searchByFullName()", and both
	 * updateContact() and updateContactDetails() log "updateContactIfNeeded()", so those two
	 * cannot be told apart in the log.
	 */
	static ContactSearchManager contactSearchManager()
	{
		return new ContactSearchManager()
		{
			private final String tag = noopTag + ".ContactSearchManager";

			@Override
			public void searchByName(String fullOrFamilyName)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullNameInContactsHavingOfficeNumber()");
			}

			@Override
			public void cancelSearch()
			{
				LoggerHolder.getLogger().debug(tag, "stopUdaSearch()");
			}

			@Override
			public void saveContact(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "saveContactToCache()");
			}

			@Override
			public void searchByAlternate(String searchKeyword)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullNameInContactsHavingImAddress()");
			}

			// Returns false for any contact, including null, and changes nothing.
			@Override
			public boolean updateContactLocally(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag ,"searchByNumberToUpdateContactLocalOnly()");
				return false;
			}

			@Override
			public void searchByPattern(String pattern)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullName()");
			}

			@Override
			public void updateContact(IContact foundContact)
			{
				LoggerHolder.getLogger().debug(tag, "updateContactIfNeeded()");
			}

			// A new empty list on each call; searches store no results, so this stays empty after
			// searchByName() or searchByPattern().
			@Override
			public ArrayItemList<IContact> getContacts()
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentContactSearchResults()");
				return new ArrayItemList<IContact>();
			}

			@Override
			public void downloadPhotoAsync(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "findPhotoIfNeededAndAddInCache()");
			}

			// The Completion argument is not called, so a caller that waits for updated details
			// gets no result.
			@Override
			public void updateContactDetails(IContact contact,
					ContactProfileLookup.Completion completion)
			{
				LoggerHolder.getLogger().debug(tag, "updateContactIfNeeded()");
			}

			// Logs "searchByImAddressToUpdateContactLocalOnly()" and returns false whatever
			// contact is passed.
			@Override
			public boolean updateContactByImLocally(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "searchByImAddressToUpdateContactLocalOnly()");
				return false;
			}

			@Override
			public void ensureContactPhoto(IContact contact, boolean remoteSearch)
			{
				LoggerHolder.getLogger().debug(tag, "reloadPhoto()");
			}

			@Override
			public void downloadContactPhoto(IContact foundContact, boolean ignoreMobileDataBlocking)
			{
				LoggerHolder.getLogger().debug(tag, "downloadContactPhoto()");
			}

			// The set of contacts is not iterated, so null or an empty set is accepted; this logs
			// "downloadContactsPhotoUnderWifi()".
			@Override
			public void updateContacts(Set<IContact> contactsMissingPhoto, boolean ignoreMobileDataBlocking)
			{
				LoggerHolder.getLogger().debug(tag, "downloadContactsPhotoUnderWifi()");
			}

			// Returns the object held in ContactFactory.EMPTY_CONTACT for every id, including
			// null, rather than null; callers cannot detect a miss with a null check.
			@Override
			public IContact findLocalContactById(Integer icsContactId)
			{
				LoggerHolder.getLogger().debug(tag, "searchByLocalContactId()");
				return ContactFactory.EMPTY_CONTACT;
			}
		};
	}

	/**
	 * Returns a DirectoryService whose searches never call their SearchCallback, so no result
	 * list, empty or otherwise, is delivered. searchWithAttributes() logs
	 * "searchByFullNameAndAttributesSearchable()", loadAttributes() logs
	 * "loadDirectoryAttributes()" and isMultiValued() logs "oneOrMoreAttributeSearchable()".
	 */
	static DirectoryService directoryProxy()
	{
		return new DirectoryService()
		{
			private final String tag = noopTag + ".DirectoryProxy";

			@Override
			public void searchByFullName(String fullOrFamilyName, SearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullName()");
			}

			@Override
			public void searchByFullNameInContactsHavingIMAddress(String fullOrFamilyName, SearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullNameInContactsHavingIMAddress()");
			}

			@Override
			public void searchByFullNameInContactsHavingOfficeNumber(String fullOrFamilyName, SearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullNameInContactsHavingOfficeNumber()");
			}

			@Override
			public void searchByEmail(String email, SearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByEmail()");
			}

			@Override
			public void searchByNumber(String phoneNumber, SearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByNumber()");
			}

			@Override
			public void searchWithAttributes(String keyword, SearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullNameAndAttributesSearchable()");
			}

			// There is no search in progress to stop; the call is logged only.
			@Override
			public void stopSearch()
			{
				LoggerHolder.getLogger().debug(tag, "stopSearch()");
			}

			@Override
			public void loadAttributes()
			{
				LoggerHolder.getLogger().debug(tag, "loadDirectoryAttributes()");
			}

			// Reports false; loadAttributes() loads nothing that could change it.
			@Override
			public boolean isMultiValued()
			{
				LoggerHolder.getLogger().debug(tag, "oneOrMoreAttributeSearchable()");
				return false;
			}
		};
	}

	/**
	 * Unlike the other factories, this logs once at creation, under the bare noopTag, before any
	 * method is called. The returned IQueue hands out publishers and accepts dispatchers, but
	 * delivers no event to any handler.
	 */
	static IQueue eventQueue()
	{
		LoggerHolder.getLogger().debug(noopTag, "newEventQueue()");

		return new IQueue()
		{
			private final String tag = noopTag + ".EventQueue";

			// Each call builds a new Publisher whose publish() passes the event to consume();
			// publish() itself writes no log line, so published events leave no trace in the debug
			// output.
			@Override
			public Publisher createPublisher()
			{
				LoggerHolder.getLogger().debug(tag, "createPublisher()");
				return new Publisher()
				{
					@Override
					public void publish(Event event)
					{
						consume(event);
					}
				};
			}

			// The handler and event type are not recorded, so a handler registered here is never
			// called for any event, whatever its type.
			@Override
			public <T extends Event> void registerDispatcher(EventHandler<T> handler, Class<T> evType)
			{
				LoggerHolder.getLogger().debug(tag, "registerDispatcher()");
			}

			// stop() has no effect on publishers already created: their publish() keeps accepting
			// and discarding events afterwards.
			@Override
			public void stop()
			{
				LoggerHolder.getLogger().debug(tag, "stop()");
			}

			// Published events are discarded.
			private static void consume(Event ev)
			{
			}
		};
	}

	/**
	 * Returns an anonymous subclass of EventServer that replaces the shown methods with logging
	 * only; the superclass constructor still runs on creation, and any method not overridden here
	 * keeps its inherited behaviour.
	 */
	static EventServer eventServer()
	{
		return new EventServer()
		{
			private final String tag = noopTag + ".EventServer";

			// Reports false, so this object never claims to have the data it needs.
			@Override
			protected boolean hasNeededData()
			{
				LoggerHolder.getLogger().debug(tag, "hasNeededData()");
				return false;
			}

			@Override
			public void startup()
			{
				LoggerHolder.getLogger().debug(tag, "startup()");
			}

			// The synchronized modifier is kept on connectChunk, disconnectChunk and isConnected,
			// so calls to them still lock this instance although their bodies only log.
			@Override
			protected synchronized void connectChunk()
			{
				LoggerHolder.getLogger().debug(tag, "connectChunk()");
			}

			@Override
			protected synchronized void disconnectChunk()
			{
				LoggerHolder.getLogger().debug(tag, "disconnectChunk()");
			}

			// Reports true while connectChunk() connects nothing and hasNeededData() reports
			// false; code that branches on isConnected() takes its connected path.
			@Override
			protected synchronized boolean isConnected()
			{
				LoggerHolder.getLogger().debug(tag, "isConnected()");
				return true;
			}

			// Logs "manageTheChunkConnection()" rather than the method name; no connection is
			// opened or closed.
			@Override
			public void manageChunkConnection()
			{
				LoggerHolder.getLogger().debug(tag, "manageTheChunkConnection()");
			}

			// Logs "shutdown()" rather than "stop()", so search the log for that text.
			@Override
			public void stop()
			{
				LoggerHolder.getLogger().debug(tag, "shutdown()");
			}
		};
	}

	/**
	 * Returns a FavoritesManager that holds no favorites, reports itself valid and notifies no
	 * listener. Its two synchronized methods lock this instance even though neither touches shared
	 * state.
	 */
	static FavoritesManager favorites()
	{
		return new FavoritesManager()
		{
			private final String tag = noopTag + ".Favorites";

			// The boolean argument is ignored; the result is a fresh empty LinkedList either way.
			@Override
			public synchronized List<Favorite> getFavorites(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "getFavorites()");
				return new LinkedList<Favorite>();
			}

			// Reports false, and no timer here can make it true.
			@Override
			public boolean isInvalid()
			{
				LoggerHolder.getLogger().debug(tag, "isInvalid()");
				return false;
			}

			@Override
			public void addListener(FavoritesListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addListener()");
			}

			// The FavoritesRetrieveCallback is not called, so a retrieval started here never
			// completes.
			@Override
			public void retrieveFavorites(FavoritesRetrieveCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveFavorites()");
			}

			// The list passed in is thrown away, so getFavorites() stays empty afterward.
			@Override
			public synchronized void setFavorites(List<Favorite> favorites)
			{
				LoggerHolder.getLogger().debug(tag, "setFavorites()");
			}

			// No timer is created, so startInvalidateTimer() and stopInvalidateTimer() can be
			// called in any order or repeatedly with no effect.
			@Override
			public void startInvalidateTimer()
			{
				LoggerHolder.getLogger().debug(tag, "startInvalidateTimer()");
			}

			@Override
			public void removeListener(FavoritesListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeListener()");
			}

			@Override
			public void stopInvalidateTimer()
			{
				LoggerHolder.getLogger().debug(tag, "stopInvalidateTimer()");
			}
		};
	}

	/**
	 * Returns an ImService that connects nowhere, sends nothing and registers no handler. Every
	 * ImCallback, ImStatusCallback and CompletionCallback argument is dropped uncalled, and
	 * register and unregister calls are independent, so unregistering a handler that was never
	 * registered is accepted.
	 */
	static ImService instantMessagingProxy()
	{
		return new ImService()
		{
			private final String tag = noopTag + ".InstantMessagingProxy";

			@Override
			public void deleteDeferredMessage(IDeferredMsgItem item, ImCallback imCallback)
			{
				LoggerHolder.getLogger().debug(tag, "deleteDeferredMessage()");
			}

			@Override
			public void unregisterHandler(ImParticipantTypingHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterHandler()");
			}

			@Override
			public void unregisterSessionListener(DeferredMessageCountersHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterSessionListener()");
			}

			@Override
			public void unregisterMessageListener(ImParticipantAddedHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterMessageListener()");
			}

			// The session and muted flag are not read; no session state changes.
			@Override
			public void setSessionActive(ImSessionImpl imSession, boolean muted)
			{
				LoggerHolder.getLogger().debug(tag, "setSessionActive()");
			}

			@Override
			public void connect()
			{
				LoggerHolder.getLogger().debug(tag, "connect()");
			}

			@Override
			public void reportCommunication(ICallLogGroup logGroup, ImCallback imCallback)
			{
				LoggerHolder.getLogger().debug(tag, "reportCommunication()");
			}

			// A fresh empty list per call, so callers have no deferred item from this object to
			// pass to retryDeferredMessage() or deleteDeferredMessage().
			@Override
			public ArrayItemList<IDeferredMsgItem> getDeferredMessages()
			{
				LoggerHolder.getLogger().debug(tag, "getDeferredMessages()");
				return new ArrayItemList<>();
			}

			@Override
			public void registerMessageListener(ImParticipantDroppedHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "registerMessageListener()");
			}

			@Override
			public void registerHandler(UserUpdated handler)
			{
				LoggerHolder.getLogger().debug(tag, "registerHandler()");
			}

			@Override
			public void registerSessionListener(ImReceivedHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "registerSessionListener()");
			}

			// The PresenceState is dropped and the ImCallback not called, so a presence change
			// made here is never confirmed or rejected.
			@Override
			public void setPresence(PresenceState presence, ImCallback imCallback)
			{
				LoggerHolder.getLogger().debug(tag, "setPresence()");
			}

			// Neither the session id nor the participant is read, so null values are accepted
			// without an exception, and the ImStatusCallback receives no status.
			@Override
			public void sendMessage(String imSessionId, String participant, ImStatusCallback statusCallback)
			{
				LoggerHolder.getLogger().debug(tag, "sendMessage()");
			}

			@Override
			public void notifyTyping(String imSessionId, ImStatusCallback statusCallback)
			{
				LoggerHolder.getLogger().debug(tag, "notifyTyping()");
			}

			@Override
			public void registerPresenceListener(CompletionCallback resultCallback)
			{
				LoggerHolder.getLogger().debug(tag, "registerPresenceListener()");
			}

			// The session and message text are not read or logged, so the text sent cannot be
			// recovered from the log.
			@Override
			public void sendMessageToSession(ImSessionImpl session, String message, ImStatusCallback statusCallback)
			{
				LoggerHolder.getLogger().debug(tag, "sendMessageToSession()");
			}

			@Override
			public void disconnect(ImCallback imCallback)
			{
				LoggerHolder.getLogger().debug(tag, "disconnect()");
			}

			@Override
			public void removeListener(ImCallback imCallback)
			{
				LoggerHolder.getLogger().debug(tag, "removeListener()");
			}

			@Override
			public void logCommunication(ICallLogGroup logGroup, ImCallback imCallback)
			{
				LoggerHolder.getLogger().debug(tag, "logCommunication()");
			}

			@Override
			public void sendPendingMessage(String imSessionId, String participant, ImStatusCallback statusCallback)
			{
				LoggerHolder.getLogger().debug(tag, "sendPendingMessage()");
			}

			@Override
			public void subscribeContact(IContact contact, ImStatusCallback statusCallback)
			{
				LoggerHolder.getLogger().debug(tag, "subscribeContact()");
			}

			@Override
			public void retryDeferredMessage(IDeferredMsgItem deferredItem, ImService.ImCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "retryDeferredMessage()");
			}

			// There is nothing pending to cancel, and the ImCallback is not called.
			@Override
			public void cancelPending(ImService.ImCallback imcallback)
			{
				LoggerHolder.getLogger().debug(tag, "cancelPending()");
			}

			@Override
			public void registerListener(ImCallback imCallback)
			{
				LoggerHolder.getLogger().debug(tag, "registerListener()");
			}
		};
	}

	/**
	 * Implements the managerassistanticm variant of ManagerAssistantService, named in full because
	 * the imported ManagerAssistantService is the managerassistant package type built by
	 * managerAssistantProxy().
	 */
	static com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService managerAssistantIcmProxy()
	{
		return new com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService()
		{
			private final String tag = noopTag + ".ManagerAssistantICMProxy";

			// The AssistantLoadCallback is not called, so no assistant list, empty or otherwise,
			// is delivered.
			@Override
			public void retrieveAssistants(AssistantLoadCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveAssistants()");
			}

			// The ForwardingCallback is not called here or in stopForwardingToAssistant(), so
			// neither request reports an outcome.
			@Override
			public void forwardToAssistant(ForwardingCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "forwardToAssistant()");
			}

			@Override
			public void setIsManager(boolean isManager)
			{
				LoggerHolder.getLogger().debug(tag, "setIsManager()");
			}

			// Returns null for any id; nothing is created or cached, so a second call with the
			// same id also returns null.
			@Override
			public AssistantInfo getOrCreateAssistant(String assistantId)
			{
				LoggerHolder.getLogger().debug(tag, "getOrCreateAssistant()");
				return null;
			}

			// Reports false, and an earlier setIsManager(true) does not change that.
			@Override
			public boolean isManager()
			{
				LoggerHolder.getLogger().debug(tag, "isManager()");
				return false;
			}

			@Override
			public void addManagerListener(ManagerStatusListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addManagerListener()");
			}

			@Override
			public void removeManagerListener(ManagerStatusListener managerListener)
			{
				LoggerHolder.getLogger().debug(tag, "removeManagerListener()");
			}

			@Override
			public void stopForwardingToAssistant(ForwardingCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "stopForwardingToAssistant()");
			}

			@Override
			public void loadFilteringLevel()
			{
				LoggerHolder.getLogger().debug(tag, "loadFilteringLevel()");
			}
		};
	}

	/**
	 * Returns the managerassistant package variant, which reports the user as neither assistant
	 * nor manager and keeps no listener.
	 */
	static ManagerAssistantService managerAssistantProxy()
	{
		return new ManagerAssistantService()
		{
			private final String tag = noopTag + ".ManagerAssistantProxy";

			@Override
			public void addListener(ManagerAssistantListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addListener()");
			}

			// Returns the object held in ContactFactory.EMPTY_CONTACT for any phone number and
			// login, null included; nothing is created.
			@Override
			public IContact getOrCreateContact(String phoneNumber, String loginName)
			{
				LoggerHolder.getLogger().debug(tag, "getOrCreateContact()");
				return ContactFactory.EMPTY_CONTACT;
			}

			@Override
			public void onStateChanged(EventMessage message)
			{
				LoggerHolder.getLogger().debug(tag, "onStateChanged()");
			}

			@Override
			public void removeListener(ManagerAssistantListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeListener()");
			}

			// Builds a new ManagerUser on every call, passing null for all four constructor
			// arguments, rather than returning null itself.
			@Override
			public ManagerAssistantUser getCurrentUser()
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentUser()");
				return new ManagerUser(null, null, null, null);
			}

			@Override
			public boolean isAssistant()
			{
				LoggerHolder.getLogger().debug(tag, "isAssistant()");
				return false;
			}

			@Override
			public boolean isManager()
			{
				LoggerHolder.getLogger().debug(tag, "isManager()");
				return false;
			}

			// Any filterState value and assistant id are accepted without a check, and the
			// FilterStateCallback is not called.
			@Override
			public void setManagerFilterState(int filterState, String assistantId, FilterStateCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "setManagerFilterState()");
			}

			// The JsonParser is not read, so nothing from it affects isAssistant() or isManager().
			@Override
			public void setUserInfo(JsonParser parser)
			{
				LoggerHolder.getLogger().debug(tag, "setUserInfo()");
			}
		};
	}

	/**
	 * Implements the imported proxy.message MessageService; the messaging package type of the same
	 * simple name is built by messagingProxy() and has to be named in full there.
	 */
	static MessageService messageProxy()
	{
		return new MessageService()
		{
			private final String tag = noopTag + ".MessageProxy";

			@Override
			public void notifyDuplicateSession()
			{
				LoggerHolder.getLogger().debug(tag, "notifyDuplicateSession()");
			}

			// The MessageCallback is not called, so no ping result ever arrives.
			@Override
			public void sendPing(MessageCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "sendPing()");
			}

			@Override
			public void onMessage(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onMessage()");
			}
		};
	}

	/**
	 * Returns the messaging package MessageService, which connects nowhere, loads and syncs
	 * nothing, and calls none of the greeting or message callbacks passed to it.
	 */
	static com.lorrero.ics_frk.proxy.messaging.MessageService messagingProxy()
	{
		return new com.lorrero.ics_frk.proxy.messaging.MessageService()
		{
			private final String tag = noopTag + ".MessagingProxy";

			@Override
			public void setCommunicationLog(ICallLogGroup group)
			{
				LoggerHolder.getLogger().debug(tag, "setCommunicationLog()");
			}

			@Override
			public void refresh()
			{
				LoggerHolder.getLogger().debug(tag, "refresh()");
			}

			@Override
			public void removeListener(EventMessage listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeListener()");
			}

			@Override
			public void delete(IMessageItem item)
			{
				LoggerHolder.getLogger().debug(tag, "delete()");
			}

			@Override
			public void connect()
			{
				LoggerHolder.getLogger().debug(tag, "connect()");
			}

			@Override
			public void disconnect()
			{
				LoggerHolder.getLogger().debug(tag, "disconnect()");
			}

			@Override
			public void sync()
			{
				LoggerHolder.getLogger().debug(tag, "sync()");
			}

			@Override
			public void load()
			{
				LoggerHolder.getLogger().debug(tag, "load()");
			}

			@Override
			public void stop()
			{
				LoggerHolder.getLogger().debug(tag, "stop()");
			}

			// Returns a new MessagesCache as the PlayableMessageList on each call; its contents
			// are whatever that class's constructor sets, and load() or sync() add nothing to it.
			@Override
			public PlayableMessageList getList()
			{
				LoggerHolder.getLogger().debug(tag, "getList()");
				return new MessagesCache();
			}

			// A fresh empty greeting list per call; uploadGreeting() stores nothing that would
			// appear in it.
			@Override
			public ArrayItemList<VoiceGreeting> getGreetings()
			{
				LoggerHolder.getLogger().debug(tag, "getGreetings()");
				return new ArrayItemList<>();
			}

			@Override
			public void fetchCounters(String mode, MessagingProxy.GreetingDeleteCallback greetingDeleteCallback)
			{
				LoggerHolder.getLogger().debug(tag, "fetchCounters()");
			}

			@Override
			public void downloadMessage(String messageId, MessagingProxy.GreetingDownloadCallback messageActionCallback)
			{
				LoggerHolder.getLogger().debug(tag, "downloadMessage()");
			}

			@Override
			public void updateGreeting(String id, MessagingProxy.GreetingActivationCallback updateGreetingCallback)
			{
				LoggerHolder.getLogger().debug(tag, "updateGreeting()");
			}

			// The greeting body is not read or stored, so null or an empty array is accepted, and
			// the GreetingSaveCallback receives no result.
			@Override
			public void uploadGreeting(String id, byte[] body, MessagingProxy.GreetingSaveCallback greetingSaveCallback)
			{
				LoggerHolder.getLogger().debug(tag, "uploadGreeting()");
			}

			// Declares the cipher and I/O exceptions of the interface but throws none; it returns
			// null instead of a decrypted File, so callers must handle a null result.
			@Override
			public File decryptFile(File file) throws IllegalBlockSizeException, BadPaddingException, IOException
			{
				LoggerHolder.getLogger().debug(tag, "decryptFile()");
				return null;
			}

			@Override
			public void addMessagesListener(EventMessage m_summaryListener)
			{
				LoggerHolder.getLogger().debug(tag, "addMessagesListener()");
			}

			@Override
			public void addSummaryListener(EventSummary m_summaryUpdateListener)
			{
				LoggerHolder.getLogger().debug(tag, "addSummaryListener()");
			}

			@Override
			public void addRecordingListener(MessagingProxy.GreetingsReloadCallback greetingsReloadCallback)
			{
				LoggerHolder.getLogger().debug(tag, "addRecordingListener()");
			}

			@Override
			public void addStateListener(MessagingProxy.DeleteAllGreetingsCallback deleteAllGreetingsCallback)
			{
				LoggerHolder.getLogger().debug(tag, "addStateListener()");
			}

			// The message item is not read and the MessageDownloadCallback is not called, so
			// nothing is played or downloaded.
			@Override
			public void playMessage(IMessageItem messageItem, MessagingProxy.MessageDownloadCallback messageActionCallback)
			{
				LoggerHolder.getLogger().debug(tag, "playMessage()");
			}

			@Override
			public void removeMessagesListener(EventMessage messageUpdateListener)
			{
				LoggerHolder.getLogger().debug(tag, "removeMessagesListener()");
			}
		};
	}

	/**
	 * Returns an ImSessionManager that stores no session: addSession() keeps nothing, so
	 * getSessions() stays empty and getSessionByContact() returns null even right after a session
	 * is added.
	 */
	static ImSessionManager oxoInstantMessagingProxy()
	{
		return new ImSessionManager()
		{
			private final String tag = noopTag + ".OxoInstantMessagingProxy";

			@Override
			public void registerHandler(ImUpdatedHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "registerHandler()");
			}

			@Override
			public void addSession(ImSession session)
			{
				LoggerHolder.getLogger().debug(tag, "addSession()");
			}

			@Override
			public ImSessionImpl getSessionByContact(String contactAddress)
			{
				LoggerHolder.getLogger().debug(tag, "getSessionByContact()");
				return null;
			}

			@Override
			public void clearSessions()
			{
				LoggerHolder.getLogger().debug(tag, "clearSessions()");
			}

			// A fresh empty ArrayItemList on each call.
			@Override
			public ItemList<ImSessionImpl> getSessions()
			{
				LoggerHolder.getLogger().debug(tag, "getSessions()");
				return new ArrayItemList<>();
			}

			@Override
			public void removeSession(String sessionId)
			{
				LoggerHolder.getLogger().debug(tag, "removeSession()");
			}

			@Override
			public void loadSessions()
			{
				LoggerHolder.getLogger().debug(tag, "loadSessions()");
			}

			// The session id and count are not read, so any value, negative included, is accepted
			// and nothing changes.
			@Override
			public void setUnreadCount(String sessionId, int unreadCount)
			{
				LoggerHolder.getLogger().debug(tag, "setUnreadCount()");
			}

			@Override
			public void setSessionName(String participant, String text)
			{
				LoggerHolder.getLogger().debug(tag, "setSessionName()");
			}

			@Override
			public void setParticipants(String sessionId, String[] addresses)
			{
				LoggerHolder.getLogger().debug(tag, "setParticipants()");
			}

			// There are no sessions to close; closeAll(), clearSessions() and stop() only log.
			@Override
			public void closeAll()
			{
				LoggerHolder.getLogger().debug(tag, "closeAll()");
			}

			@Override
			public void registerMessageHandler(ImMessageReceivedHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "registerMessageHandler()");
			}

			@Override
			public void registerSessionHandler(ImDeletedHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "registerSessionHandler()");
			}

			@Override
			public void registerStatusHandler(ImSentHandler handler)
			{
				LoggerHolder.getLogger().debug(tag, "registerStatusHandler()");
			}

			@Override
			public void stop()
			{
				LoggerHolder.getLogger().debug(tag, "stop()");
			}

			// Returns null rather than echoing the name passed in, so callers must fall back to
			// their own value.
			@Override
			public String resolveSessionName(String name)
			{
				LoggerHolder.getLogger().debug(tag, "resolveSessionName()");
				return null;
			}
		};
	}

	/**
	 * Returns a PhoneSet whose nomadic, forwarding and event-summary requests are only logged. The
	 * CallBackRequestManager, messaging service and CommunicationLogService passed to the
	 * set...Listener methods are not kept, so they receive nothing from this object.
	 */
	static PhoneSet phoneSetProxy()
	{
		return new PhoneSet()
		{
			private final String tag = noopTag + ".PhoneSetProxy";

			@Override
			public void requestNomadicState()
			{
				LoggerHolder.getLogger().debug(tag, "requestNomadicState()");
			}

			@Override
			public void notifyEventSummary(EventSummary eventSummary)
			{
				LoggerHolder.getLogger().debug(tag, "notifyEventSummary()");
			}

			// The nomadic number is not read or checked; no nomadic state changes.
			@Override
			public void activateNomadic(String nomadicNumber)
			{
				LoggerHolder.getLogger().debug(tag, "activateNomadic()");
			}

			@Override
			public void disableNomadic()
			{
				LoggerHolder.getLogger().debug(tag, "disableNomadic()");
			}

			@Override
			public void setCallbackRequestListener(CallBackRequestManager callBackRequestManager)
			{
				LoggerHolder.getLogger().debug(tag, "setCallbackRequestListener()");
			}

			@Override
			public void requestEventSummary()
			{
				LoggerHolder.getLogger().debug(tag, "requestEventSummary()");
			}

			@Override
			public void setMessagingListener(com.lorrero.ics_frk.proxy.messaging.MessageService ms)
			{
				LoggerHolder.getLogger().debug(tag, "setMessagingListener()");
			}

			@Override
			public void setCommLogListener(CommunicationLogService cs)
			{
				LoggerHolder.getLogger().debug(tag, "setCommLogListener()");
			}

			@Override
			public void requestBasicRoutingState()
			{
				LoggerHolder.getLogger().debug(tag, "requestBasicRoutingState()");
			}

			@Override
			public void cancelForward()
			{
				LoggerHolder.getLogger().debug(tag, "cancelForward()");
			}

			@Override
			public void forwardToVoiceMail()
			{
				LoggerHolder.getLogger().debug(tag, "forwardToVoiceMail()");
			}

			// The target number is not read or validated, so null or an empty string is accepted
			// and no forward is set.
			@Override
			public void forwardImmediateTo(String number)
			{
				LoggerHolder.getLogger().debug(tag, "forwardImmediateTo()");
			}
		};
	}

	/**
	 * Returns a PresenceService that keeps no UpdateListener and answers no query. The contact
	 * sets passed to the request methods are not iterated, so null or empty sets are accepted, and
	 * no PresenceCallback or listener is called.
	 */
	static PresenceService presenceProxy()
	{
		return new PresenceService()
		{
			private final String tag = noopTag + ".PresenceProxy";

			@Override
			public void addListener(UpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addListener()");
			}

			@Override
			public void removeListener(UpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeListener()");
			}

			@Override
			public void queryPresence(IContact contact, PresenceCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "queryPresence()");
			}

			@Override
			public void requestCollabPresence(Set<IContact> contacts, UpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "requestCollabPresence()");
			}

			@Override
			public void requestOfficePresence(IContact contact, UpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "requestOfficePresence()");
			}

			@Override
			public void requestPhonePresence(Set<IContact> contacts, UpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "requestPhonePresence()");
			}
		};
	}

	/**
	 * Returns a PrivacyService that reports each contact as neither allowed nor blocked, holds
	 * empty allowed and entry lists, and ignores every contact-list event.
	 */
	static PrivacyService privacyProxy()
	{
		return new PrivacyService()
		{
			private final String tag = noopTag + ".PrivacyProxy";

			@Override
			public void addListener(PrivacyListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addListener()");
			}

			// No listeners are stored, so there is nothing to clear.
			@Override
			public void clearListeners(PrivacyListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "clearListeners()");
			}

			@Override
			public void removeListener(PrivacyListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeListener()");
			}

			@Override
			public void reset()
			{
				LoggerHolder.getLogger().debug(tag, "reset()");
			}

			// isAllowed() and isBlocked() both return false for the same contact, so callers
			// cannot assume one is the negation of the other.
			@Override
			public boolean isAllowed(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "isAllowed()");
				return false;
			}

			@Override
			public boolean isBlocked(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "isBlocked()");
				return false;
			}

			@Override
			public ItemList<IContact> getAllowedContacts()
			{
				LoggerHolder.getLogger().debug(tag, "getAllowedContacts()");
				return new ArrayItemList<>();
			}

			// The contact list is not iterated and the PrivacyListener is not called, here or in
			// updatePrivacy() and loadPrivacy().
			@Override
			public void loadPrivacyFor(List<IContact> items, PrivacyListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "loadPrivacyFor()");
			}

			@Override
			public ItemList<ContactPrivacy> getPrivacyEntries()
			{
				LoggerHolder.getLogger().debug(tag, "getPrivacyEntries()");
				return new ArrayItemList<>();
			}

			@Override
			public void updatePrivacy(IContact contact, PrivacyListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "updatePrivacy()");
			}

			@Override
			public void loadPrivacy(IContact contact, PrivacyListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "loadPrivacy()");
			}

			// These five event handlers ignore the EventMessage, so no server-side list change is
			// reflected in getAllowedContacts() or getPrivacyEntries().
			@Override
			public void addContactList(EventMessage event)
			{
				LoggerHolder.getLogger().debug(tag, "addContactList()");
			}

			@Override
			public void updateAllowList(EventMessage event)
			{
				LoggerHolder.getLogger().debug(tag, "updateAllowList()");
			}

			@Override
			public void updateContactList(EventMessage event)
			{
				LoggerHolder.getLogger().debug(tag, "updateContactList()");
			}

			@Override
			public void removeContactList(EventMessage event)
			{
				LoggerHolder.getLogger().debug(tag, "removeContactList()");
			}

			@Override
			public void deleteContactList(EventMessage event)
			{
				LoggerHolder.getLogger().debug(tag, "deleteContactList()");
			}
		};
	}

	/**
	 * Returns a RoutingProfileService that reports itself uninitialized, unavailable and not
	 * editable, holds no profiles, and returns null for the current, default, selected profile id
	 * and forward type.
	 */
	static RoutingProfileService routingManagementProxy()
	{
		return new RoutingProfileService()
		{
			private final String tag = noopTag + ".RoutingManagementProxy";

			// No profile is created and the DestinationCallback is not called, so hasProfile()
			// stays false for the new profile.
			@Override
			public void createProfile(DestinationCallback destinationCallback, List<InternalDestination> presentationRoute, List<InternalDestination> forwardRoute, String profileName, String route, ForwardType forwardType)
			{
				LoggerHolder.getLogger().debug(tag, "createProfile()");
			}

			@Override
			public void addChangeListener(EventMessage change)
			{
				LoggerHolder.getLogger().debug(tag, "addChangeListener()");
			}

			@Override
			public void addProfilesLoadedListener(ProfilesLoadedListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addProfilesLoadedListener()");
			}

			@Override
			public void addPresentationRoute(RouteUpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addPresentationRoute()");
			}

			// Returns false for any id; with no profiles held, hasProfile() agrees.
			@Override
			public boolean canDeleteProfile(String profileId)
			{
				LoggerHolder.getLogger().debug(tag, "canDeleteProfile()");
				return false;
			}

			@Override
			public void activateProfile(String profileId, boolean isActivation, RequestCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "activateProfile()");
			}

			@Override
			public String getCurrentProfileId()
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentProfileId()");
				return null;
			}

			@Override
			public String getDefaultProfileId()
			{
				LoggerHolder.getLogger().debug(tag, "getDefaultProfileId()");
				return null;
			}

			@Override
			public ForwardType getForwardType()
			{
				LoggerHolder.getLogger().debug(tag, "getForwardType()");
				return null;
			}

			// The acceptableOnly flag is ignored; the result is a fresh empty ArrayList either
			// way, and the same holds for getPresentationDestinations().
			@Override
			public List<InternalDestination> getForwardDestinations(boolean acceptableOnly)
			{
				LoggerHolder.getLogger().debug(tag, "getForwardDestinations()");
				return new ArrayList<>();
			}

			// getProfiles() returns a LinkedList and getLoadedProfiles() an ArrayList; both are
			// empty and new on each call.
			@Override
			public List<InternalProfile> getProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getProfiles()");
				return new LinkedList<InternalProfile>();
			}

			// A new empty Vector each call.
			@Override
			public Vector<PresentationRoute> getProfileData()
			{
				LoggerHolder.getLogger().debug(tag, "getProfileData()");
				return new Vector<>();
			}

			@Override
			public List<InternalDestination> getPresentationDestinations(boolean acceptableOnly)
			{
				LoggerHolder.getLogger().debug(tag, "getPresentationDestinations()");
				return new ArrayList<>();
			}

			@Override
			public InternalDestination getSelectedDestination()
			{
				LoggerHolder.getLogger().debug(tag, "getSelectedDestination()");
				return null;
			}

			@Override
			public List<InternalProfile> getLoadedProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getLoadedProfiles()");
				return new ArrayList<>();
			}

			@Override
			public void removePresentationRoute(RouteUpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removePresentationRoute()");
			}

			@Override
			public void removeProfilesLoadedListener(ProfilesLoadedListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeProfilesLoadedListener()");
			}

			@Override
			public boolean hasProfile(String profileId)
			{
				LoggerHolder.getLogger().debug(tag, "hasProfile()");
				return false;
			}

			@Override
			public void removeChangeListener(EventMessage change)
			{
				LoggerHolder.getLogger().debug(tag, "removeChangeListener()");
			}

			// Reports false for any name, so a name check passes, yet createProfile() and
			// renameProfile() still change nothing.
			@Override
			public boolean isNameTaken(String profileName)
			{
				LoggerHolder.getLogger().debug(tag, "isNameTaken()");
				return false;
			}

			@Override
			public boolean isAvailable()
			{
				LoggerHolder.getLogger().debug(tag, "isAvailable()");
				return false;
			}

			@Override
			public boolean isCallRoutingEditable()
			{
				LoggerHolder.getLogger().debug(tag, "isCallRoutingEditable()");
				return false;
			}

			@Override
			public boolean isForwardingEnabled()
			{
				LoggerHolder.getLogger().debug(tag, "isForwardingEnabled()");
				return false;
			}

			@Override
			public boolean isInitialized()
			{
				LoggerHolder.getLogger().debug(tag, "isInitialized()");
				return false;
			}

			@Override
			public void renameProfile(String name, ProfileCallback profileCallback)
			{
				LoggerHolder.getLogger().debug(tag, "renameProfile()");
			}

			@Override
			public void requestProfiles(RoutingState state)
			{
				LoggerHolder.getLogger().debug(tag, "requestProfiles()");
			}

			@Override
			public void reset()
			{
				LoggerHolder.getLogger().debug(tag, "reset()");
			}

			// Neither resetProfile(), saveProfile() nor updateProfile() calls its
			// DestinationUpdateCallback.
			@Override
			public void resetProfile(DestinationUpdateCallback destUpdateCallback)
			{
				LoggerHolder.getLogger().debug(tag, "resetProfile()");
			}

			@Override
			public void saveProfile(List<InternalDestination> presentationRoute, List<InternalDestination> forwardRoute, ForwardType forwardType, DestinationUpdateCallback destUpdateCallback)
			{
				LoggerHolder.getLogger().debug(tag, "saveProfile()");
			}

			@Override
			public void refreshProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "refreshProfiles()");
			}

			// The latch is not counted down, so a thread waiting on it is not released by this
			// object.
			@Override
			public void setStatusHandler(NamedCountDownLatch statusLatch)
			{
				LoggerHolder.getLogger().debug(tag, "setStatusHandler()");
			}

			@Override
			public void updateProfile(InternalProfile selectedProfile, String selectedProfileName, DestinationUpdateCallback destUpdateCallback)
			{
				LoggerHolder.getLogger().debug(tag, "updateProfile()");
			}

			@Override
			public String getSelectedProfileId()
			{
				LoggerHolder.getLogger().debug(tag, "getSelectedProfileId()");
				return null;
			}
		};
	}

	/**
	 * Returns a ServiceRegistry with no realm and no service URLs or names, which reports itself
	 * unavailable and never calls the ResultCallback from startService() or initialize().
	 */
	static ServiceRegistry serviceLocator()
	{
		return new ServiceRegistry()
		{
			private final String tag = noopTag + ".ServiceLocator";

			@Override
			public String getServiceUrl(IcsServiceTag serviceTag)
			{
				LoggerHolder.getLogger().debug(tag, "getServiceUrl()");
				return null;
			}

			@Override
			public void startService(String realm, boolean forceResolve, ResultCallback resultCallback)
			{
				LoggerHolder.getLogger().debug(tag, "startService()");
			}

			// The URL is dropped, so getServiceUrl() for the same tag still returns null
			// afterwards.
			@Override
			public void setServiceUrl(IcsServiceTag serviceTag, String url, String service)
			{
				LoggerHolder.getLogger().debug(tag, "setServiceUrl()");
			}

			@Override
			public String getRealm()
			{
				LoggerHolder.getLogger().debug(tag, "getRealm()");
				return null;
			}

			// The session, HTTP client factory and platform are not used, here or in reconnect(),
			// and no connection is made.
			@Override
			public void initialize(FrameworkSession session, IMyicHttpClientFactory cliFactory, AppServices platform, ResultCallback resultCallback)
			{
				LoggerHolder.getLogger().debug(tag, "initialize()");
			}

			@Override
			public void reconnect(FrameworkSession session, IMyicHttpClientFactory cliFactory, AppServices platform)
			{
				LoggerHolder.getLogger().debug(tag, "reconnect()");
			}

			@Override
			public boolean isAvailable()
			{
				LoggerHolder.getLogger().debug(tag, "isAvailable()");
				return false;
			}

			// The ConnectListener is not kept, so it is never told of a connect or failure.
			@Override
			public void addListener(ConnectListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addListener()");
			}

			@Override
			public String getServiceName(IcsServiceTag serviceTag)
			{
				LoggerHolder.getLogger().debug(tag, "getServiceName()");
				return null;
			}
		};
	}

	/**
	 * Returns a FrameworkSessionFactory whose login, session setup, change handling, reset and
	 * shutdown are all logged only.
	 */
	static com.lorrero.ics_frk.proxy.framework.FrameworkSessionFactory sessionInterception()
	{
		return new com.lorrero.ics_frk.proxy.framework.FrameworkSessionFactory()
		{
			private final String tag = noopTag + ".SessionInterception";

			@Override
			public void shutdown()
			{
				LoggerHolder.getLogger().debug(tag, "shutdown()");
			}

			@Override
			public void onSessionChanged(EventMessage eventInfo, boolean reloginEnabled)
			{
				LoggerHolder.getLogger().debug(tag, "onSessionChanged()");
			}

			@Override
			public void reset()
			{
				LoggerHolder.getLogger().debug(tag, "reset()");
			}

			// The SIP name and password are not logged or used, and restartCallback is not run;
			// the eventSender and serviceRegistry are ignored.
			@Override
			public void login(String sipName, String sipPassword, IMyicHttpClientFactory httpClientManager, EventSender eventSender, ServiceRegistry serviceRegistry, Runnable restartCallback)
			{
				LoggerHolder.getLogger().debug(tag, "login()");
			}

			// None of the arguments, including dataProxyHost, is read, so nulls are accepted.
			@Override
			public void initializeSession(ServiceRegistry serviceRegistry, AppServices platform, IMyicHttpClientFactory httpClientManager, EventSender eventSender, String dataProxyHost)
			{
				LoggerHolder.getLogger().debug(tag, "initializeSession()");
			}
		};
	}

	/**
	 * Returns a SupervisionProxyApi that reports no hunting-group right or role and no
	 * supervision, keeps no listener, and ignores each group event passed to its handlers.
	 */
	static SupervisionProxyApi supervisionProxy()
	{
		return new SupervisionProxyApi()
		{
			private final String tag = noopTag + ".SupervisionProxy";

			@Override
			public void addHuntingGroupListener(HuntingGroupListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addHuntingGroupListener()");
			}

			@Override
			public void addSupervisionListener(SupervisionListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "addSupervisionListener()");
			}

			// The login and logoff calls change no state, so the role and right checks below keep
			// returning false afterwards.
			@Override
			public void loginHuntingGroup()
			{
				LoggerHolder.getLogger().debug(tag, "loginHuntingGroup()");
			}

			@Override
			public void loginGroup()
			{
				LoggerHolder.getLogger().debug(tag, "loginGroup()");
			}

			@Override
			public void logoff()
			{
				LoggerHolder.getLogger().debug(tag, "logoff()");
			}

			@Override
			public void logoffHuntingGroup()
			{
				LoggerHolder.getLogger().debug(tag, "logoffHuntingGroup()");
			}

			// The group events are not read, so a deleted, inserted or modified group leaves
			// nothing to update.
			@Override
			public void onSupervisionGroupDeleted(OnSupervisionGroupDeleted event)
			{
				LoggerHolder.getLogger().debug(tag, "onSupervisionGroupDeleted()");
			}

			@Override
			public void onSupervisionGroupMemberInserted(OnSupervisionGroupMemberInserted event)
			{
				LoggerHolder.getLogger().debug(tag, "onSupervisionGroupMemberInserted()");
			}

			@Override
			public void onSupervisionGroupModified(OnSupervisionGroupModified event)
			{
				LoggerHolder.getLogger().debug(tag, "onSupervisionGroupModified()");
			}

			@Override
			public void onGroupLoggedFailed(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGroupLoggedFailed()");
			}

			@Override
			public void onGroupCreated(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGroupCreated()");
			}

			@Override
			public void onGroupRemoved(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGroupRemoved()");
			}

			@Override
			public void onGroupModified(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGroupModified()");
			}

			@Override
			public void removeHuntingGroupListener(HuntingGroupListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeHuntingGroupListener()");
			}

			@Override
			public void removeSupervisionListener(SupervisionListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "removeSupervisionListener()");
			}

			@Override
			public void updateMyGroups()
			{
				LoggerHolder.getLogger().debug(tag, "updateMyGroups()");
			}

			// Returns false for any group id, including null.
			@Override
			public boolean isCurrentHuntingGroup(String pGroupId)
			{
				LoggerHolder.getLogger().debug(tag, "isCurrentHuntingGroup()");
				return false;
			}

			@Override
			public boolean hasHuntingGroupRight()
			{
				LoggerHolder.getLogger().debug(tag, "hasHuntingGroupRight()");
				return false;
			}

			@Override
			public boolean hasHuntingGroupRole()
			{
				LoggerHolder.getLogger().debug(tag, "hasHuntingGroupRole()");
				return false;
			}

			@Override
			public boolean isSupervised()
			{
				LoggerHolder.getLogger().debug(tag, "isSupervised()");
				return false;
			}

			@Override
			public boolean isSupervisedRole()
			{
				LoggerHolder.getLogger().debug(tag, "isSupervisedRole()");
				return false;
			}
		};
	}

	/**
	 * Returns a TelephonyCallProxy whose connection and call-control methods only log their names.
	 * Call references, targets and numbers are not read, so null or unknown values are accepted,
	 * and no ReconnectCallback, PickupCallback or RetrieveCallback is called.
	 */
	static TelephonyCallProxy telephonyProxy()
	{
		return new TelephonyCallProxy()
		{
			private final String tag = noopTag + ".TelephonyProxy";

			@Override
			public void connect()
			{
				LoggerHolder.getLogger().debug(tag, "connect()");
			}

			@Override
			public void disconnect(String reason)
			{
				LoggerHolder.getLogger().debug(tag, "disconnect()");
			}

			// The ReconnectCallback is not called, so a caller waiting for reconnection gets no
			// signal.
			@Override
			public void reconnect(ReconnectCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "reconnect()");
			}

			@Override
			public void makeCall(String callRef, String target)
			{
				LoggerHolder.getLogger().debug(tag, "makeCall()");
			}

			@Override
			public void acceptCall(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "acceptCall()");
			}

			@Override
			public void answerCall(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "answerCall()");
			}

			@Override
			public void rejectCall(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "rejectCall()");
			}

			@Override
			public void takeCall(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "takeCall()");
			}

			@Override
			public void ignoreCall(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "ignoreCall()");
			}

			@Override
			public void cancelCall(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "cancelCall()");
			}

			@Override
			public void holdCall(String callRef, String target)
			{
				LoggerHolder.getLogger().debug(tag, "holdCall()");
			}

			@Override
			public void transferConference(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "transferConference()");
			}

			@Override
			public void transferCall(String callRef, String target)
			{
				LoggerHolder.getLogger().debug(tag, "transferCall()");
			}

			@Override
			public void blindTransfer(String callRef, String number)
			{
				LoggerHolder.getLogger().debug(tag, "blindTransfer()");
			}

			@Override
			public void attendedTransfer(String callRef, String target)
			{
				LoggerHolder.getLogger().debug(tag, "attendedTransfer()");
			}

			// Only the method name is logged; the phone number, raw flag and extension line are
			// not, so the dialled number cannot be found in the log.
			@Override
			public void dial(String phoneNumber, boolean isRawNumber, String remoteExtensionLine)
			{
				LoggerHolder.getLogger().debug(tag, "dial()");
			}

			// The PickupCallback is not called, so a pickup started here reports neither success
			// nor failure.
			@Override
			public void pickupCall(String callRef, String target, PickupCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "pickupCall()");
			}

			@Override
			public void startRecording(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "startRecording()");
			}

			// sendMessage(), sendDigits() and sendInfo() log only their names; the message, digits
			// and info text are dropped.
			@Override
			public void sendMessage(String callRef, String message)
			{
				LoggerHolder.getLogger().debug(tag, "sendMessage()");
			}

			@Override
			public void sendDigits(String callRef, String digits)
			{
				LoggerHolder.getLogger().debug(tag, "sendDigits()");
			}

			@Override
			public void sendInfo(String callRef, String info)
			{
				LoggerHolder.getLogger().debug(tag, "sendInfo()");
			}

			// The RetrieveCallback is not called, so no call list, even an empty one, is
			// delivered.
			@Override
			public void retrieveCalls(RetrieveCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveCalls()");
			}

			// The registry and factory are not used, so no subscription is made.
			@Override
			public void subscribe(ServiceRegistry registry, ServiceFactory factory)
			{
				LoggerHolder.getLogger().debug(tag, "subscribe()");
			}

			@Override
			public void login(String userId)
			{
				LoggerHolder.getLogger().debug(tag, "login()");
			}

			@Override
			public void logout()
			{
				LoggerHolder.getLogger().debug(tag, "logout()");
			}
		};
	}

}
