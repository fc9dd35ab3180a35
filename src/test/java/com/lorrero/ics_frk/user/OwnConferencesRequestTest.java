/*
 * Checks that OwnConferencesRequest, used through UserAttributes over a DataStorage, reads and
 * writes the same shared-preference keys and defaults as the settings screens.
 */
package com.lorrero.ics_frk.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.lorrero.myic.opentouch.preferences.DataStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OwnConferencesRequestTest {

    @Test
    public void notificationAndAnalyticsSettingsUseThePreferenceScreenKeys() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences settings = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // A private "test" preferences file keeps these values away from the application's own
        // "myic" file.
        UserAttributes preferences = new OwnConferencesRequest(new DataStorage(settings, context));

        // Unset settings take the screens' defaults.
        assertTrue(preferences.areNotificationsEnabled());
        assertTrue(preferences.isSoundEnabled());
        // Analytics is off until consent is stored, unlike the notification settings, which are on
        // by default.
        assertFalse(preferences.isAnalyticsAccepted());

        // Values written by the settings screens are read back.
        settings.edit().putBoolean("myic.parameters.use.notifications", false)
                .putBoolean("myic.parameters.vibrate.notifications", false).commit();
        assertFalse(preferences.areNotificationsEnabled());
        assertFalse(preferences.isVibrationEnabled());

        // The consent given in the app is what the advanced settings screen shows.
        preferences.setAnalyticsEnabled(true);
        // setAnalyticsEnabled writes the key that is read back directly here, so the advanced
        // settings screen sees the same consent.
        assertTrue(settings.getBoolean("myic.parameters.google.analytics", false));
        assertTrue(preferences.isAnalyticsAccepted());
    }
}
