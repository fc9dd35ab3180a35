package com.lorrero.ics_frk.proxy.collaboration;

/**
 * onError reports a failure with its cause, and onFailure reports one without a cause.
 */
public interface ProxyCallback
{
    public void onError(Exception e);
    
    public void onFailure();
}
