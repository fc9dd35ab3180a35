package com.lorrero.myic.opentouch.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorrero.myic.opentouch.preferences.DeviceIdResetPreference;

public class DeviceIdResetDialog extends BasePreferenceDialog
{
	public static DeviceIdResetDialog newInstance(String key)
	{
		return (DeviceIdResetDialog) BasePreferenceDialog.newInstance(new DeviceIdResetDialog(), key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((DeviceIdResetPreference)getPreference()).setCustomizedDialogMessage();
		// The preference's dialog message is customized before the superclass copies it during
		// creation, so the change is already in place for the dialog view.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateDialogView(Context context)
	{
		return super.onCreateDialogView(context);
	}

	@Override
	public void onDialogClosed(boolean positiveResult)
	{
		((DeviceIdResetPreference)getPreference()).onDialogClosed(positiveResult);
	}
}
