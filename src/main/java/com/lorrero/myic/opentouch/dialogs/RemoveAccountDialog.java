/*
 * Dialog fragment for the remove account preference: newInstance sets the preference key, and
 * closing forwards the result to the RemoveAccountPreference behind it.
 */
package com.lorrero.myic.opentouch.dialogs;

import com.lorrero.myic.opentouch.preferences.RemoveAccountPreference;

public class RemoveAccountDialog extends BasePreferenceDialog
{
	public static RemoveAccountDialog newInstance(String key)
	{
	    return (RemoveAccountDialog) BasePreferenceDialog.newInstance(new RemoveAccountDialog(), key);
	}

	public void onDialogClosed(boolean positiveResult)
	{
		RemoveAccountPreference pref = (RemoveAccountPreference) getPreference();
	    pref.onDialogClosed(positiveResult);
	}
}
