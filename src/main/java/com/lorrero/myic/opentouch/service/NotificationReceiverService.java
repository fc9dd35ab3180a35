/*
 * Declares a notification listener service that adds no behavior beyond its platform base class.
 */
package com.lorrero.myic.opentouch.service;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;

@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class NotificationReceiverService extends NotificationListenerService {
	
}
