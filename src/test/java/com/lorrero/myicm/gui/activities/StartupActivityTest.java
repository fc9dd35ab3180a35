/*
 * Starts StartupActivity on a fresh install with the runtime permissions already granted. It
 * checks the service intent the launcher sends, runs ICSService with that intent, and checks that
 * the launcher then moves to ConfigActivity. After a login-success broadcast, it checks the
 * launcher moves to the home action. The main looper is idled after each step so that posted work
 * and broadcasts reach the activity before the next assertion.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrero.myic.opentouch.service.ICSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher on a fresh install: permissions, ICSService, then the server configuration; Home once logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void aFreshInstallStartsTheServiceAndAsksForTheServerConfiguration() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ANSWER_PHONE_CALLS);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();

        // This consumes the first recorded service intent, which must target ICSService with
        // NORMAL_STARTUP set.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ICSService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra(ICSService.NORMAL_STARTUP, false));
        // Robolectric only records started services, so the service is created and started here by
        // hand with the same intent.
        Robolectric.buildService(ICSService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());

        // setPackage limits the broadcast to this application's own receivers.
        startup.sendBroadcast(new Intent("act_myic2_login_success").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("act_myic2_home", shadowOf(startup).getNextStartedActivity().getAction());
    }
}
