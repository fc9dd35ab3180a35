/*
 * Reports the outcome of setting the basic routing state to a completion callback through
 * RoutingAdapter.notifyCompletion. A transport error is wrapped in IcsServiceException. A response
 * is first run through checkResponse, and if that throws, its exception is passed on. Otherwise
 * notifyCompletion receives null, which marks success.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingService;
import com.lorrero.ice_ws.services.icsbasicrouting.SetBasicRoutingStateResponse;

class RoutingUpdateCallback extends BasicRoutingService.SetBasicRoutingStateCallback
{
    final RoutingAdapter adapter;
    
    final CompletionCallback callback;
    
    RoutingUpdateCallback(RoutingAdapter adapter, BasicRoutingService service, CompletionCallback callback)
    {
        // The qualified super call binds this inner callback to the given routing service.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }
    
    @Override
    protected void onError(Exception e)
    {
        super.onError(e);
        adapter.notifyCompletion(callback, new IcsServiceException(e));
    }
    
    @Override
    protected void onResponse(SetBasicRoutingStateResponse response)
    {
        super.onResponse(response);
        
        IcsServiceException exception = null;
        try
        {
            // This is the only check on the response, since a set request has no payload to read.
            adapter.checkResponse(response);
        }
        catch (IcsServiceException e)
        {
            exception = e;
        }
        adapter.notifyCompletion(callback, exception);
    }
}
