/*
 * Keeps the settings of the service's status-bar notification and builds and posts Android
 * notifications from them. The settings are an id, a title, text, three small-icon resource ids,
 * an update flag and an optional click intent. They travel between components as a Bundle:
 * getBundle writes them under fixed keys and extractBundle reads the same keys back, so the two
 * must stay in step. notificationBuilder is the shared base, and the registered and unregistered
 * variants only swap the small icon before posting under notificationId.
 */
package com.cyrero.squale.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

public class SqualeNotificationSettings
{
   /**
    * Drawable resource ids; 0 until set from a bundle or a setter.
    */
   private int iconRegistered;
   private int iconUnRegistered;
   private int iconDefault;
   private String notificationTitle;
   private String notificationText;
   /**
    * Optional; while null, built notifications get no content intent.
    */
   private PendingIntent pendingIntent;

   /**
    * Used for both notify and cancel. Posting again with the same id replaces the notification
    * already shown.
    */
   private int notificationId;
   private boolean updateNotification;

   private final String TAG = SqualeNotificationSettings.class.getSimpleName();

   public SqualeNotificationSettings()
   {
      // A non-zero default, because startForeground in SqualeService rejects an id of 0.
      notificationId = 1;
      notificationTitle = "";
      notificationText = "";
      iconRegistered = 0;
      iconUnRegistered = 0;
      iconDefault = 0;
      updateNotification = false;
      pendingIntent = null;
   }

   /**
    * Starts from the shared builder, then replaces its default small icon with the registered one,
    * since a later setSmallIcon overrides the earlier value.
    */
   private Notification buildRegisteredNotification(Context ctx)
   {
      Notification.Builder notificationBuilder = notificationBuilder(ctx);

      notificationBuilder.setSmallIcon(iconRegistered);
      return notificationBuilder.build();
   }

   private Notification buildUnregisteredNotification(Context ctx)
   {
      Notification.Builder notificationBuilder = notificationBuilder(ctx);

      notificationBuilder.setSmallIcon(iconUnRegistered);
      return notificationBuilder.build();
   }

   /**
    * Keeps the default icon, unlike the register and unregister paths; SqualeService uses it for
    * the foreground notification.
    */
   public Notification buildNotification(Context ctx)
   {
      return notificationBuilder(ctx).build();
   }

   /**
    * Cancels by notificationId, so it must still hold the id the notification was posted with.
    */
   public void clearNotification(Context ctx)
   {
      NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(notificationId);
   }

   /**
    * A null bundle leaves every setting as it was. Missing keys are not skipped: Bundle returns 0,
    * false or null for them. For example, a bundle without id sets notificationId to 0, which
    * startForeground then refuses.
    */
   public void extractBundle(Bundle bundle)
   {
      if (bundle != null)
      {
         notificationId = bundle.getInt("id");
         notificationTitle = bundle.getString("title");
         notificationText = bundle.getString("text");
         iconRegistered = bundle.getInt("iconRegistered");
         iconUnRegistered = bundle.getInt("iconUnRegistered");
         iconDefault = bundle.getInt("iconDefault");
         updateNotification = bundle.getBoolean("updateNotification");
         pendingIntent = (PendingIntent) bundle.getParcelable("intent");
      }
   }

   /**
    * Writes every field under the keys that extractBundle reads, so a round trip through the two
    * restores the same settings.
    */
   public Bundle getBundle()
   {
      android.os.Bundle b = new android.os.Bundle();
      b.putInt("id", notificationId);
      b.putString("title", notificationTitle);
      b.putString("text", notificationText);
      b.putInt("iconRegistered", iconRegistered);
      b.putInt("iconUnRegistered", iconUnRegistered);
      b.putInt("iconDefault", iconDefault);
      b.putBoolean("updateNotification", updateNotification);
      b.putParcelable("intent", pendingIntent);
      return b;
   }

   public int getNotificationIconDefault()
   {
      return iconDefault;
   }

   public int getNotificationIconRegistered()
   {
      return iconRegistered;
   }

   public int getNotificationIconUnRegistered()
   {
      return iconUnRegistered;
   }

   public int getNotificationId()
   {
      return notificationId;
   }

   public String getNotificationText()
   {
      return notificationText;
   }

   public String getNotificationTitle()
   {
      return notificationTitle;
   }

   public PendingIntent getPendingIntent()
   {
      return pendingIntent;
   }

   public boolean isUpdateNotification()
   {
      return updateNotification;
   }

   /**
    * Applies the title, text and default icon, and stamps the current time. It returns the builder
    * rather than a Notification so callers can change fields, such as the icon, before build.
    */
   public Notification.Builder notificationBuilder(Context ctx)
   {
      Notification.Builder notificationBuilder = new Notification.Builder(ctx);
      notificationBuilder.setContentTitle(notificationTitle)
              .setContentText(notificationText)
              .setSmallIcon(iconDefault)
              .setWhen(System.currentTimeMillis());

      if (this.pendingIntent != null)
         notificationBuilder.setContentIntent(pendingIntent);

      return notificationBuilder;
   }

   /**
    * Posts with the registered icon under notificationId, replacing any notification shown with
    * that id, including the foreground one.
    */
   public void registerNotification(Context ctx)
   {
      Notification n = buildRegisteredNotification(ctx);
      ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, n);
   }

   public void setNotificationIconDefault(int iconDefault)
   {
      this.iconDefault = iconDefault;
   }

   public void setNotificationIconRegistered(int iconRegistered)
   {
      this.iconRegistered = iconRegistered;
   }

   public void setNotificationIconUnRegistered(int iconUnRegistered)
   {
      this.iconUnRegistered = iconUnRegistered;
   }

   public void setNotificationId(int notificationId)
   {
      this.notificationId = notificationId;
   }

   public void setNotificationText(String notificationText)
   {
      this.notificationText = notificationText;
   }

   public void setNotificationTitle(String notificationTitle)
   {
      this.notificationTitle = notificationTitle;
   }

   public void setPendingIntent(PendingIntent pendingIntent)
   {
      this.pendingIntent = pendingIntent;
   }

   public void setUpdateNotification(boolean updateNotification)
   {
      this.updateNotification = updateNotification;
   }

   /**
    * Same as registerNotification but with the unregistered icon, so the two calls switch the
    * shown icon in place.
    */
   public void unregisterNotification(Context ctx)
   {
      Notification n = buildUnregisteredNotification(ctx);
      ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, n);
   }
}
