/*
 * Opens StartupActivity when a broadcast arrives and the user preferences have automatic start
 * enabled, and marks that launch with START_FROM_BOOT set to true; otherwise the broadcast is
 * ignored.
 */
package com.lorrero.myic.opentouch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myicm.gui.activities.StartupActivity;

public class OnBootReceiver extends BroadcastReceiver {

    public static final String START_FROM_BOOT = "START_FROM_BOOT";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(MyIcContext.getConfiguration().getUserPreferences().isAutoStartEnabled()){
		    Log.d("OnBootReceiver", "Automatic start detected");
			Intent myIntent =
					new Intent(context, StartupActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.putExtra(START_FROM_BOOT, true);
			myIntent.setPackage("com.lorrero.myic.opentouch");
			context.startActivity(myIntent);
		}
	}

}
