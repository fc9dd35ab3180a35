package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;

/**
 * 
 * Action that have a CallbackRequest parameter 
 *
 */
public interface ICallbackRequestSetter extends Action {

	/**
	 * Supplies the callback request the action operates on.
	 */
	void setCallbackRequest(CallBackRequest item);

}
