package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

        ProgramStart.dialpad(program.shown(), "1004");
        Activity call = program.takeCallBack(12_000);
        assertEquals("David Moreau", ((TextView) call.findViewById(R.id.contactDetailsName)).getText().toString());

        call.findViewById(R.id.button_release_call).performClick();
        await(() -> call.isFinishing() && MyIcContext.getInfrastructure().getSession().getSessionCount() == 0);
        // the server, having ended the call, hangs up the mobile
        program.mobile(TelephonyManager.CALL_STATE_IDLE);
        await(() -> MyIcContext.getInfrastructure().getCallLogs().getCount() == logged + 1);
    }

    /** Runs the program, showing the activities it starts, until the condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        assertTrue("timed out on " + program.shown(), program.awaitFollowing(condition, 12_000));
    }

    @Test
    public void numberTypedInParenthesesRightAfterANameIsTheOneCalled() throws Exception {
        server = new CommServer(ServerData.read(Path.of("stubs/server/sample-data.txt")), 0);
        server.start();
        program = new ProgramStart(app, "http://127.0.0.1:" + server.port());
        program.start("alice", "alice-secret");
        await(() -> program.shown() instanceof HomeActivity);

        // typed on the dialpad's phone keyboard, with no space before the parenthesis
        Activity home = program.shown();
        ((TextView) program.openTab(home, "dialpad").findViewById(R.id.textViewDigits)).setText("Moreau(1004)");
        home.findViewById(R.id.actionCall).performClick();
        Activity call = program.takeCallBack(12_000);
        assertEquals("David Moreau", ((TextView) call.findViewById(R.id.contactDetailsName)).getText().toString());
    }
}
