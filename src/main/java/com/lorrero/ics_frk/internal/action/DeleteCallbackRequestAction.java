/*
 * Sends Actions.DELETE_CALLBACK_REQUEST and passes the request given through setCallbackRequest
 * under the key "item".
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;

import java.util.Map;

public class DeleteCallbackRequestAction extends AbstractAction implements ICallbackRequestSetter {
	/**
	 * Stays null until setCallbackRequest is called.
	 */
	private CallBackRequest callbackRequest;
	
	public DeleteCallbackRequestAction(final IQueue queue) {
		super(queue, Actions.DELETE_CALLBACK_REQUEST);
	}

	@Override
	protected void addParameters(final Map<String, Object> parameters) {
		// The key is always put, so "item" maps to null when no request was set.
		parameters.put("item",callbackRequest);
	}

	@Override
	public void setCallbackRequest(CallBackRequest callbackRequest) {
		this.callbackRequest = callbackRequest;
		
	}
}
