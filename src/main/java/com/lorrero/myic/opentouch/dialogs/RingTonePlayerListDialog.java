/*
 * Dialog fragment for the ringtone list preference. The preference fills its entries and adjusts
 * the dialog builder, and it receives the close result.
 */
package com.lorrero.myic.opentouch.dialogs;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.myic.opentouch.preferences.RingTonePlayerListPreference;

public class RingTonePlayerListDialog extends BasePreferenceDialog
{
	public static RingTonePlayerListDialog newInstance(String key)
	{
		return (RingTonePlayerListDialog) BasePreferenceDialog.newInstance(new RingTonePlayerListDialog(), key);
	}

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
	    RingTonePlayerListPreference pref = (RingTonePlayerListPreference) getPreference();
	    // The preference prepares its entries first, then the superclass step runs, and the
	    // preference gets the last say over the builder, with this fragment passed along.
	    pref.prepareEntries();

	    super.onPrepareDialogBuilder(builder);

	    pref.prepareDialogBuilder(builder, this);
    }

	public void onDialogClosed(boolean positiveResult)
	{
	    RingTonePlayerListPreference pref = (RingTonePlayerListPreference) getPreference();
	    pref.dialogClosed(positiveResult);
	}
}
