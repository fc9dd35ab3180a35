/*
 * Opens the platform contacts app on one contact, using a view intent on the contact URI for the
 * given id, and starts it only when some activity can handle it.
 */
package com.lorrero.myicm.localcontact;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.List;

import app.logging.LoggerHolder;

public class LocalContactViewer {

	private Context context;

	public LocalContactViewer(Context context) {
		this.context = context;
	}

	public void showContact(int contactId) {
		LoggerHolder.getLogger().debug("LocalContactDisplayer", ">showLocalContact");
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the stored context may not be an Activity, and starting an
		// activity from a non-Activity context requires this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);

		// When no handler exists nothing happens, instead of startActivity throwing
		// ActivityNotFoundException.
		if (!infos.isEmpty()) {
			context.startActivity(intent);
		}
	}
}
