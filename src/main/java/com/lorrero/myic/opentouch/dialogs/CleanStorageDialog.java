/*
 * Confirmation dialog fragment for the clean storage preference: it carries the preference key and
 * passes the close result on to that preference.
 */
package com.lorrero.myic.opentouch.dialogs;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.lorrero.myic.opentouch.preferences.CleanStoragePreference;

public class CleanStorageDialog extends PreferenceDialogFragmentCompat
{
	public static CleanStorageDialog newInstance(String key)
	{
		// The cast holds because BasePreferenceDialog.newInstance returns the very object passed
		// in.
		return (CleanStorageDialog) BasePreferenceDialog.newInstance(new CleanStorageDialog(), key);	
	}

	@Override
	public void onDialogClosed(boolean positiveResult)
	{
		CleanStoragePreference pref = (CleanStoragePreference) getPreference();
		pref.onDialogClosed(positiveResult);
	}
}
