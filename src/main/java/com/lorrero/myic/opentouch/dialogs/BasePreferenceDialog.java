package com.lorrero.myic.opentouch.dialogs;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

public abstract class BasePreferenceDialog extends PreferenceDialogFragmentCompat
{
	/**
	 * Stores the preference key under "key", the argument PreferenceDialogFragmentCompat reads to
	 * find its preference. It returns the same dialog object, so callers can cast it back to its
	 * own type.
	 */
	public static PreferenceDialogFragmentCompat newInstance(PreferenceDialogFragmentCompat dialog, String key)
	{
		Bundle args = new Bundle(1);
		args.putString("key", key); 
		dialog.setArguments(args);
		return dialog;
	}
}
