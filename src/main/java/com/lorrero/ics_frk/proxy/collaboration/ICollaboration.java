package com.lorrero.ics_frk.proxy.collaboration;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.collaboration.buddy.Buddy;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;

import java.util.Collection;
import java.util.List;

/**
 * Client contract for the ACS collaboration features: connection, buddies, conferences and profile
 * photo. Most results come back through the nested callbacks, not return values.
 */
public interface ICollaboration {

	public interface ConnectionCallback {
		void onSuccess();

		/**
		 * Connection failure callback
		 * 
		 * @param e impossible to connect with this given exception
		 */
		void onError(Exception e);
	}

	public interface ActionCallback {
		void onSuccess();

		void onFailure();
	}

	public interface ConferenceListener {
		void onConferenceLoadingStarted();

		void onConferenceLoadingFinished(boolean isListUpdated);

		void onNewConferenceDetected(List<Conference> conferences);
	}

	/**
	 * Single-method interfaces, so callers can pass lambdas.
	 */
	@FunctionalInterface
	public interface StatusListener {
		void onImHistoryResult(String sessionId, boolean success);
	}

	@FunctionalInterface
	public interface TextCallback {
		void onText(String text);
	}

	public interface ListCallback {
		void onSuccess();

		void onFailure(List<String> errorCodes);
	}

	public interface BuddyListener {
		void onStart();

		void onBuddies(Collection<Buddy> buddies);

		void onEnd();
	}

	public interface IJoinConferenceListener {
		/**
		 * Constant names are used as they stand. Renaming one changes its name() and valueOf()
		 * string.
		 */
		public enum JoinConferenceResult {
			SUCCESS, FAILURE, NOT_REACHABLE, ALREAY_JOINGING, ALREADY_IN_COM, ALREADY_IN_A_MEETING

		}

		void onResult(JoinConferenceResult joinConferenceResult);
	}

	boolean isVersionSupported();

	/**
	 * connects the Acs Manager to the ACS
	 */
	void refreshBuddies();

	/**
	 * enables the scheduled conferences of the ACS
	 */
	void enableConference();

	/**
	 * returns the current used configuration to access the ACS
	 * 
	 * @return ConfSettings object with the configuration parameters of the ACS
	 */
	ConfSettings getConfSettings();

	/**
	 * uploads a photo for the current users profile
	 * 
	 * @param photo
	 *            byte array with the photo
	 * @param callback
	 *            callback to be executed
	 */
	void uploadPhoto(byte[] photo, ActionCallback callback);

	/**
	 * end session with the ACS
	 * 
	 * @param callback
	 *            callback to be executed
	 */
	void shutdown(ActionCallback callback);

	/**
	 * Buddy results come in a batch, framed by onStart and onEnd.
	 */
	void addBuddyListener(BuddyListener buddyListener);

	/**
	 * sends the IM history state of the session to the given callback
	 * 
	 * @param sessionId
	 *            id of the IM session
	 * @param callback
	 *            called with the result
	 */
	void getImHistory(String sessionId, StatusListener callback);

	/**
	 * adds a buddy
	 * 
	 * @param buddy
	 *            contact to add as a buddy
	 * @param callback
	 *            callback with the result
	 */
	void addBuddy(final IContact buddy, ActionCallback callback);

	/**
	 * removes a buddy
	 * 
	 * @param buddy
	 *            contact to remove from the buddy list
	 * @param callback
	 *            callback with the result
	 */
	void removeBuddy(IContact buddy, ActionCallback callback);
	
	void registerListener(ConferenceListener conferenceListener);

	void scheduleConference(ScheduledConference scheduledConf, ListCallback listCallback);

	void clearConferences();

	/**
	 * Cached conferences. registerListener and addConferenceListener report through
	 * ConferenceListener.
	 */
	ItemList<Conference> getConferences();

	Conference getConference(String confId);

	Conference getCurrentConference();

	/**
	 * delete a conference
	 * 
	 * @param conf Conference object to be deleted
	 * @param callback callback with the result
	 */
	void deleteConference(Conference conf, ActionCallback callback);

	void addConferenceListener(ConferenceListener listener);

	void removeConferenceListener(ConferenceListener listener);

	/**
	 * The outcome arrives as one JoinConferenceResult value, including the busy cases, not as an
	 * exception.
	 */
	void joinConference(Conference conferenceToJoin, IJoinConferenceListener callback);
}
