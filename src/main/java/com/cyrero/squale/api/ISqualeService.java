/*
 * Combines the call, audio, subscribe/notify, statistics and command interfaces into one service
 * contract. It adds lifecycle, configuration-file, log-path and notification control on top. start
 * needs an Android Context, and stop is its counterpart.
 */
package com.cyrero.squale.api;

import android.content.Context;

import com.cyrero.squale.api.impl.SqualeVideoManager;

public interface ISqualeService extends ISqualeCallManager,
        ISqualeAudioManager,
        ISqualeSubscribeNotifyManager,
        ISqualeVoipStatManager,
        ISqualeNativeInterface
{
   /**
    * The path and file name are set separately; setApplyConfig is a separate call.
    */
   void setCfgFilePath(String path);
   void setCfgFileName(String cfgFileName);
   SqualeVideoManager getSqualeVideoManager();
   void start(Context ctx);
   void stop();
   void initBreakpad(String coreDir);
   void setLogFilePath(String path);
   void setApplyConfig();
   Context getApplicationContext();

   // Notification & Service API
   void registerNotification();
   void unregisterNotification();
   void registerBroadcastReceivers();
   void unregisterBroadcastReceivers();
}
