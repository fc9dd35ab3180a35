/*
 * Both outcomes end in one call to the static RoutingAdapter.deliverRoutingState, which takes the
 * adapter, the callback, an exception and a state. A transport error arrives as an
 * IcsServiceException with a null state. A response that fails checkResponse arrives with that
 * exception and a null state. A response that passes arrives with a null exception and the state
 * read from it.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingService;
import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingState;
import com.lorrero.ice_ws.services.icsbasicrouting.GetBasicRoutingStateResponse;

/**
 * Reads the basic routing state and delivers it, or the failure, to the result callback through
 * RoutingAdapter.
 */
class RoutingLookupCallback extends BasicRoutingService.GetBasicRoutingStateCallback
{
    final RoutingAdapter adapter;
    
    final ResultCallback callback;
    
    RoutingLookupCallback(RoutingAdapter adapter, BasicRoutingService service, ResultCallback callback)
    {
        // GetBasicRoutingStateCallback is an inner class of BasicRoutingService, so the given
        // service becomes its enclosing instance.
        service.super();
        this.adapter = adapter;
        this.callback = callback;
    }
    
    @Override
    protected void onError(Exception e)
    {
        super.onError(e);
        RoutingAdapter.deliverRoutingState(adapter, callback, new IcsServiceException(e), null);
    }
    
    @Override
    protected void onResponse(GetBasicRoutingStateResponse response)
    {
        super.onResponse(response);
        
        BasicRoutingState state = null;
        IcsServiceException exception = null;
        try
        {
            // If this throws, the next line is skipped and state stays null, so the callback never
            // gets a state from a rejected response.
            adapter.checkResponse(response);
            state = response.getBasicRoutingState();
        }
        catch (IcsServiceException e)
        {
            exception = e;
        }
        // On success exception is still null, which tells deliverRoutingState that the state is
        // valid.
        RoutingAdapter.deliverRoutingState(adapter, callback, exception, state);
    }
}
