/*
 * Contract of a receiver manager: given a Context, then registered and unregistered.
 */
package com.cyrero.squale.api.receivers;

import android.content.Context;

public interface IReceiverManager
{
   void init(Context context);

   void registerReceiver();

   void unregisterReceiver();
}
