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

/**
 * Client side of the instant messaging service: connection, presence, sending, typing notices and
 * the deferred message list.
 */
public interface ImService {
	public abstract void deleteDeferredMessage(IDeferredMsgItem paramIDeferredMsgItem, ImCallback paramImCallback);

	public abstract void unregisterHandler(ImParticipantTypingHandler paramImParticipantTypingHandler);

	public abstract void unregisterSessionListener(DeferredMessageCountersHandler paramDeferredMessageCountersHandler);

	public abstract void unregisterMessageListener(ImParticipantAddedHandler paramImParticipantAddedHandler);

	public abstract void setSessionActive(ImSessionImpl paramImSessionImpl, boolean paramBoolean);

	public abstract void connect();

	public abstract void reportCommunication(ICallLogGroup paramCallLogGroup2, ImCallback paramImCallback);

	public abstract ArrayItemList<IDeferredMsgItem> getDeferredMessages();

	/**
	 * Reports only whether an operation succeeded. Unlike ImStatusCallback, it carries no error
	 * text.
	 */
	public interface ImCallback {
		public void onFailure();

		public void onSuccess();
	}

	/**
	 * Each register and unregister method takes one specific handler type. Go by the parameter
	 * type, not the method name, to know which event it carries.
	 */
	public abstract void registerMessageListener(ImParticipantDroppedHandler paramImParticipantDroppedHandler);

	public abstract void registerHandler(UserUpdated paramUserUpdated);

	public abstract void registerSessionListener(ImReceivedHandler paramImReceivedHandler);

	void setPresence(PresenceState paramPresenceState, ImCallback paramImCallback);

	public void sendMessage(String paramString1, String paramString2, ImStatusCallback paramImStatusCallback);

	public abstract void notifyTyping(String paramString, ImStatusCallback paramImStatusCallback);

	public abstract void registerPresenceListener(CompletionCallback paramResultCallback2);

	/**
	 * Sends within an existing session. sendMessage and sendPendingMessage take two plain strings
	 * instead.
	 */
	public abstract void sendMessageToSession(ImSessionImpl paramImSessionImpl, String paramString, ImStatusCallback paramImStatusCallback);

	public abstract void disconnect(ImCallback paramImCallback);

	public abstract void removeListener(ImCallback paramImCallback);

	public abstract void logCommunication(ICallLogGroup paramCallLogGroup2, ImCallback paramImCallback);

	void sendPendingMessage(String paramString1, String paramString2, ImStatusCallback paramImStatusCallback);

	public abstract void subscribeContact(IContact paramIContact, ImStatusCallback paramImStatusCallback);

	/**
	 * Items to retry or delete come from getDeferredMessages. Both operations report through
	 * ImCallback.
	 */
	public void retryDeferredMessage(IDeferredMsgItem deferredItem, ImService.ImCallback callback);

	public void cancelPending(ImService.ImCallback imcallback);

	public abstract void registerListener(ImCallback paramImCallback);
}
