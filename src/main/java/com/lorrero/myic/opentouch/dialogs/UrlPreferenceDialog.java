/*
 * Dialog fragment for a URL preference. The preference fills in the dialog view after the
 * superclass has bound it, and it receives the close result.
 */
package com.lorrero.myic.opentouch.dialogs;

import android.os.Bundle;
import android.view.View;

import com.lorrero.myic.opentouch.preferences.UrlPreference;

public class UrlPreferenceDialog extends BasePreferenceDialog
{
	public static UrlPreferenceDialog newInstance(String key)
	{
		return (UrlPreferenceDialog) BasePreferenceDialog.newInstance(new UrlPreferenceDialog(), key);
	}

	@Override
	protected void onBindDialogView(View view)
	{
		// Superclass binding runs first, so the preference's onBindView has the final word on the
		// view's contents.
		super.onBindDialogView(view);
		UrlPreference pref = (UrlPreference) getPreference();
		pref.onBindView(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void onDialogClosed(boolean positiveResult)
	{
		UrlPreference pref = (UrlPreference) getPreference();
		// positiveResult is true when the dialog closed through its positive button.
		pref.onDialogClosed(positiveResult);
	}
}
