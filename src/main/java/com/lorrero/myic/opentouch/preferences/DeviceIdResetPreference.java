/*
 * Dialog preference for a persisted custom device id. A positive close overwrites the stored value
 * with an empty string. setCustomizedDialogMessage builds the dialog text from two string
 * resources on separate lines and adds the current id in parentheses when one is stored.
 */
package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

public class DeviceIdResetPreference extends AbstractPreference {
	
	public DeviceIdResetPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	public void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			persistString("");
		} 
	}
	
	public void setCustomizedDialogMessage() {
		StringBuilder message = new StringBuilder();
		message.append(getContext().getText(R.string.pref_dialog_message_part1_reset_deviceid));
		message.append("\n");
		message.append(getContext().getText(R.string.pref_dialog_message_part2_reset_deviceid));
		// Passing null as the default makes an unset preference come back as null, which the
		// emptiness check then skips.
		String customDeviceId = getPersistedString(null); 
		if(!StringUtils.isEmpty(customDeviceId))
		{
			message.append("\n");
			message.append("(" + customDeviceId + ")");
		}
		setDialogMessage(message);
	}
}
