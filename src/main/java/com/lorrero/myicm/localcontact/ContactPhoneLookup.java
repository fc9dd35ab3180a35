/*
 * Reads the values stored for one local contact through ContactQueries and returns them as sets of
 * strings. Both methods follow the same steps: check READ_CONTACTS, run a query, copy the column
 * named by Phone.NUMBER from every row into a HashSet, then close the cursor. A denied permission,
 * a null cursor or no rows each give an empty set, and duplicate values collapse into one entry.
 */
package com.lorrero.myicm.localcontact;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

public class ContactPhoneLookup {

	private Context context;

	public ContactPhoneLookup(Context context) {
		this.context = context;
	}

	/**
	 * Values come from the query named for email rows of the given contact id.
	 */
	public Set<String> queryPrimaryValues(int contactId) {
		Set<String> result = new HashSet<>();

		int readPermission = ContextCompat.checkSelfPermission(context, permission.READ_CONTACTS);
		if (readPermission == PackageManager.PERMISSION_DENIED) {
			return result;
		}

		Cursor cursor = ContactQueries.queryEmailByContactId(context, contactId);
		if (cursor == null) {
			return result;
		}

		// moveToFirst is called only when rows exist, so the do-while reads each row exactly once.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int value = cursor.getColumnIndex(Phone.NUMBER);

			do {
				String number = cursor.getString(value);
				result.add(number);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return result;
	}

	/**
	 * Same steps as queryPrimaryValues, but with the query named for IM rows.
	 */
	public Set<String> querySecondaryValues(int contactId) {
		Set<String> result = new HashSet<>();

		int readPermission = ContextCompat.checkSelfPermission(context, permission.READ_CONTACTS);
		if (readPermission == PackageManager.PERMISSION_DENIED) {
			return result;
		}

		Cursor cursor = ContactQueries.queryImByContactId(context, contactId);
		if (cursor == null) {
			return result;
		}

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int value = cursor.getColumnIndex(Phone.NUMBER);

			do {
				String number = cursor.getString(value);
				result.add(number);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return result;
	}
}
