/*
 * Callback interface with a single no-argument notification method, onNotify.
 */
package com.lorrero.ics_frk.notifier;

public interface IMyICNotifier {

  public void onNotify();

}
