package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.phone.PhoneStateMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.callstate.States;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.CommServer;
import server.ServerData;

/**
 * From the program's start against the in-process server stand-in: alice logs in, dials 1004 on
 * the dialpad, the server calls her mobile back (played here on the device's telephony) and she
 * takes it; the call screen follows the call to the conversation once the called party answers,
 * goes when she hangs up, and the call log then holds the call.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private CommServer server;
    private Activity shown;

    /** The program's screens and services end as at the end of its process (the infrastructure shuts down), then the server. */
    @After
    public void stop() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void dialedCallIsShownConnectedEndsOnHangUpAndIsLogged() throws Exception {
        server = new CommServer(ServerData.read(Path.of("stubs/server/sample-data.txt")), 0);
        server.start();
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ANSWER_PHONE_CALLS);
        String url = "http://127.0.0.1:" + server.port();
        app.getSharedPreferences("myic", Context.MODE_PRIVATE).edit().putString("myic.parameters.cm.url.private", url)
                .putString("myic.parameters.cm.url.public", url).commit();

        shown = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        await(() -> shown instanceof ConfigActivity);
        ((TextView) shown.findViewById(R.id.login)).setText("alice");
        ((TextView) shown.findViewById(R.id.password)).setText("alice-secret");
        shown.findViewById(R.id.configSaveButton).performClick();
        await(() -> shown instanceof HomeActivity && MyIcContext.getInfrastructure().getCallLogs().getCount() > 0);
        int logged = MyIcContext.getInfrastructure().getCallLogs().getCount();

        ((TabHost) shown.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        for (int id : new int[] { R.id.dialbutton1, R.id.dialbutton0, R.id.dialbutton0, R.id.dialbutton4 }) {
            shown.findViewById(id).performClick();
        }
        shown.findViewById(R.id.actionCall).performClick();
        await(() -> MyIcContext.getInfrastructure().getSessionManager().getFirstSession(true) != null);
        mobile(TelephonyManager.CALL_STATE_RINGING);
        PhoneStateMachine machine = MyICApplication.instance().getPhoneStateMachine();
        await(() -> ReflectionHelpers.getField(machine, "state") == States.MakeCallRinging);
        mobile(TelephonyManager.CALL_STATE_OFFHOOK);

        await(() -> shown instanceof ConversationActivity && app.getString(R.string.conversation).equals(shown.getTitle().toString()));
        assertEquals("David Moreau", ((TextView) shown.findViewById(R.id.contactDetailsName)).getText().toString());

        shown.findViewById(R.id.button_release_call).performClick();
        await(() -> shown.isFinishing() && MyIcContext.getInfrastructure().getSession().getSessionCount() == 0);
        // the server, having ended the call, hangs up the mobile
        mobile(TelephonyManager.CALL_STATE_IDLE);
        await(() -> MyIcContext.getInfrastructure().getCallLogs().getCount() == logged + 1);
    }

    /** The device's own telephony reports the mobile's call state, as the system does. */
    private void mobile(int state) {
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "1001");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, the started services and the started activities until the condition holds. */
    @SuppressWarnings("unchecked")
    private void await(BooleanSupplier condition) throws Exception {
        for (int step = 0; step < 120 && !condition.getAsBoolean(); step++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (Intent started = Shadows.shadowOf(app).getNextStartedService(); started != null;
                    started = Shadows.shadowOf(app).getNextStartedService()) {
                String name = started.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create());
                }
                services.get(name).withIntent(started).startCommand(0, 1);
            }
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(shown).getNextStartedActivity();
            }
            if (next != null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                if (next.getComponent() == null && target != null) {
                    next.setClassName(app, target.activityInfo.name);
                }
                if (next.getComponent() != null) {
                    shown = launch(next);
                }
            }
        }
        assertTrue("timed out on " + shown, condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(screen, intent).setup());
        return screens.get(screens.size() - 1).get();
    }
}
