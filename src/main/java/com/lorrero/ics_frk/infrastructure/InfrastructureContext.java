/*
 * Single entry point to the client's infrastructure. It offers accessors for service proxies,
 * managers and item lists covering calls, messages, contacts, logs, presence, privacy and
 * conferences. It also declares operations that drive the session lifecycle, refresh server data,
 * and persist or clear local state. The interface fixes no call order, so the sequencing of
 * initialize, connect, loadData and similar operations lies with the implementation.
 */
package com.lorrero.ics_frk.infrastructure;

import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.internal.action.ActionFactory;
import com.lorrero.ics_frk.internal.event.IInfrastructureEventHandler;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.list.PlayableMessageList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestManager;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.directory.DirectoryService;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionFactory;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.instantmessaging.FavoritesManager;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionManager;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistryImpl;
import com.lorrero.ics_frk.proxy.managerassistant.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;
import com.lorrero.ics_frk.proxy.messaging.MessageService;
import com.lorrero.ics_frk.proxy.favorite.OxoFavoriteStore;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.proxy.privacy.ContactPrivacy;
import com.lorrero.ics_frk.proxy.privacy.PrivacyService;
import com.lorrero.ics_frk.proxy.phoneset.PhoneSet;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.ics_frk.proxy.supervision.SupervisionProxyApi;
import com.lorrero.ics_frk.proxy.telephony.CallListManager;
import com.lorrero.ics_frk.proxy.telephony.CallStateSource;
import com.lorrero.ics_frk.proxy.telephony.TelephonyCallProxy;
import com.lorrero.ics_frk.proxy.userprofile.UserProfileService;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ics_frk.session.SessionRegistry;
import com.lorrero.ics_frk.user.ForwardChecker;
import com.lorrero.ics_frk.user.IUser;

public interface InfrastructureContext {
	/**
	 * Returns a FrameworkSessionFactory despite its name; the ServiceRegistry type comes from
	 * getServiceFramework instead.
	 */
	FrameworkSessionFactory getServiceRegistry();
	TelephonyCallProxy getTelephonyEvents();
	CallStateSource getTelephony();
	PhoneSet getPhoneSet();
	SupervisionProxyApi getSupervision();
	MessageService getMessageStore();
	/**
	 * Two MessageService types exist. This one is com.lorrero.ics_frk.proxy.message.MessageService,
	 * while getMessageStore returns the proxy.messaging type.
	 */
	com.lorrero.ics_frk.proxy.message.MessageService getMessageProxy();
	ImService getInstantMessaging();
	ManagerAssistantService getManagerAssistant();
	/**
	 * Fully qualified because the simple name ManagerAssistantService already refers to the
	 * imported managerassistant type; this one is the managerassistanticm type.
	 */
	com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService getManagerAssistantIm();
	ICollaboration getCollaboration();
	ItemList<IContact> getContacts();
	DirectoryService getDirectory();
	/**
	 * Returns the same ItemList<CallLogEntry> type as CallLogGrouping.getLogsFor, for one given
	 * contact.
	 */
	ItemList<CallLogEntry> getCallLogFor(IContact contact);
	ItemList<ICallLogItem> getCallLogs();
	/**
	 * Two ICallLogGroup lists, the communication log and the recent calls; getCallLogs instead
	 * gives ungrouped ICallLogItem entries.
	 */
	ItemList<ICallLogGroup> getCommunicationLogs();
	ItemList<ICallLogGroup> getRecentCallLogs();
	PresenceService getPresence();
	ItemList<ContactPrivacy> getPrivacyEntries();
	/** Cellular accounts of the user; the server provisions none, so the list stays empty. */
	ItemList<String> getAccountManager();
	/**
	 * Privacy is keyed by private id: isBlocked checks one, and setPrivacyValue assigns one to a
	 * named list.
	 */
	boolean isBlocked(String privateId);
	ServiceRegistry getServiceFramework();
	/**
	 * Returns the concrete SessionRegistryImpl, unlike getSession, which returns the
	 * SessionRegistry type.
	 */
	SessionRegistryImpl getImConversations();
	ItemList<CallBackRequest> getCallbackRequests();
	CallListManager getCallControl();
	ItemList<Conference> getConferences();
	ItemList<ImSessionImpl> getImItems();
	ImSessionManager getFavoriteIm();
	ItemList<IContact> getFavoriteContacts();
	CallBackRequestManager getCallbackManager();
	ArrayItemList<VoiceGreeting> getMessages();
	ItemList<IDeferredMsgItem> getDeferredMessages();
	SessionCollection getSessionManager();
	SessionRegistry getSession();
	FavoritesManager getFavoritesManager();
	IUser getUser();
	UserProfileService getUserProfile();
	ContactSearchManager getContactManager();
	ForwardChecker getUserSettings();
	ActionFactory getActionManager();
	RoutingProfileService getRoutingManagement();
	ContactProfileLookup getContactProfile();
	PlayableMessageList getItemList();
	/**
	 * Hands back a Runnable rather than running it, so the caller chooses when the shutdown work
	 * executes.
	 */
	Runnable getShutdownTask();
	PrivacyService getPrivacy();
	OxoFavoriteStore getOxoFavorites();
	IMyicHttpClientFactory getHttpClientFactory();
	void manageEventServerConnection();
	void refresh();

	/** Ask the server again for one kind of data: call log, voicemails, callback requests,
	 * deferred instant messages, OXO instant messaging sessions, scheduled conferences. */
	void refreshLogs();
	void refreshVoicemails();
	void refreshCallBacks();
	void refreshDeferredIms();
	void refreshOxoImSessions();
	void refreshScheduleConf();
	/**
	 * Profile values are set as plain name and value strings, with no typed variants.
	 */
	void setProfileValue(String name, String value);
	void clearData();
	void setStatusText(String textStatus);
	void stop();
	void reset();
	void setPrivacyValue(String privateId, String listName);
	void flush();
	/**
	 * isLoggedIn, isConnected and isReady are three separate state queries, and the interface
	 * defines no relation between them.
	 */
	boolean isLoggedIn();
	void registerListeners();
	void cleanup();
	void addEventHandler(IInfrastructureEventHandler handler);
	boolean isConnected();
	void loadData();
	void save();
	void initialize();
	void connect();
	void disconnect();
    boolean isReady();
}
