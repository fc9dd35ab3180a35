/*
 * Relays the result of a transfer request to a completion callback through LegacyMobileAdapter:
 * responses go to deliverResult, and errors go to deliverError wrapped in IcsServiceException.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icstelephony.IcsTelephonyService;

class TransferForwarder extends IcsTelephonyService.TransferCallback
{
    final LegacyMobileAdapter adapter;
    
    final CompletionCallback callback;
    
    TransferForwarder(LegacyMobileAdapter adapter, IcsTelephonyService service, CompletionCallback callback)
    {
        // TransferCallback is an inner class of IcsTelephonyService, so the passed service becomes
        // its enclosing instance.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }
    
    @Override
    protected void onError(Exception e)
    {
        super.onError(e);
        adapter.deliverError(callback, new IcsServiceException(e));
    }
    
    @Override
    protected void onResponse(com.lorrero.ice_ws.services.icstelephony.TransferResponse response)
    {
        super.onResponse(response);
        adapter.deliverResult(callback, response);
    }
}
