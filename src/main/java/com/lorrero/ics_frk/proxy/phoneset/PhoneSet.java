package com.lorrero.ics_frk.proxy.phoneset;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequestManager;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.messaging.MessageService;

/**
 * Phone set operations for one user: nomadic mode, call forwarding and event summary. Every method
 * returns void, so results reach callers only through the listeners set here or through other side
 * effects of the implementation.
 */
public interface PhoneSet {
	/**
	 * Request the nomadic state to the server.
	 */
	void requestNomadicState();

	/**
	 * Update Event Summary with the given one.
	 * 
	 * @param eventSummary The EventSummary to update. 
	 */
	void notifyEventSummary(EventSummary eventSummary);
	
	/**
	 * Activate the nomadic state.
	 * @param nomadicNumber The nomadic number.
	 */
	void activateNomadic(String nomadicNumber);

	/**
	 * Deactivate nomadic state.
	 */
	void disableNomadic();

	/**
	 * Set the CallBack Request listener.
	 * 
	 * @param callBackRequestManager The CallBackRequestManager to set.
	 */
	void setCallbackRequestListener(CallBackRequestManager callBackRequestManager);
	/**
	 * Request to the server the current event summary.
	 */
	void requestEventSummary();
	/**
	 * Set the Messaging service listener.
	 * 
	 * @param ms The MessageService to set.
	 */
	void setMessagingListener(MessageService ms);
	/**
	 * Set the Communication Log listener.
	 * 
	 * @param cs The CommunicationLogService to set.
	 */
	void setCommLogListener(CommunicationLogService cs);
	/**
	 * Request the Routing State to the server.
	 */
	void requestBasicRoutingState();
	/**
	 * Cancel call forwarding.
	 */
	void cancelForward();
	
	/**
	 * Forward call to the voicemail.
	 */
	void forwardToVoiceMail();
	
	/**
	 * Forward calls to another phone number.
	 * @param number The number where the phone calls have to be transferred.
	 */
	void forwardImmediateTo(String number);

}
