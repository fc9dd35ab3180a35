package com.lorrero.myic.opentouch.util;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.logging.LoggerHolder;

/**
 * The ALC notification manager Takes over the role of the android @NotificationManager, in order to be able to pause
 * the Notifications when they are not enabled
 */
public class AlcNotificationManager {

    /**
     * Tag used for every log line this class writes.
     */
    private static final String TAG = "AlcNotificationManager";

    private final NotificationManagerCompat notificationCompat;
    /**
     * Constructor for the alcNotificationManager
     *
     * @param context
     *            - the android context
     */
    public AlcNotificationManager(Context context) {
        // The compat manager is obtained once and reused for every call on this instance.
        this.notificationCompat = NotificationManagerCompat.from(context);

    }

    /**
     * See {@link NotificationManagerCompat#cancel(int)}
     * 
     * @param id
     *            - the ID of the notification
     */
    public void cancel(int id) {

        this.notificationCompat.cancel(id);
    }

    /**
     * See {@link NotificationManagerCompat#cancelAll()}
     */
    public void cancelAll() {

        this.notificationCompat.cancelAll();
    }

    /**
     * See {@link NotificationManagerCompat#notify(int, Notification)}
     * 
     * @param id
     *            - the ID of the notification
     * @param notification
     *            - the notification itself
     */
    public void notify(int id, Notification notification) {
        try {
            // When the user has disabled the app's notifications, the notification is not stored,
            // so it is dropped rather than shown later.
            if (this.notificationCompat.areNotificationsEnabled()) {
                LoggerHolder.getLogger().info(TAG, "Notification enabled");
                this.notificationCompat.notify(id, notification);
            } else {
                LoggerHolder.getLogger().info(TAG, "Notification paused");
            }
        } catch (Exception e) {
            // Any failure while posting is swallowed here. The exception itself is logged.
            LoggerHolder.getLogger().info(TAG, String.format("Notification not send, cause %s", e));
        }
    }
}
