package com.lorrero.ics_frk.proxy.collaboration;

/**
 * onError reports a failure with its cause, and onSuccess reports success.
 */
public interface ProxyCallback
{
    public void onError(Exception e);
    
    public void onSuccess();
}
