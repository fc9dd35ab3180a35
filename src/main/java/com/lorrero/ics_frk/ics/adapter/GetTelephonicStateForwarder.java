/*
 * Returns the telephonic-state query to a ResultCallback via LegacyMobileAdapter's list path:
 * responses go to dispatchList and errors to failList.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icstelephony.IcsTelephonyService;

class GetTelephonicStateForwarder extends IcsTelephonyService.GetTelephonicStateCallback
{
    final LegacyMobileAdapter adapter;
    
    final ResultCallback callback;
    
    GetTelephonicStateForwarder(LegacyMobileAdapter adapter, IcsTelephonyService service, ResultCallback callback)
    {
        // The qualified super call binds this inner callback to the given service instance.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }
    
    @Override
    protected void onError(Exception e)
    {
        super.onError(e);
        // Unlike the completion forwarders, the raw exception is passed on unwrapped, and failList
        // is left to handle it.
        adapter.failList(callback, e);
    }
    
    @Override
    protected void onResponse(com.lorrero.ice_ws.services.icstelephony.GetTelephonicStateResponse response)
    {
        super.onResponse(response);
        adapter.dispatchList(callback, response);
    }
}
