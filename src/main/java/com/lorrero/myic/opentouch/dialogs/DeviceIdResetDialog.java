package com.lorrero.myic.opentouch.dialogs;

import android.content.Context;
import android.view.View;

import com.lorrero.myic.opentouch.preferences.DeviceIdResetPreference;

public class DeviceIdResetDialog extends BasePreferenceDialog
{
	public static DeviceIdResetDialog newInstance(String key)
	{
		return (DeviceIdResetDialog) BasePreferenceDialog.newInstance(new DeviceIdResetDialog(), key);
	}

	@Override
	protected View onCreateDialogView(Context context)
	{
		((DeviceIdResetPreference)getPreference()).setCustomizedDialogMessage();
		// The preference's dialog message is customized before the superclass method runs, so the
		// change is already in place for it.
		return super.onCreateDialogView(context);
	}

	@Override
	public void onDialogClosed(boolean positiveResult)
	{
		((DeviceIdResetPreference)getPreference()).onDialogClosed(positiveResult);
	}
}
