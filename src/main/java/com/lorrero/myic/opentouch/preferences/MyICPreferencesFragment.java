package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.lorrero.ics_frk.application.MyIcContext;

/**
 * Preference fragment base that points its PreferenceManager at the private shared preferences
 * file named myic. It also offers subclasses a check for whether GSM calling is available.
 */
public class MyICPreferencesFragment extends PreferenceFragmentCompat {
    private static final String PREFERENCES_NAME = "myic";

    /**
     * Returns whether application can send GSM phone call.
     *
     * @return whether application can send GSM phone call
     */
    protected boolean isGsmPhoneAvailable() {
        // A configuration without a GSM phone object counts as unavailable instead of failing with
        // a null dereference.
        if (MyIcContext.getConfiguration().getGsmPhone() == null) {
            return false;
        }
        return MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        PreferenceManager preferenceManager = getPreferenceManager();
        // Set here, so every preference in this fragment reads and writes the same myic file
        // rather than the default one.
        preferenceManager.setSharedPreferencesName(PREFERENCES_NAME);
        preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
    }
}
