/*
 * Forwards the result of a hold request to a completion callback through LegacyMobileAdapter:
 * responses go to deliverResult, and errors go to deliverError wrapped in IcsServiceException.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icstelephony.IcsTelephonyService;

class HoldForwarder extends IcsTelephonyService.HoldCallback
{
    final LegacyMobileAdapter adapter;
    
    final CompletionCallback callback;
    
    HoldForwarder(LegacyMobileAdapter adapter, IcsTelephonyService service, CompletionCallback callback)
    {
        // The qualified super call makes the passed service the enclosing instance of this inner
        // callback.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }
    
    @Override
    protected void onError(Exception e)
    {
        // The base handler runs before the callback is notified.
        super.onError(e);
        adapter.deliverError(callback, new IcsServiceException(e));
    }
    
    @Override
    protected void onResponse(com.lorrero.ice_ws.services.icstelephony.HoldResponse response)
    {
        super.onResponse(response);
        adapter.deliverResult(callback, response);
    }
}
