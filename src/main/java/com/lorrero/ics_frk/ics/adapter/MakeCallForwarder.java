/*
 * Forwards the result of a make-call request to a completion callback through
 * LegacyMobileAdapter's void path: responses go to dispatchVoid, and errors go unwrapped to
 * failVoid.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icstelephony.IcsTelephonyService;

class MakeCallForwarder extends IcsTelephonyService.MakeCallCallback
{
    final LegacyMobileAdapter adapter;
    
    final CompletionCallback callback;
    
    MakeCallForwarder(LegacyMobileAdapter adapter, IcsTelephonyService service, CompletionCallback callback)
    {
        // The qualified super call binds this inner callback to the given service.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }
    
    @Override
    protected void onError(Exception e)
    {
        super.onError(e);
        // This path passes the raw exception to failVoid, not an IcsServiceException through
        // deliverError.
        adapter.failVoid(callback, e);
    }
    
    @Override
    protected void onResponse(com.lorrero.ice_ws.services.icstelephony.MakeCallResponse response)
    {
        super.onResponse(response);
        adapter.dispatchVoid(callback, response);
    }
}
