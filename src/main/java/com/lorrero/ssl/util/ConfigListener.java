/*
 * Callbacks SecurityContext fires on a new thread: certificate added, or configuration changed.
 */
package com.lorrero.ssl.util;

public abstract interface ConfigListener
{
  public abstract void onConfigChanged();
  
  public abstract void onCertificateAdded();
}
