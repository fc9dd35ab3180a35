/*
 * Declares the instant-messaging operations for connecting, presence, sending, typing notices,
 * deferred messages and communication logging. It also covers registering and unregistering event
 * handlers from the web-service handler package. Operations take an ImCallback, which carries only
 * success or failure, or an ImStatusCallback, which carries a boolean result or an error string.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import app.service.result.CompletionCallback;

import com.lorrero.ice_ws.handlers.icsinstantmessaging.DeferredMessageCountersHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantAddedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantDroppedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantTypingHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.UserUpdated;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;

public interface ImService {
	/**
	 * Takes an item from the list returned by getDeferredMessages.
	 */
	public abstract void deleteDeferredMessage(IDeferredMsgItem item, ImCallback imCallback);

	public abstract void unregisterHandler(ImParticipantTypingHandler handler);

	public abstract void unregisterSessionListener(DeferredMessageCountersHandler handler);

	public abstract void unregisterMessageListener(ImParticipantAddedHandler handler);

	/**
	 * Takes the concrete ImSessionImpl rather than the ImSession interface.
	 */
	public abstract void setSessionActive(ImSessionImpl imSession, boolean muted);

	public abstract void connect();

	public abstract void reportCommunication(ICallLogGroup logGroup, ImCallback imCallback);

	/**
	 * Returns the deferred items that deleteDeferredMessage and retryDeferredMessage work on.
	 */
	public abstract ArrayItemList<IDeferredMsgItem> getDeferredMessages();

	/**
	 * Reports only success or failure, with no data.
	 */
	public interface ImCallback {
		public void onFailure();

		public void onSuccess();
	}

	public abstract void registerMessageListener(ImParticipantDroppedHandler handler);

	public abstract void registerHandler(UserUpdated handler);

	public abstract void registerSessionListener(ImReceivedHandler handler);

	void setPresence(PresenceState presence, ImCallback imCallback);

	/**
	 * Identifies the session by its id string and the target by a participant string.
	 */
	public void sendMessage(String imSessionId, String participant, ImStatusCallback statusCallback);

	public abstract void notifyTyping(String imSessionId, ImStatusCallback statusCallback);

	public abstract void registerPresenceListener(CompletionCallback resultCallback);

	/**
	 * Takes the session object and the message text, unlike sendMessage.
	 */
	public abstract void sendMessageToSession(ImSessionImpl session, String message, ImStatusCallback statusCallback);

	public abstract void disconnect(ImCallback imCallback);

	public abstract void removeListener(ImCallback imCallback);

	public abstract void logCommunication(ICallLogGroup logGroup, ImCallback imCallback);

	void sendPendingMessage(String imSessionId, String participant, ImStatusCallback statusCallback);

	/**
	 * Reports its outcome through ImStatusCallback, not ImCallback.
	 */
	public abstract void subscribeContact(IContact contact, ImStatusCallback statusCallback);

	public void retryDeferredMessage(IDeferredMsgItem deferredItem, ImService.ImCallback callback);

	public void cancelPending(ImService.ImCallback imcallback);

	public abstract void registerListener(ImCallback imCallback);
}
