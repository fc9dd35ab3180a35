package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.phone.PhoneStateMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.callstate.States;

import java.nio.file.Path;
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
    private CommServer server;
    private ProgramStart program;

    /** The program's screens and services end as at the end of its process (the infrastructure shuts down), then the server. */
    @After
    public void stop() {
        program.stop();
        server.stop();
    }

    @Test
    public void dialedCallIsShownConnectedEndsOnHangUpAndIsLogged() throws Exception {
        server = new CommServer(ServerData.read(Path.of("stubs/server/sample-data.txt")), 0);
        server.start();
        program = new ProgramStart(app, "http://127.0.0.1:" + server.port());

        program.start("alice", "alice-secret");
        await(() -> program.shown() instanceof HomeActivity && MyIcContext.getInfrastructure().getCallLogs().getCount() > 0);
        int logged = MyIcContext.getInfrastructure().getCallLogs().getCount();

        Activity shown = program.shown();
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

        await(() -> program.shown() instanceof ConversationActivity
                && app.getString(R.string.conversation).equals(program.shown().getTitle().toString()));
        Activity call = program.shown();
        assertEquals("David Moreau", ((TextView) call.findViewById(R.id.contactDetailsName)).getText().toString());

        call.findViewById(R.id.button_release_call).performClick();
        await(() -> call.isFinishing() && MyIcContext.getInfrastructure().getSession().getSessionCount() == 0);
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

    /** Runs the program, showing the activities it starts, until the condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        assertTrue("timed out on " + program.shown(), program.await(() -> {
            try {
                program.followStartedActivity();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return condition.getAsBoolean();
        }, 12_000));
    }
}
