/*
 * An Android service that hosts the Squale engine. onCreate publishes itself and a fresh settings
 * object through static fields and starts SqualeServiceImpl. onStartCommand loads notification
 * settings from the intent extras, moves to the foreground and takes a partial wake lock the first
 * time. onDestroy releases the lock, stops the engine, removes the notification and clears the
 * static fields.
 */
package com.cyrero.squale.api;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.cyrero.squale.api.impl.SqualeServiceImpl;

public class SqualeService extends Service
{
   private static final String TAG = "SqualeService";

   private PowerManager.WakeLock wakeLock;

   /**
    * Static so that other code can reach the running service through the getters. Both fields are
    * null before onCreate and again after onDestroy.
    */
   private static Context serviceContext;
   private static SqualeNotificationSettings notificationSettings;

   public static SqualeNotificationSettings getNotificationInstance()
   {
      return notificationSettings;
   }
   public static Context getServiceContext()
   {
      return serviceContext;
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      // Returning null refuses binding; the service runs only through start commands.
      return null;
   }

   @Override
   public void onCreate()
   {
      super.onCreate();

      Log.i(TAG, "[SqualeService:onCreate] onCreate service");

      serviceContext = this;

      notificationSettings = new SqualeNotificationSettings();

      SqualeServiceImpl.getInstance().start(getApplicationContext());
      Log.d(TAG, "SqualeService on create termine");
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();

      Log.i(TAG, "Stopping Squale service");

      this.wakeLock.release();
      
      SqualeServiceImpl.getInstance().stop();

      stopForeground(true);
      notificationSettings.clearNotification(serviceContext);

      // Cleared after use so the getters stop handing out the destroyed service's context.
      notificationSettings = null;
      serviceContext = null;
   }

   @Override
   public void onLowMemory()
   {
      super.onLowMemory();
      
      Log.e(TAG, "onLowMemory in SqualeService");
   }

   @Override
   public int onStartCommand(Intent intent, int flag, int startId)
   {
      Log.i(TAG, "Starting Squale service");
      // Bundle keys the extras lack overwrite the defaults with 0, false or null, as extractBundle
      // reads every key.
      notificationSettings.extractBundle(intent.getExtras());

      Notification notif = notificationSettings.buildNotification(serviceContext);
      int notifId = notificationSettings.getNotificationId();

      startForeground(notifId, notif);

      // The null check keeps repeated start commands from acquiring more than one lock.
      if (this.wakeLock == null)
      {
         PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
         this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SqualeService");
         this.wakeLock.acquire();
      }

      // If the process is killed, the system does not recreate the service until a new start
      // command arrives.
      return Service.START_NOT_STICKY;
   }
}
