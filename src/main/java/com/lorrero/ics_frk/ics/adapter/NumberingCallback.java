/*
 * Forwards the outcome of an asynchronous dialing-rule request to a ResultCallback through
 * NumberingRestAdapter.notifyResult. A transport failure is wrapped as an IcsServiceException, and
 * a response that checkResponse rejects passes on that exception. An accepted response passes on
 * its dialing rule with a null error.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icsnumbering.DialingRule;
import com.lorrero.ice_ws.services.icsnumbering.GetDialingRuleResponse;
import com.lorrero.ice_ws.services.icsnumbering.NumberingService;

class NumberingCallback extends NumberingService.GetDialingRuleCallback {
	final ResultCallback callback;
	final NumberingRestAdapter adapter;

	NumberingCallback(NumberingRestAdapter adapter, NumberingService service, ResultCallback callback) {
		// GetDialingRuleCallback is an inner class of NumberingService, so its constructor needs
		// the enclosing service instance.
		service.super();
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	protected void onFailure(Exception exception) {
		super.onFailure(exception);
		NumberingRestAdapter.notifyResult(adapter, callback, new IcsServiceException(exception), null);
	}

	@Override
	protected void onResponse(GetDialingRuleResponse res) {
		super.onResponse(res);

		IcsServiceException err = null;
		DialingRule rule = null;
		try {
			adapter.checkResponse(res);

			rule = res.getDialingRule();
		} catch (IcsServiceException e) {
			err = e;
		}

		NumberingRestAdapter.notifyResult(adapter, callback, err, rule);
	}
}
