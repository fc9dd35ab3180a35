/*
 * Forwards each getServicesLocation error or response to static LocatorService methods, together
 * with the owning LocatorService and the caller's callback, after the base callback's handling has
 * run.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;

import com.lorrero.ice_ws.services.icslocator.GetServicesLocationResponse;
import com.lorrero.ice_ws.services.icslocator.IcsLocatorService;

class LocatorListener extends IcsLocatorService.GetServicesLocationCallback
{
	final LocatorService outer;
	final ResultCallback callback;

	LocatorListener(LocatorService outer, IcsLocatorService service, ResultCallback callback)
	{
		// GetServicesLocationCallback is an inner class of IcsLocatorService, so its constructor
		// needs service as the enclosing instance.
		service.super();
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	protected void onError(Exception exception)
	{
		super.onError(exception);
		LocatorService.reportFailure(outer, callback, exception);
	}

	@Override
	protected void onResponse(GetServicesLocationResponse response)
	{
		super.onResponse(response);
		LocatorService.reportResponse(outer, callback, response);
	}
}
