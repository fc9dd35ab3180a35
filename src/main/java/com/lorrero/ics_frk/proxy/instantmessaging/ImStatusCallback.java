/*
 * Reports a result as a success flag or an error string.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

public abstract interface ImStatusCallback
{
  public abstract void onResult(boolean success);
  
  public abstract void onError(String error);
}
