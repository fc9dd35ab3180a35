package com.lorrero.ics_frk.infrastructure;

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
import com.lorrero.ics_frk.proxy.communicationlog.CallLogGroup2;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.directory.DirectoryService;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.framework.SessionInterception;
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
import com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantIcmService;
import com.lorrero.ics_frk.proxy.message.MessageService;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.ics_frk.proxy.messaging.MessagingCallbacks;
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
import com.lorrero.ics_frk.user.ErrorMessageInfo;
import com.lorrero.ics_frk.user.ForwardChecker;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.ics_frk.user.User;
import com.lorrero.myic.util.NamedCountDownLatch;

import api.ApiVersionListener;
import app.call.ApplicationData;
import callbacks.DisconnectCallback;
import events.Event;
import events.EventHandler;
import events.Publisher;
import app.logging.LoggerHolder;
import events.EventMessage;
import session.SessionContext;
import session.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class NoopFactory
{
	/**
	 * Every stub tag starts with this prefix, so stub calls can be told apart from real service
	 * calls in the log.
	 */
	private final static String noopTag = "Noop";

	/**
	 * No method here calls the callback it receives, so any flow that waits for a profile, avatar
	 * or preferences result does not move on.
	 */
	static UserProfileService userProfileProxy()
	{
		return new UserProfileService()
		{
			private final String tag = noopTag + ".UserProfileProxy";

			@Override
			public void getUserProfile(ProfileCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "getUserProfile()");
			}

			@Override
			public void updateUserProfile(String firstName, String lastName,
					String company, String icMobileNumber, UpdateCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "updateUserProfile()");
			}

			@Override
			public void getUserAvatar(String icAddress, PhotoCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "getUserAvatar()");
			}

			// The log text says "getClirMode()", so search the logs for that text and not for
			// getUserPreferences2.
			@Override
			public void getUserPreferences2(PreferencesCallback callback)
			{
				LoggerHolder.getLogger().debug(tag, "getClirMode()");
			}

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

			@Override
			public void onPreferencesChanged(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onPreferencesChanged()");
			}
		};
	}

	/**
	 * None of this object's setters store anything. Every getter returns the same fixed value or a
	 * new empty collection, whatever was set before.
	 */
	static ApplicationData applicationData()
	{
		return new ApplicationData()
		{
			private final String tag = noopTag + ".ApplicationData";

			// Version getters return 0, so any check of the form "version at least N" with N above
			// 0 fails.
			@Override
			public float getEvsChunkVersion()
			{
				LoggerHolder.getLogger().debug(tag, "getEvsChunkVersion()");
				return 0;
			}

			// The flag is dropped without a log line, as it is in setRequestedPermissions().
			@Override
			public void setFlag(boolean flag)
			{
			}

			@Override
			public boolean isSubscriptionOnAcquireSessionDone()
			{
				LoggerHolder.getLogger().debug(tag, "isSubscriptionOnAcquireSessionDone()");
				return false;
			}

			@Override
			public boolean isGoogleAnalyticsAsked()
			{
				LoggerHolder.getLogger().debug(tag, "isGoogleAnalyticsAsked()");
				return false;
			}

			@Override
			public float getIcsVersion()
			{
				LoggerHolder.getLogger().debug(tag, "getIcsVersion()");
				return 0;
			}

			@Override
			public void setRpLogin(String rpLogin)
			{
				LoggerHolder.getLogger().debug(tag, "setRpLogin()");
			}

			@Override
			public void setIcsVersion(float icsVersion)
			{
				LoggerHolder.getLogger().debug(tag, "setIcsVersion()");
			}

			@Override
			public String getRpLogin()
			{
				LoggerHolder.getLogger().debug(tag, "getRpLogin()");
				return null;
			}

			@Override
			public void setUserLogin(String login)
			{
				LoggerHolder.getLogger().debug(tag, "setUserLogin()");
			}

			@Override
			public String getUserLogin()
			{
				LoggerHolder.getLogger().debug(tag, "getUserLogin()");
				return "";
			}

			// This returns a fixed literal, not null or "", so code that checks for a present id
			// treats it as set. saveAlcUserId() does not change it.
			@Override
			public String getAlcUserId()
			{
				LoggerHolder.getLogger().debug(tag, "getAlcUserId");
				return "alcUserId";
			}

			@Override
			public String getOtherNumberEnteredForTransfer()
			{
				LoggerHolder.getLogger().debug(tag ,"getOtherNumberEnteredForTranser()");
				return null;
			}

			@Override
			public void clear()
			{
				LoggerHolder.getLogger().debug(tag, "clear()");
			}

			@Override
			public void setOtherNumberEnteredForTransfer(String value)
			{
				LoggerHolder.getLogger().debug(tag, "setOtherNumberEnteredForTransfer()");
			}

			// This is false, so branches that depend on this API version take their other path.
			@Override
			public boolean isIcsApiVersion70()
			{
				LoggerHolder.getLogger().debug(tag, "isIcsApiVersion70()");
				return false;
			}

			// The credential getters here return null, but getUserPassword() and getUserLogin()
			// return "". Callers must handle both forms.
			@Override
			public String getKeyStorePassword()
			{
				LoggerHolder.getLogger().debug(tag, "getKeyStorePassword()");
				return null;
			}

			@Override
			public String getKeyPhrase()
			{
				LoggerHolder.getLogger().debug(tag, "getKeyPhrase()");
				return null;
			}

			// This is a new list on each call. Items a caller adds are lost, and
			// addCallRoutingOtherPresentationList() does not add to it.
			@Override
			public List<String> getCallRoutingOtherPresentationList()
			{
				LoggerHolder.getLogger().debug(tag, "getCallRoutingOtherPresentationList()");
				return new LinkedList<String>();
			}

			@Override
			public List<Favorite> getIceFavorites()
			{
				LoggerHolder.getLogger().debug(tag, "getIceFavorites()");
				return new LinkedList<Favorite>();
			}

			@Override
			public List<InternalProfile> getLocalRoutingManagementProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getLocalRoutingManagementProfiles()");
				return new LinkedList<InternalProfile>();
			}

			@Override
			public List<OxoCallRoutingNumber> getOxoCallRoutingUserPredefinedNumbers()
			{
				LoggerHolder.getLogger().debug(tag, "getOxoCallRoutingUserPredefinedNumbers()");
				return new LinkedList<OxoCallRoutingNumber>();
			}

			@Override
			public List<Integer> getOxoFavorites()
			{
				LoggerHolder.getLogger().debug(tag, "getOxoFavorites()");
				return new LinkedList<Integer>();
			}

			// This method and hasMdmFile() write no debug line, so calls to them do not show in
			// the stub's log output.
			@Override
			public List<String> getRequestedPermissions()
			{
				return new ArrayList<String>();
			}

			@Override
			public List<InternalProfile> getRoutingManagementProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getRoutingManagementProfiles()");
				return new LinkedList<InternalProfile>();
			}

			// Each call returns a new User. Changes made to one are not seen by the next call, and
			// setUser() does not replace it.
			@Override
			public IUser getUser()
			{
				LoggerHolder.getLogger().debug(tag, "getUser()");
				return new User();
			}

			@Override
			public void saveAlcUserId(String login)
			{
				LoggerHolder.getLogger().debug(tag, "saveAlcUserId");
			}

			// This is null, not "", even after setRpPassword(). Nothing set on this object is
			// kept.
			@Override
			public String getRpPassword()
			{
				LoggerHolder.getLogger().debug(tag, "getRpPassword()");
				return null;
			}

			@Override
			public void setKeyStorePassword(String keyStorePassword)
			{
				LoggerHolder.getLogger().debug(tag, "setKeyStorePassword()");
			}

			@Override
			public void setGoogleAnalyticsAsked(boolean googleAnalyticsAsked)
			{
				LoggerHolder.getLogger().debug(tag, "setGoogleAnalyticsAsked()");
			}

			// This is a new anonymous instance on each call, never null. It reports no error to
			// display and message id 0.
			@Override
			public ErrorMessageInfo getErrorMsg()
			{
				LoggerHolder.getLogger().debug(tag, "getErrorMsg()");
				return new ErrorMessageInfo()
				{
					@Override
					public boolean isDisplayErrorMsg()
					{
						return false;
					}

					@Override
					public int getErrorMessageId()
					{
						return 0;
					}
				};
			}

			// This does not log, while isMDMFile(), which returns the same false, does log.
			@Override
			public boolean hasMdmFile()
			{
				return false;
			}

			@Override
			public void setMDMFile(boolean isMDMFile)
			{
				LoggerHolder.getLogger().debug(tag, "setMDMFile()");
			}

			@Override
			public void setSubscriptionOnAcquireSessionDone(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "setSubscriptionOnAcquireSessionDone()");
			}

			// This returns "", unlike getRpPassword() and getKeyStorePassword(), which return
			// null.
			@Override
			public String getUserPassword()
			{
				LoggerHolder.getLogger().debug(tag, "getUserPassword()");
				return "";
			}

			@Override
			public void addCallRoutingOtherPresentationList(String value)
			{
				LoggerHolder.getLogger().debug(tag, "addCallRoutingOtherPresentationList()");
			}

			// This is the only boolean getter in this ApplicationData that returns true, so flows
			// gated on the EULA go ahead without asking. setEulaAccepted() stores nothing and does
			// not change this.
			@Override
			public boolean isEulaAccepted()
			{
				LoggerHolder.getLogger().debug(tag, "isEulaAccepted()");
				return true;
			}

			// This returns null, not an empty rule, so callers must check for null before using
			// it.
			@Override
			public IDialingRule getDialingRules()
			{
				LoggerHolder.getLogger().debug(tag, "getDialingRules()");
				return null;
			}

			@Override
			public void setIceFavorites(List<Favorite> favorites)
			{
				LoggerHolder.getLogger().debug(tag, "setIceFavorites()");
			}

			@Override
			public void setLocalRoutingManagementProfiles(List<InternalProfile> internalProfiles)
			{
				LoggerHolder.getLogger().debug(tag, "setLocalRoutingManagementProfiles()");
			}

			@Override
			public void setOxoCallRoutingUserPredefinedNumbers(List<OxoCallRoutingNumber> list)
			{
				LoggerHolder.getLogger().debug(tag, "setOxoCallRoutingUserPredefinedNumbers()");
			}

			@Override
			public void setOxoFavorites(List<Integer> favorites)
			{
				LoggerHolder.getLogger().debug(tag, "setOxoFavorites()");
			}

			@Override
			public void setRequestedPermissions(List<String> permissions)
			{
			}

			@Override
			public void setRoutingManagementProfiles(List<InternalProfile> internalProfiles)
			{
				LoggerHolder.getLogger().debug(tag, "setRoutingManagementProfiles()");
			}

			@Override
			public void setUser(IUser user)
			{
				LoggerHolder.getLogger().debug(tag, "setUser()");
			}

			@Override
			public void setUserPassword(String passwd)
			{
				LoggerHolder.getLogger().debug(tag, "setUserPassword()");
			}

			@Override
			public boolean isMDMFile()
			{
				LoggerHolder.getLogger().debug(tag, "isMDMFile()");
				return false;
			}

			@Override
			public void setKeyPhrase(String string)
			{
				LoggerHolder.getLogger().debug(tag, "setKeyPhrase()");
			}

			@Override
			public void setEvsChunkVersion(Float evsChunkVersion)
			{
				LoggerHolder.getLogger().debug(tag, "setEvsChunkVersion()");
			}

			@Override
			public void saveErrorMsg(ErrorMessageInfo errorMessageInfo)
			{
				LoggerHolder.getLogger().debug(tag, "saveErrorMsg()");
			}

			@Override
			public void setRpPassword(String rpPassword)
			{
				LoggerHolder.getLogger().debug(tag, "setRpPassword()");
			}

			@Override
			public void setDialingRules(IDialingRule dialingRule)
			{
				LoggerHolder.getLogger().debug(tag, "setDialingRules()");
			}

			@Override
			public void setEulaAccepted(boolean eulaAccepted)
			{
				LoggerHolder.getLogger().debug(tag, "setEulaAccepted()");
			}

		};
	}

	/**
	 * This is a placeholder request with the shared empty contact, an empty number and a fixed
	 * type. It is returned for any contact.
	 */
	static CallBackRequest callBackRequestItem()
	{
		return new CallBackRequest()
		{

			private final String tag = noopTag + ".CallBackRequestItem";

			@Override
			public IContact getContact()
			{
				LoggerHolder.getLogger().debug(tag, "getContact()");
				return ContactFactory.EMPTY_CONTACT;
			}

			@Override
			public String getPhoneNumber()
			{
				LoggerHolder.getLogger().debug(tag, "getPhoneNumber()");
				return "";
			}

			// This is a concrete type, not a neutral value, so callers cannot tell the placeholder
			// apart from a real on-busy request by its type.
			@Override
			public CallBackRequestType getCallBackType()
			{
				LoggerHolder.getLogger().debug(tag, "getCallBackType()");
				return CallBackRequestType.ON_BUSY;
			}
		};
	}

	/**
	 * retrieveCallBackRequests() loads nothing, so getCallBackRequestsList() is always a new empty
	 * list.
	 */
	static CallBackRequestManager callBackRequestProxy()
	{
		return new CallBackRequestManager()
		{
			private final String tag = noopTag + ".CallBackRequestProxy";

			@Override
			public void onEventSummaryChanged(EventSummary eventSummary)
			{
				LoggerHolder.getLogger().debug(tag, "onEventSummaryChanged()");
			}

			@Override
			public void retrieveCallBackRequests()
			{
				LoggerHolder.getLogger().debug(tag, "retrieveCallBackRequests()");
			}

			@Override
			public void deleteCallBackRequestItem(CallBackRequest cbr)
			{
				LoggerHolder.getLogger().debug(tag, "deleteCallBackRequestItem()");
			}

			@Override
			public void deleteAllCallBackRequests()
			{
				LoggerHolder.getLogger().debug(tag, "deleteAllCallBackRequests()");
			}

			@Override
			public ItemList<CallBackRequest> getCallBackRequestsList()
			{
				LoggerHolder.getLogger().debug(tag, "getCallBackRequestsList()");
				return new ArrayItemList<CallBackRequest>();
			}

			@Override
			public void setCallBackRequestsRefreshNeeded()
			{
				LoggerHolder.getLogger().debug(tag, "setCallBackRequestsRefreshNeeded()");
			}

			// This never returns null. Each call creates a new stub item, so "is there a callback
			// request for this contact" checks always find one, and two calls never return the
			// same instance.
			@Override
			public CallBackRequest getCallBackForContact(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "getCallBackForContact()");
				return callBackRequestItem();
			}
		};
	}

	/**
	 * Listeners and ActionCallbacks passed here are never stored or called. Getters return new
	 * placeholder objects, and the conference list is always empty.
	 */
	static ICollaboration collaborationProxy()
	{
		return new ICollaboration()
		{
			private final String tag = noopTag + ".CollaborationProxy";

			@Override
			public void joinConference(Conference conference, IJoinConferenceListener l)
			{
				LoggerHolder.getLogger().debug(tag, "joinConference()");

			}

			// The id is ignored and the result is never null. Each call returns a new, empty
			// ScheduledConference.
			@Override
			public Conference getConferenceWithId(String conversationId)
			{
				LoggerHolder.getLogger().debug(tag, "getConferenceWithId()");
				return new ScheduledConference();
			}

			// As with getConferenceWithId(), this always gives a new empty conference, so "one is
			// available" checks pass.
			@Override
			public Conference getFirstAvailableScheduledConference()
			{
				LoggerHolder.getLogger().debug(tag, "getFirstAvailableScheduledConference()");
				return new ScheduledConference();
			}

			// This is a new ConferenceInfoData on each call, so settings changed on it are not
			// kept.
			@Override
			public ConfSettings getConfSettings()
			{
				LoggerHolder.getLogger().debug(tag, "getConfSettings()");
				return new ConferenceInfoData();
			}

			@Override
			public void deleteScheduledConference(Conference conference, ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "deleteScheduledConference()");
			}

			@Override
			public void unregisterConferenceChanged(ConferenceListener l)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterConferenceChanged()");
			}

			@Override
			public void uploadUserPhoto(byte[] base64string, ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "uploadUserPhoto()");
			}

			@Override
			public void shutdown(ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "shutdown()");
			}

			@Override
			public void getImHistory(String convID, StatusListener l)
			{
				LoggerHolder.getLogger().debug(tag, "getImHistory()");
			}

			@Override
			public void loadConferences()
			{
				LoggerHolder.getLogger().debug(tag, "loadConferences()");
			}

			@Override
			public void refreshFavorites()
			{
				LoggerHolder.getLogger().debug(tag, "refreshFavorites()");
			}

			@Override
			public void registerRefreshFavoritesListener(BuddyListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerRefreshFavoritesListener()");
			}

			@Override
			public void removeBuddy(IContact contact, ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "removeBuddy()");
			}

			@Override
			public void addBuddy(IContact contact, ActionCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "addBuddy()");
			}

			@Override
			public void registerConferenceChanged(ConferenceListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerConferenceChanged()");
			}

			@Override
			public void createScheduledConference(ScheduledConference conf,
					ListCallback listener)
			{
				LoggerHolder.getLogger().debug(tag, "createScheduledConference()");
			}

			@Override
			public void setScheduleConfRefreshNeeded()
			{
				LoggerHolder.getLogger().debug(tag, "setScheduleConfRefreshNeeded()");
			}

			@Override
			public ItemList<Conference> getScheduleConfList()
			{
				LoggerHolder.getLogger().debug(tag, "getScheduleConfList()");
				return new ArrayItemList<Conference>();
			}

			// This is false, so the code paths for versions above 2.0.2 are not taken.
			@Override
			public boolean isOTVersionGreaterThan202()
			{
				LoggerHolder.getLogger().debug(tag, "isOTVersionGreaterThan202()");
				return false;
			}
		};
	}

	/**
	 * All three checks are false, so the user is treated as having no forward of any kind.
	 */
	static ForwardChecker commonUserRoutingState()
	{
		return new ForwardChecker()
		{
			private final String tag = noopTag + ".CommonUserRoutingState";

			// Each log text here differs from its method name: "isForwardedToVoicemail()",
			// "couldMyMobileRing()" and "isAForwardActivated()".
			@Override
			public boolean isVoiceMailForwarded()
			{
				LoggerHolder.getLogger().debug(tag, "isForwardedToVoicemail()");
				return false;
			}

			@Override
			public boolean isMobileOrUserForwarded()
			{
				LoggerHolder.getLogger().debug(tag, "couldMyMobileRing()");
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

	static CommunicationLogService communicationLogProxy()
	{
		return new CommunicationLogService()
		{
			private final String tag = noopTag + ".CommunicationLogProxy";

			// This is a new empty list on each call, so a caller adding to it does not change the
			// next result.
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
			public void deleteCallLogItems(CallLogGroup2 group)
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

			@Override
			public void acknowledgeCallLogItems(CallLogGroup2 group)
			{
				LoggerHolder.getLogger().debug(tag, "acknowledgeCallLogItem()");
			}

			// Paging requests do nothing, so getCallLogItems() stays empty however many pages are
			// asked for.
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

			// This is logged as "hasMoreLogs()" but answers hasAllCallLogs(). The false return
			// means "not all logs loaded".
			@Override
			public boolean hasAllCallLogs()
			{
				LoggerHolder.getLogger().debug(tag, "hasMoreLogs()");
				return false;
			}
		};
	}

	/**
	 * No ProfileResultCallback, ProfileCallback or Completion passed here is ever called. The log
	 * texts use the older "getContact..." names.
	 */
	static ContactProfileLookup contactProfileProxy()
	{
		return new ContactProfileLookup()
		{
			private final String tag = noopTag + ".ContactProfileProxy";

			@Override
			public void getProfileByCollaborationId(String login, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileByIMAddress()");
			}

			@Override
			public void getProfileForContact(IContact contact, ProfileCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileToFindImAddress()");
			}

			@Override
			public void getProfileByLoginName(String login, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileByLogin()");
			}

			@Override
			public void getProfileByPhoneNumber(String number, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfileByNumber()");
			}

			@Override
			public void getProfilesByCollaborationIds(List<String> alcId, ProfileResultCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getContactProfilesByIMAddress()");
			}
		};
	}

	/**
	 * Most log texts here differ from the method names, for example "searchByFullName()" for
	 * searchByPattern(), so search the logs by these texts.
	 */
	static ContactSearchManager contactSearchManager()
	{
		return new ContactSearchManager()
		{
			private final String tag = noopTag + ".ContactSearchManager";

			@Override
			public void ensureContactPhoto(IContact contact, boolean remoteSearch)
			{
				LoggerHolder.getLogger().debug(tag, "reloadPhoto()");
			}

			@Override
			public void updateContactRemotely(IContact contact, ContactSearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByImAddressToUpdateContactUDAOnly()");
			}

			// The id is ignored and the shared EMPTY_CONTACT is returned, never null.
			@Override
			public IContact findLocalContactById(Integer icsContactId)
			{
				LoggerHolder.getLogger().debug(tag, "searchByLocalContactId()");
				return ContactFactory.EMPTY_CONTACT;
			}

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

			// This is false, so callers treat the contact as not updated locally.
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

			@Override
			public void downloadPhotoAsync(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "findPhotoIfNeededAndAddInCache()");
			}

			@Override
			public void updateContactDetails(IContact contact,
					ContactProfileLookup.Completion completion)
			{
				LoggerHolder.getLogger().debug(tag, "updateContactIfNeeded()");
			}

			@Override
			public boolean updateContactByImLocally(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "searchByImAddressToUpdateContactLocalOnly()");
				return false;
			}

			@Override
			public void downloadContactPhoto(IContact foundContact, boolean ignoreMobileDataBlocking)
			{
				LoggerHolder.getLogger().debug(tag, "downloadContactPhoto()");
			}

			@Override
			public void updateContacts(Set<IContact> contactsMissingPhoto, boolean ignoreMobileDataBlocking)
			{
				LoggerHolder.getLogger().debug(tag, "downloadContactsPhotoUnderWifi()");
			}

			@Override
			public ArrayItemList<IContact> getContacts()
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentContactSearchResults()");
				return new ArrayItemList<IContact>();
			}
		};
	}

	/**
	 * The searches never call their SearchCallback, so a search started here never completes or
	 * fails.
	 */
	static DirectoryService directoryProxy()
	{
		return new DirectoryService()
		{
			private final String tag = noopTag + ".DirectoryProxy";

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
			public void stopSearch()
			{
				LoggerHolder.getLogger().debug(tag, "stopSearch()");
			}

			@Override
			public void searchWithAttributes(String keyword, SearchCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "searchByFullNameAndAttributesSearchable()");
			}

			@Override
			public void loadAttributes()
			{
				LoggerHolder.getLogger().debug(tag, "loadDirectoryAttributes()");
			}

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

			// This is logged as "oneOrMoreAttributeSearchable()".
			@Override
			public boolean isMultiValued()
			{
				LoggerHolder.getLogger().debug(tag, "oneOrMoreAttributeSearchable()");
				return false;
			}
		};
	}

	static IQueue eventQueue()
	{
		// This logs when the queue is created, not when it is used, and under the bare noopTag
		// rather than a ".EventQueue" tag.
		LoggerHolder.getLogger().debug(noopTag, "newEventQueue()");

		return new IQueue()
		{
			private final String tag = noopTag + ".EventQueue";

			@Override
			public Publisher createPublisher()
			{
				LoggerHolder.getLogger().debug(tag, "createPublisher()");
				// Every call builds a new Publisher that does not log. Events published through it
				// go to consume(), which drops them, so no registered handler ever receives them.
				return new Publisher()
				{
					@Override
					public void publish(Event event)
					{
						consume(event);
					}
				};
			}

			// Published events are discarded.
			private static void consume(Event ev)
			{
			}

			// The handler is not kept. It is never called, whatever event type it is registered
			// for.
			@Override
			public <T extends Event> void registerDispatcher(EventHandler<T> handler, Class<T> evType)
			{
				LoggerHolder.getLogger().debug(tag, "registerDispatcher()");
			}

			@Override
			public void stop()
			{
				LoggerHolder.getLogger().debug(tag, "stop()");
			}

		};
	}

	/**
	 * This stub overrides the protected hooks as well as the public ones, so the base class's
	 * start, timer and connect paths reach only these log lines.
	 */
	static EventServer eventServer()
	{
		return new EventServer()
		{
			private final String tag = noopTag + ".EventServer";

			@Override
			public void startOrResetChunkReconnectTimer()
			{
				LoggerHolder.getLogger().debug(tag, "startOrResetChunkReconnectTimer()");
			}

			@Override
			public void startup()
			{
				LoggerHolder.getLogger().debug(tag, "startup()");
			}

			@Override
			protected void stopChunkReconnectTimer()
			{
				LoggerHolder.getLogger().debug(tag, "stopChunkReconnectTimer()");
			}

			@Override
			public void createEvsEventPublisher(IQueue queue)
			{
				LoggerHolder.getLogger().debug(tag, "createEvsEventPublisher()");
			}

			// The synchronized modifier on the overrides takes the stub instance's monitor, even
			// though the bodies only log.
			@Override
			protected synchronized void connectChunk()
			{
				LoggerHolder.getLogger().debug(tag, "connectChunk()");
			}

			@Override
			protected void currentConnectionState()
			{
				LoggerHolder.getLogger().debug(tag, "currentConnectionState()");
			}

			@Override
			protected synchronized void disconnectChunk()
			{
				LoggerHolder.getLogger().debug(tag, "disconnectChunk()");
			}

			@Override
			protected void eventReceived(String event, org.apache.hc.core5.http.j_2 response)
			{
				LoggerHolder.getLogger().debug(tag, "eventReceived()");
			}

			// This is the only EventServer override that defers to the base class. The worker name
			// stays the inherited one, so the stub's periodic work is labelled the same way as the
			// real server's.
			@Override
			protected String getPeriodicWorkerName()
			{
				LoggerHolder.getLogger().debug(tag, "getPeriodicWorkerName()");
				return super.getPeriodicWorkerName();
			}

			@Override
			protected boolean hasNeededData()
			{
				LoggerHolder.getLogger().debug(tag, "hasNeededData()");
				return false;
			}

			@Override
			protected boolean hasToBeConnected()
			{
				LoggerHolder.getLogger().debug(tag, "hasToBeConnected()");
				return false;
			}

			// This reports true even though hasToBeConnected() reports false and connectChunk()
			// does nothing. A check on connection state therefore sees a live chunk, and no
			// reconnect path starts from it.
			@Override
			protected synchronized boolean isConnected()
			{
				LoggerHolder.getLogger().debug(tag, "isConnected()");
				return true;
			}

			@Override
			public void manageChunkConnection()
			{
				LoggerHolder.getLogger().debug(tag, "manageTheChunkConnection()");
			}

			@Override
			protected void monitorScreenState()
			{
				LoggerHolder.getLogger().debug(tag, "monitorScreenState()");
			}

			@Override
			protected void onAlreadyStopped()
			{
				LoggerHolder.getLogger().debug(tag, "onAlreadyStopped()");
			}

			// The log text is "shutdown()", not "stop()".
			@Override
			public void stop()
			{
				LoggerHolder.getLogger().debug(tag, "shutdown()");
			}
		};
	}

	/**
	 * Listeners registered here are not kept, and retrieveFavorites() never calls its callback.
	 */
	static FavoritesManager favorites()
	{
		return new FavoritesManager()
		{
			private final String tag = noopTag + ".Favorites";

			// The boolean is ignored, and a new empty list is returned on each call.
			@Override
			public synchronized List<Favorite> getAlphabeticallySortedFavoriteList(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "getAlphabeticallySortedFavoriteList()");
				return new LinkedList<Favorite>();
			}

			// This is false, so no caller starts a refresh based on this flag.
			@Override
			public boolean isRefreshNeeded()
			{
				LoggerHolder.getLogger().debug(tag, "isRefreshNeeded()");
				return false;
			}

			@Override
			public void listenToFavoritesUpdate(FavoritesUpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "listenToFavoritesUpdate()");
			}

			@Override
			public void retrieveFavorites(FavoritesCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveFavorites()");
			}

			// The list passed in is thrown away, so getAlphabeticallySortedFavoriteList() stays
			// empty afterward.
			@Override
			public synchronized void set(List<Favorite> favorites)
			{
				LoggerHolder.getLogger().debug(tag, "set()");
			}

			@Override
			public void startOrResetPeriodicInvalidation()
			{
				LoggerHolder.getLogger().debug(tag, "startOrResetPeriodicInvalidation()");
			}

			@Override
			public void stopListenToFavoritesUpdate(FavoritesUpdateListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "stopListenToFavoritesUpdate()");
			}

			@Override
			public void stopPeriodicInvalidation()
			{
				LoggerHolder.getLogger().debug(tag, "stopPeriodicInvalidation()");
			}
		};
	}

	/**
	 * Event handlers log only, and no RequestCallback or ImStatusCallback is ever called. Sessions
	 * started or messages sent here get no answer.
	 */
	static ImService instantMessagingProxy()
	{
		return new ImService()
		{
			private final String tag = noopTag + ".InstantMessagingProxy";

			@Override
			public void deleteAllDeferredMessages(RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "deleteAllDeferredMessages()");
			}

			@Override
			public void onUserUpdated(UserUpdated event)
			{
				LoggerHolder.getLogger().debug(tag, "onUserUpdated()");
			}

			@Override
			public void dropParticipant(String sessionId, String participant, ImStatusCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "dropParticipant()");
			}

			// This is a new empty list on each call, so the deferred message count seen through it
			// is always zero.
			@Override
			public ArrayItemList<IDeferredMsgItem> getDeferredMsgItemList()
			{
				LoggerHolder.getLogger().debug(tag, "getDeferredMsgItemList()");
				return new ArrayItemList<IDeferredMsgItem>();
			}

			@Override
			public void addParticipant(String sessionId, String participant, ImStatusCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "addParticipant()");
			}

			@Override
			public void onImParticipantDropped(ImParticipantDroppedHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onImParticipantDropped()");
			}

			@Override
			public void connectAndGetPresence()
			{
				LoggerHolder.getLogger().debug(tag, "connectAndGetPresence()");
			}

			@Override
			public void markAsReadAllDeferredMessages(RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "markAsReadAllDeferredMessages()");
			}

			@Override
			public void onImReceived(ImReceivedHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onImReceived()");
			}

			// The DisconnectCallback is not called, so a disconnect sequence that waits on it does
			// not finish.
			@Override
			public void disconnect(DisconnectCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "disconnect()");
			}

			@Override
			public void setPresence(PresenceState presenceState, RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "setPresence()");
			}

			@Override
			public void startImSession(IContact contact, ImStatusCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "startImSession()");
			}

			@Override
			public void markAsReadDeferredMessages(CallLogGroup2 group, RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "markAsReadDeferredMessages()");
			}

			@Override
			public void markAsReadDeferredMessages(IDeferredMsgItem item, RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "markAsReadDeferredMessages()");
			}

			@Override
			public void sendIsTyping(ImSession session, boolean isTyping)
			{
				LoggerHolder.getLogger().debug(tag, "sendIsTyping()");
			}

			@Override
			public void retrieveDeferredMessages(RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveDeferredMessages()");
			}

			@Override
			public void deleteDeferredMessages(IDeferredMsgItem item, RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "deleteDeferredMessages()");
			}

			@Override
			public void deleteDeferredMessages(CallLogGroup2 group, RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "deleteDeferredMessages()");
			}

			@Override
			public void exitImSession(String sessionId, ImStatusCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "exitImSession()");
			}

			@Override
			public void onImParticipantTyping(ImParticipantTypingHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onImParticipantTyping()");
			}

			@Override
			public void onImParticipantAdded(ImParticipantAddedHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onImParticipantAdded()");
			}

			@Override
			public void onDeferredMessageCountersChanged(DeferredMessageCountersHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onDeferredMessageCountersChanged()");
			}

			@Override
			public void sendIMMessage(ImSession session, String message, ImStatusCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "sendIMMessage()");
			}

			@Override
			public void retrieveCurrentImSessions(RequestCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveCurrentImSessions()");
			}
		};
	}

	/**
	 * AssistantsCallback and DelegationCallback are never called. isAManager() stays false even
	 * after setIsAManager(true).
	 */
	static ManagerAssistantIcmService managerAssistantIcmProxy()
	{
		return new ManagerAssistantIcmService()
		{
			private final String tag = noopTag + ".ManagerAssistantICMProxy";

			@Override
			public void getFilteringLevel()
			{
				LoggerHolder.getLogger().debug(tag, "getFilteringLevel()");
			}

			@Override
			public void retrieveAssistants(AssistantsCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveAssistants()");
			}

			@Override
			public void delegationOn(DelegationCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "delegationOn()");
			}

			@Override
			public void setIsAManager(boolean isAManager)
			{
				LoggerHolder.getLogger().debug(tag, "setIsAManager()");
			}

			// This returns null, even though the matching lookups in other stubs here return
			// placeholder objects.
			@Override
			public AssistantInfo lookUpAssistant(String assistantId)
			{
				LoggerHolder.getLogger().debug(tag, "lookUpAssistant()");
				return null;
			}

			@Override
			public boolean isAManager()
			{
				LoggerHolder.getLogger().debug(tag, "isAManager()");
				return false;
			}

			@Override
			public void registerManagerAssistantChanged(ManagerAssistantListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerManagerAssistantChanged()");
			}

			@Override
			public void delegationOff(DelegationCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "delegationOff()");
			}

			@Override
			public void unregisterManagerAssistantChanged(ManagerAssistantListener l)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterManagerAssistantChanged()");
			}
		};
	}

	/**
	 * The user is neither manager nor assistant, so manager or assistant screens and actions stay
	 * off.
	 */
	static ManagerAssistantService managerAssistantProxy()
	{
		return new ManagerAssistantService()
		{
			private final String tag = noopTag + ".ManagerAssistantProxy";

			@Override
			public void setUserInfo(UserInfo userInfo)
			{
				LoggerHolder.getLogger().debug(tag, "setUserInfo()");
			}

			@Override
			public void registerManagerAssistantStateListener(StateListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerManagerAssistantStateListener()");
			}

			// This returns the shared EMPTY_CONTACT for every id and name, so callers compare
			// against it and never get null.
			@Override
			public IContact getAssistantContact(String assistantId, String assistantName)
			{
				LoggerHolder.getLogger().debug(tag, "getAssistantContact()");
				return ContactFactory.EMPTY_CONTACT;
			}

			@Override
			public void onManagerAssistantStateChanged(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onManagerAssistantStateChanged()");
			}

			@Override
			public void unregisterManagerAssistantStateListener(StateListener l)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterManagerAssistantStateListener()");
			}

			// All four constructor arguments are null, so every field read from this user may be
			// null even though the object itself is not.
			@Override
			public ManagerAssistantUser getUserInfo()
			{
				LoggerHolder.getLogger().debug(tag, "getUserInfo()");
				return new ManagerUser(null, null, null, null);
			}

			@Override
			public boolean isManager()
			{
				LoggerHolder.getLogger().debug(tag, "isManager()");
				return false;
			}

			@Override
			public boolean isAssistant()
			{
				LoggerHolder.getLogger().debug(tag, "isAssistant()");
				return false;
			}

			@Override
			public void setManagerFilterState(int filterState, String assistantId, FilterStateCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "setManagerFilterState()");
			}
		};
	}

	/**
	 * The PingCallback in sendEvsPing() is never called, so a ping waiting for an answer gets
	 * none.
	 */
	static MessageService messageProxy()
	{
		return new MessageService()
		{
			private final String tag = noopTag + ".MessageProxy";

			@Override
			public void sendConnectedMessage()
			{
				LoggerHolder.getLogger().debug(tag, "sendConnectedMessage()");
			}

			@Override
			public void sendEvsPing(PingCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "sendEvsPing()");
			}

			@Override
			public void onMessage(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onMessage()");
			}
		};
	}

	/**
	 * None of the MessagingCallbacks are called, and every list or cache returned is new and
	 * empty.
	 */
	static MessagingProxy messagingProxy()
	{
		return new MessagingProxy()
		{
			private final String tag = noopTag + ".MessagingProxy";

			@Override
			public void onEventSummaryChanged(EventSummary eventSummary)
			{
				LoggerHolder.getLogger().debug(tag, "onEventSummaryChanged()");
			}

			@Override
			public void loadMailboxAndGreetings()
			{
				LoggerHolder.getLogger().debug(tag, "loadMailboxAndGreetings()");
			}

			@Override
			public void getMessageUrlAndDownloadFile(IMessageItem item,
					MessagingCallbacks.MessageDownloadCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getMessageUrlAndDownloadFile()");
			}

			@Override
			public void activeGreeting(String greetingId, MessagingCallbacks.ActivateGreetingCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "activeGreeting()");
			}

			@Override
			public void onGreetingRecorded(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGreetingRecorded()");
			}

			@Override
			public void loadAndGetMessages()
			{
				LoggerHolder.getLogger().debug(tag, "loadAndGetMessages()");
			}

			@Override
			public void deleteAllGreetings(MessagingCallbacks.DeleteAllGreetingsCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "deleteAllGreetings()");
			}

			@Override
			public void saveGreeting(String greetingId, byte[] data, MessagingCallbacks.SaveGreetingCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "saveGreeting()");
			}

			// This is a new MessagesCache on each call, so no state carries over between calls.
			@Override
			public PlayableMessageList getMessagesCache()
			{
				LoggerHolder.getLogger().debug(tag, "getMessagesCache()");
				return new MessagesCache();
			}

			@Override
			public void reloadGreetingList(MessagingCallbacks.GreetingListCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "reloadGreetingList()");
			}

			@Override
			public void getCapabilitiesAndMessages()
			{
				LoggerHolder.getLogger().debug(tag, "getCapabilitiesAndMessages()");
			}

			@Override
			public void deleteMessage(IMessageItem item)
			{
				LoggerHolder.getLogger().debug(tag, "deleteMessage()");
			}

			@Override
			public void onGreetingDeleted(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGreetingDeleted()");
			}

			// This returns null and does not return the input file, so callers must not play the
			// result without a null check.
			@Override
			public File decryptVoicemail(File file)
			{
				LoggerHolder.getLogger().debug(tag, "decryptVoicemail()");
				return null;
			}

			@Override
			public void onGreetingActivated(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGreetingActivated()");
			}

			@Override
			public void deleteAll()
			{
				LoggerHolder.getLogger().debug(tag, "deleteAll()");
			}

			@Override
			public void getGreetingUrlAndDownloadFile(String greetingId,
					MessagingCallbacks.GreetingDownloadCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getGreetingUrlAndDownloadFile()");
			}

			@Override
			public void setVoicemailRefreshNeeded()
			{
				LoggerHolder.getLogger().debug(tag, "setVoicemailRefreshNeeded()");
			}

			@Override
			public void deleteMessage(CallLogGroup2 group)
			{
				LoggerHolder.getLogger().debug(tag, "deleteMessage()");
			}

			@Override
			public void deleteCurrentMessage()
			{
				LoggerHolder.getLogger().debug(tag, "deleteCurrentMessage()");
			}

			@Override
			public void deleteGreeting(String greetingId, MessagingCallbacks.DeleteGreetingCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "deleteGreeting()");
			}

			@Override
			public ArrayItemList<VoiceGreeting> getGreetingList()
			{
				LoggerHolder.getLogger().debug(tag, "getGreetingList()");
				return new ArrayItemList<VoiceGreeting>();
			}
		};
	}

	/**
	 * Both getters return new objects on each call. Deletes and sends do nothing, so the list
	 * stays empty.
	 */
	static ImSessionManager oxoInstantMessagingProxy()
	{
		return new ImSessionManager()
		{
			private final String tag = noopTag + ".OxoInstantMessagingProxy";

			// The sessionId is ignored. Each call returns a new session over an empty Conversation
			// and a new User, so lookups never fail and never return the same instance twice.
			@Override
			public ImSession getIMSession(String sessionId)
			{
				LoggerHolder.getLogger().debug(tag, "getIMSession()");
				return new ImSession(new Conversation(), new User());
			}

			@Override
			public void deleteAllSessions()
			{
				LoggerHolder.getLogger().debug(tag, "deleteAllSessions()");
			}

			@Override
			public ItemList<ImSession> getImSessionsList()
			{
				LoggerHolder.getLogger().debug(tag, "getImSessionsList()");
				return new ArrayItemList<ImSession>();
			}

			@Override
			public void deleteSessionIM(String sessionId)
			{
				LoggerHolder.getLogger().debug(tag, "deleteSessionIM()");
			}

			@Override
			public void checkIfImIsAvailable()
			{
				LoggerHolder.getLogger().debug(tag, "checkIfImIsAvailable()");
			}

			// The count is ignored, and no messages are fetched or sent to anyone.
			@Override
			public void getImMessages(String sessionId, int count)
			{
				LoggerHolder.getLogger().debug(tag, "getImMessages()");
			}

			@Override
			public void sendIM(String sessionId, String message)
			{
				LoggerHolder.getLogger().debug(tag, "sendIM()");
			}

			@Override
			public void deleteIMMessages(String sessionId, String[] messageIds)
			{
				LoggerHolder.getLogger().debug(tag, "deleteIMMessages()");
			}

			@Override
			public void setImSessionsListRefreshNeeded()
			{
				LoggerHolder.getLogger().debug(tag, "setImSessionsListRefreshNeeded()");
			}

			@Override
			public void onOxoImUpdated(ImUpdatedHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onOxoImUpdated()");
			}

			@Override
			public void updateImMsgToReadState(ImMessage message)
			{
				LoggerHolder.getLogger().debug(tag, "updateImMsgToReadState()");
			}

			@Override
			public void refreshImSummary()
			{
				LoggerHolder.getLogger().debug(tag, "refreshImSummary()");
			}

			@Override
			public void onOxoImReceived(ImMessageReceivedHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onOxoImReceived()");
			}

			@Override
			public void onOxoImDeleted(ImDeletedHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onOxoImDeleted()");
			}

			@Override
			public void onOxoImSent(ImSentHandler event)
			{
				LoggerHolder.getLogger().debug(tag, "onOxoImSent()");
			}

			// This returns "", not null, for every participant, so a null check alone does not
			// show that no session was found.
			@Override
			public String findIMSessionId(String participant)
			{
				LoggerHolder.getLogger().debug(tag, "findIMSessionId()");
				return "";
			}
		};
	}

	/**
	 * The managers passed to the setters are not kept, so this stub never forwards event summaries
	 * to them.
	 */
	static PhoneSet phoneSetProxy()
	{
		return new PhoneSet()
		{
			private final String tag = noopTag + ".PhoneSetProxy";

			@Override
			public void getOxoNomadicState()
			{
				LoggerHolder.getLogger().debug(tag, "getOxoNomadicState()");
			}

			@Override
			public void updateEventSummary(EventSummary eventSummary)
			{
				LoggerHolder.getLogger().debug(tag, "updateEventSummary()");
			}

			@Override
			public void oxoNomadicLogin(String number)
			{
				LoggerHolder.getLogger().debug(tag, "oxoNomadicLogin()");
			}

			@Override
			public void oxoNomadicLogout()
			{
				LoggerHolder.getLogger().debug(tag, "oxoNomadicLogout()");
			}

			@Override
			public void setCallBackRequest(CallBackRequestManager callBackRequestManager)
			{
				LoggerHolder.getLogger().debug(tag, "setCallBackRequest()");
			}

			@Override
			public void getEventSummary()
			{
				LoggerHolder.getLogger().debug(tag, "getEventSummary()");
			}

			@Override
			public void setMessaging(MessagingProxy messaging)
			{
				LoggerHolder.getLogger().debug(tag, "setMessaging()");
			}

			@Override
			public void setCommunicationLog(CommunicationLogService communicationLog)
			{
				LoggerHolder.getLogger().debug(tag, "setCommunicationLog()");
			}

			@Override
			public void getBasicRoutingState()
			{
				LoggerHolder.getLogger().debug(tag, "getBasicRoutingState()");
			}

			@Override
			public void cancelForward()
			{
				LoggerHolder.getLogger().debug(tag, "cancelForward()");
			}

			@Override
			public void setImmediateForwardToVoicemail()
			{
				LoggerHolder.getLogger().debug(tag, "setImmediateForwardToVoicemail()");
			}

			@Override
			public void setImmediateForwardToNumber(String number)
			{
				LoggerHolder.getLogger().debug(tag, "setImmediateForwardToNumber()");
			}
		};
	}

	/**
	 * PresenceCallback and PresenceNotifier are never called, so contacts keep whatever presence
	 * they already had.
	 */
	static PresenceService presenceProxy()
	{
		return new PresenceService()
		{
			private final String tag = noopTag + ".PresenceProxy";

			@Override
			public void getPresenceByCollaborationId(IContact contact, PresenceCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getPresenceByCollaborationId()");
			}

			@Override
			public void getPresencesByCollaborationId(Set<IContact> contacts, PresenceNotifier notifier)
			{
				LoggerHolder.getLogger().debug(tag, "getPresencesByCollaborationId()");
			}

			@Override
			public void getPresenceByNumber(IContact contact, PresenceNotifier notifier)
			{
				LoggerHolder.getLogger().debug(tag, "getPresenceByNumber()");
			}

			@Override
			public void getPresencesByNumber(Set<IContact> contacts, PresenceNotifier notifier)
			{
				LoggerHolder.getLogger().debug(tag, "getPresencesByNumber()");
			}

			@Override
			public void registerPresenceNotifier(PresenceNotifier notifier)
			{
				LoggerHolder.getLogger().debug(tag, "registerPresenceNotifier()");
			}

			@Override
			public void firePresenceModificationWithoutNotifier(PresenceNotifier notifier)
			{
				LoggerHolder.getLogger().debug(tag, "firePresenceModificationWithoutNotifier()");
			}
		};
	}

	/**
	 * Both checks are false, so every contact is treated as neither blacklisted nor a follower,
	 * whatever add or remove calls were made before.
	 */
	static PrivacyService privacyProxy()
	{
		return new PrivacyService()
		{
			private final String tag = noopTag + ".PrivacyProxy";

			@Override
			public void onBlacklistEntryAdded(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onBlacklistEntryAdded()");
			}

			@Override
			public boolean isAFollower(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "isAFollower()");
				return false;
			}

			@Override
			public void addToBlackList(List<IContact> contacts, PrivacyCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "addToBlackList()");
			}

			@Override
			public void onUserInfoChanged(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onUserInfoChanged()");
			}

			@Override
			public boolean isBlackListed(IContact contact)
			{
				LoggerHolder.getLogger().debug(tag, "isBlackListed()");
				return false;
			}

			@Override
			public void onFollowerRequest(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onFollowerRequest()");
			}

			@Override
			public void retrieveFollowers(PrivacyCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveFollowers()");
			}

			@Override
			public void removeFromBlackList(IContact contact, PrivacyCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "removeFromBlackList()");
			}

			@Override
			public void retrieveBlackListed(PrivacyCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveBlackListed()");
			}

			@Override
			public void onBlacklistEntryRemoved(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onBlacklistEntryRemoved()");
			}

			@Override
			public void addToBlackList(IContact contact, PrivacyCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "addToBlackList()");
			}

			@Override
			public void onFollowerRemoved(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onFollowerRemoved()");
			}

			@Override
			public void acknowledgeFollowers(PrivacyCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "acknowledgeFollowers()");
			}

			@Override
			public void setPrivacyRefreshNeeded()
			{
				LoggerHolder.getLogger().debug(tag, "setPrivacyRefreshNeeded()");
			}

			// This is a new empty list on each call. addToBlackList() does not add to it.
			@Override
			public ItemList<IContact> getBlackListed()
			{
				LoggerHolder.getLogger().debug(tag, "getBlackListed()");
				return new ArrayItemList<IContact>();
			}

			@Override
			public ItemList<ContactPrivacy> getFollowers()
			{
				LoggerHolder.getLogger().debug(tag, "getFollowers()");
				return new ArrayItemList<ContactPrivacy>();
			}
		};
	}

	/**
	 * No ProfilesCallback, CreateProfileCallback, DeleteProfileCallback or MuteDeviceCallback is
	 * called, and listeners are not stored.
	 */
	static RoutingProfileService routingManagementProxy()
	{
		return new RoutingProfileService()
		{
			private final String tag = noopTag + ".RoutingManagementProxy";

			@Override
			public void programProfile(InternalProfile profile, String profileId, ProfilesCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "programProfile()");
			}

			@Override
			public List<InternalProfile> getLocalProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getLocalProfiles()");
				return new LinkedList<InternalProfile>();
			}

			@Override
			public void programCustomizedRoute(List<InternalDestination> presentationRoutes,
					List<InternalDestination> forwardRoutes, ForwardType forwardType, ProfilesCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "programCustomizedRoute()");
			}

			// This is false, so profile screens see no profiles, which matches the empty lists
			// returned below.
			@Override
			public boolean areProfilesAvailable()
			{
				LoggerHolder.getLogger().debug(tag, "areProfilesAvailable()");
				return false;
			}

			@Override
			public void updateCurrentRoutingState(RoutingState routingState)
			{
				LoggerHolder.getLogger().debug(tag, "updateCurrentRoutingState()");
			}

			// Every device test is false for any id, including isOneOfUserDevices(), so no device
			// is treated as the user's own.
			@Override
			public boolean isDeviceMutable(String deviceId)
			{
				LoggerHolder.getLogger().debug(tag, "isDeviceMutable()");
				return false;
			}

			@Override
			public boolean isOneOfUserDevices(String deviceId)
			{
				LoggerHolder.getLogger().debug(tag, "isOneOfUserDevices()");
				return false;
			}

			// This is a concrete forward type, not a neutral "none", even though the
			// ForwardChecker stub reports that no forward is enabled.
			@Override
			public ForwardType getCurrentForwardType()
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentForwardType()");
				return ForwardType.BUSY;
			}

			@Override
			public void retrieveProfiles(ProfilesCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveProfiles()");
			}

			@Override
			public void deleteProfile(String profileId, DeleteProfileCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "deleteProfile()");
			}

			@Override
			public void registerOnProfilesLoadedListener(ProfilesLoadedListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerOnProfilesLoadedListener()");
			}

			@Override
			public List<InternalDestination> getAcceptablePresentationRoutes(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "getAcceptablePresentationRoutes()");
				return new LinkedList<InternalDestination>();
			}

			@Override
			public void unregisterOnProfilesLoadedListener(ProfilesLoadedListener l)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterOnProfilesLoadedListener()");
			}

			// The latch is never counted down here. Code that waits on it with no timeout stays
			// blocked, and a timed wait always runs to its full timeout.
			@Override
			public void retrieveRoutingState(NamedCountDownLatch latch)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveRoutingState()");
			}

			@Override
			public List<InternalProfile> getProfiles()
			{
				LoggerHolder.getLogger().debug(tag, "getProfiles()");
				return new LinkedList<InternalProfile>();
			}

			// The applied profile name and id are null, but getCurrentOtherNumber() returns "".
			// Callers must treat the two forms separately.
			@Override
			public String getAppliedProfileName()
			{
				LoggerHolder.getLogger().debug(tag, "getAppliedProfileName()");
				return null;
			}

			@Override
			public void onDeviceMuteFailed(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onDeviceMuteFailed()");
			}

			@Override
			public void onDeviceMuteSuccess(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onDeviceMuteSuccess()");
			}

			@Override
			public boolean isDeviceMuted(String deviceId)
			{
				LoggerHolder.getLogger().debug(tag, "isDeviceMuted()");
				return false;
			}

			// This is "" and never null.
			@Override
			public String getCurrentOtherNumber()
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentOtherNumber()");
				return "";
			}

			@Override
			public void muteDevice(String deviceId, boolean mute, MuteDeviceCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "muteDevice()");
			}

			// This returns a new non-null destination built from an empty Destination with false.
			// Null checks on it always pass.
			@Override
			public InternalDestination getAcceptableAndSelectedForwardRoute()
			{
				LoggerHolder.getLogger().debug(tag, "getAcceptableAndSelectedForwardRoute()");
				return new InternalDestination(new Destination(), false);
			}

			@Override
			public boolean isHomeSelected()
			{
				LoggerHolder.getLogger().debug(tag, "isHomeSelected()");
				return false;
			}

			@Override
			public String getAppliedProfileId()
			{
				LoggerHolder.getLogger().debug(tag, "getAppliedProfileId()");
				return null;
			}

			@Override
			public void createProfile(CreateProfileCallback cb, List<InternalDestination> presentationRoutes,
					List<InternalDestination> forwardRoutes, String profileName, String otherNumber,
					ForwardType forwardType)
			{
				LoggerHolder.getLogger().debug(tag, "createProfile()");
			}

			// This returns a new Vector on each call, the only collection type here that is not a
			// LinkedList or ArrayItemList.
			@Override
			public Vector<PresentationRoute> getPresentationRoutes()
			{
				LoggerHolder.getLogger().debug(tag, "getPresentationRoutes()");
				return new Vector<PresentationRoute>();
			}

			@Override
			public List<InternalDestination> getAcceptableForwardRoutes(boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "getAcceptableForwardRoutes()");
				return new LinkedList<InternalDestination>();
			}

			@Override
			public void retrieveDevicesState()
			{
				LoggerHolder.getLogger().debug(tag, "retrieveDevicesState()");
			}

			@Override
			public boolean isComputerSelected()
			{
				LoggerHolder.getLogger().debug(tag, "isComputerSelected()");
				return false;
			}

			@Override
			public void unregisterOnRoutingStateChangedListener(RoutingStateChangedListener l)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterOnRoutingStateChangedListener()");
			}

			@Override
			public void retrieveRoutingState()
			{
				LoggerHolder.getLogger().debug(tag, "retrieveRoutingState()");
			}

			@Override
			public void registerOnRoutingStateChangedListener(RoutingStateChangedListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerOnRoutingStateChangedListener()");
			}
		};
	}

	/**
	 * LocationCallback is never called, so code waiting for service locations does not get them.
	 * Every lookup gives "".
	 */
	static ServiceRegistry serviceLocator()
	{
		return new ServiceRegistry()
		{
			private final String tag = noopTag + ".ServiceLocator";

			@Override
			public void retrieveServicesLocation(String serverUrl, boolean value, LocationCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveServicesLocation()");
			}

			@Override
			public void setLocation(IcsServiceTag serviceTag, String publicLocation, String privateLocation)
			{
				LoggerHolder.getLogger().debug(tag, "setLocation()");
			}

			// This is false, so private locations would be chosen, but they are "" as well.
			@Override
			public boolean arePublicUrlsUsed()
			{
				LoggerHolder.getLogger().debug(tag, "arePublicUrlsUsed()");
				return false;
			}

			@Override
			public void registerServiceUrlChangedNotifier(ServiceUrlChangedNotifier notifier)
			{
				LoggerHolder.getLogger().debug(tag, "registerServiceUrlChangedNotifier()");
			}

			@Override
			public void retrieveRESTServicesLocation(FrameworkSession session, IMyicHttpClientFactory factory,
					SessionContext context, LocationCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveRESTServicesLocation()");
			}

			// Every service location is "", so URLs built from it have no host part.
			@Override
			public String getLocation(IcsServiceTag serviceTag)
			{
				LoggerHolder.getLogger().debug(tag, "getLocation()");
				return "";
			}

			@Override
			public void logoutREST(FrameworkSession session, IMyicHttpClientFactory factory, SessionContext context)
			{
				LoggerHolder.getLogger().debug(tag, "logoutREST()");
			}

			// The vCard URL is "", the same as every location in this registry.
			@Override
			public String getVcardServiceUrl()
			{
				LoggerHolder.getLogger().debug(tag, "getVcardServiceUrl()");
				return "";
			}

			@Override
			public String getPrivateLocation(IcsServiceTag serviceTag)
			{
				LoggerHolder.getLogger().debug(tag, "getPrivateLocation()");
				return "";
			}
		};
	}

	/**
	 * tryAcquire() returns nothing and does not block, so it always appears to succeed at once.
	 */
	static SessionInterception sessionInterception()
	{
		return new SessionInterception()
		{
			private final String tag = noopTag + ".SessionInterception";

			@Override
			public void tryAcquire()
			{
				LoggerHolder.getLogger().debug(tag, "tryAcquire()");
			}

			@Override
			public void checkIfSessionAlive(ServiceRegistry serviceRegistry, SessionContext context,
					IMyicHttpClientFactory factory, EventSender eventSender, String sessionId)
			{
				LoggerHolder.getLogger().debug(tag, "checkIfSessionAlive()");
			}

			@Override
			public void onSessionReleaseRequest(EventMessage eventMessage, boolean value)
			{
				LoggerHolder.getLogger().debug(tag, "onSessionReleaseRequest()");
			}

			@Override
			public void markStopRunning()
			{
				LoggerHolder.getLogger().debug(tag, "markStopRunning()");
			}

			// onDone is never run, so any step that was chained after the interception check does
			// not happen through this stub.
			@Override
			public void checkInterception(String login, String password, IMyicHttpClientFactory factory,
					EventSender eventSender, ServiceRegistry serviceRegistry, Runnable onDone)
			{
				LoggerHolder.getLogger().debug(tag, "checkInterception()");
			}
		};
	}

	/**
	 * Every capability and state check is false, so hunting group and supervision actions stay
	 * off. Listeners passed in are not kept.
	 */
	static SupervisionProxyApi supervisionProxy()
	{
		return new SupervisionProxyApi()
		{
			private final String tag = noopTag + ".SupervisionProxy";

			@Override
			public void logoffSupervision()
			{
				LoggerHolder.getLogger().debug(tag, "logoffSupervision()");
			}

			@Override
			public boolean canLoginHuntingGroup()
			{
				LoggerHolder.getLogger().debug(tag, "canLoginHuntingGroup()");
				return false;
			}

			@Override
			public boolean isLoggedInHuntingGroup()
			{
				LoggerHolder.getLogger().debug(tag, "isLoggedInHuntingGroup()");
				return false;
			}

			@Override
			public void loginHuntingGroup()
			{
				LoggerHolder.getLogger().debug(tag, "loginHuntingGroup()");
			}

			@Override
			public void updateMyGroupRoleAndMembers()
			{
				LoggerHolder.getLogger().debug(tag, "updateMyGroupRoleAndMembers()");
			}

			@Override
			public void unregisterSupervisionChanged(SupervisionListener l)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterSupervisionChanged()");
			}

			@Override
			public void loginSupervision()
			{
				LoggerHolder.getLogger().debug(tag, "loginSupervision()");
			}

			@Override
			public void registerHuntingGroupChanged(HuntingGroupListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerHuntingGroupChanged()");
			}

			@Override
			public void onGroupLoggedFailed(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGroupLoggedFailed()");
			}

			@Override
			public boolean canBeSupervised()
			{
				LoggerHolder.getLogger().debug(tag, "canBeSupervised()");
				return false;
			}

			@Override
			public boolean isSupervised()
			{
				LoggerHolder.getLogger().debug(tag, "isSupervised()");
				return false;
			}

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
			public void registerSupervisionChanged(SupervisionListener l)
			{
				LoggerHolder.getLogger().debug(tag, "registerSupervisionChanged()");
			}

			@Override
			public void onGroupCreated(EventMessage eventMessage)
			{
				LoggerHolder.getLogger().debug(tag, "onGroupCreated()");
			}

			@Override
			public void logoffHuntingGroup()
			{
				LoggerHolder.getLogger().debug(tag, "logoffHuntingGroup()");
			}

			@Override
			public void onSupervisionGroupModified(OnSupervisionGroupModified event)
			{
				LoggerHolder.getLogger().debug(tag, "onSupervisionGroupModified()");
			}

			@Override
			public boolean isMyHuntingGroup(String groupId)
			{
				LoggerHolder.getLogger().debug(tag, "isMyHuntingGroup()");
				return false;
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
			public void unregisterHuntingGroupChanged(HuntingGroupListener l)
			{
				LoggerHolder.getLogger().debug(tag, "unregisterHuntingGroupChanged()");
			}
		};
	}

	/**
	 * No call action reaches a server or calls PickupCallback, HandoverCallback or
	 * CurrentCallsCallback, so the call state seen by the app never changes.
	 */
	static TelephonyCallProxy telephonyProxy()
	{
		return new TelephonyCallProxy()
		{
			private final String tag = noopTag + ".TelephonyProxy";

			@Override
			public void clear(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "clear()");
			}

			@Override
			public void transfer(String callRef, String otherCallRef)
			{
				LoggerHolder.getLogger().debug(tag, "transfer()");
			}

			@Override
			public void dropParticipant(String callRef, String participant)
			{
				LoggerHolder.getLogger().debug(tag, "dropParticipant()");
			}

			@Override
			public void reconnect(String callRef, String otherCallRef)
			{
				LoggerHolder.getLogger().debug(tag, "reconnect()");
			}

			@Override
			public void hold(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "hold()");
			}

			@Override
			public void call(String number, boolean value, String deviceId)
			{
				LoggerHolder.getLogger().debug(tag, "call()");
			}

			@Override
			public void take(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "take()");
			}

			@Override
			public void transferConference(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "transferConference()");
			}

			// The ApiVersionListener is never told of a version, so code that waits for it before
			// going on does not proceed.
			@Override
			public void initializeWithCorrectApiVersion(ServiceRegistry serviceRegistry, ApiVersionListener listener)
			{
				LoggerHolder.getLogger().debug(tag, "initializeWithCorrectApiVersion()");
			}

			@Override
			public void getTelephonicState()
			{
				LoggerHolder.getLogger().debug(tag, "getTelephonicState()");
			}

			@Override
			public void pickupCallFromOtherDevice(String callRef, String deviceId, PickupCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "pickupCallFromOtherDevice()");
			}

			@Override
			public void invokeCallBack(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "invokeCallBack()");
			}

			@Override
			public void retrieveCall(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "retrieveCall()");
			}

			@Override
			public void getCurrentCalls(CurrentCallsCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "getCurrentCalls()");
			}

			@Override
			public void overflowToVoiceMail(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "overflowToVoiceMail()");
			}

			@Override
			public void startRecord(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "startRecord()");
			}

			@Override
			public void handoverFromWlanToPlmn(HandoverCallback cb)
			{
				LoggerHolder.getLogger().debug(tag, "handoverFromWlanToPlmn()");
			}

			@Override
			public void blindTransfer(String callRef, String number)
			{
				LoggerHolder.getLogger().debug(tag, "blindTransfer()");
			}

			@Override
			public void redirect(String callRef, String number)
			{
				LoggerHolder.getLogger().debug(tag, "redirect()");
			}

			@Override
			public void stopRecord(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "stopRecord()");
			}

			@Override
			public void conference(String callRef, String otherCallRef)
			{
				LoggerHolder.getLogger().debug(tag, "conference()");
			}

			@Override
			public void addParticipant(String callRef, String number)
			{
				LoggerHolder.getLogger().debug(tag, "addParticipant()");
			}

			@Override
			public void switchCallToOtherDevice(String callRef, String deviceId)
			{
				LoggerHolder.getLogger().debug(tag, "switchCallToOtherDevice()");
			}

			@Override
			public void retrieveCurrentCallInfo()
			{
				LoggerHolder.getLogger().debug(tag, "retrieveCurrentCallInfo()");
			}

			@Override
			public void redirectToVoiceMail(String callRef)
			{
				LoggerHolder.getLogger().debug(tag, "redirectToVoiceMail()");
			}
		};
	}

}
