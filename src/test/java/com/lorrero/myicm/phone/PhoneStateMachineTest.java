package com.lorrero.myicm.phone;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.callstate.States;

import com.cyrero.squale.api.impl.SqualeNative;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.evs.EvsEventPublisher;
import com.lorrero.ics_frk.infrastructure.Infrastructure;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.service.ICSService;
import com.lorrero.myic.opentouch.sip.SqualeWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * A VoIP call through the application as ICSService starts it, on the engine stand-in: an incoming
 * call rings the SIP phone and moves the state machine out of Init, answerRingingCall takes the
 * call, endCall clears it and the machine returns to Init.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateMachineTest {

    @After
    public void stopTheEngine() {
        SqualeServiceImpl.getInstance().stop();
        SqualeNative.clearRecordedCalls();
    }

    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Object stateOf(PhoneStateMachine machine) {
        return ReflectionHelpers.getField(machine, "state");
    }

    @Test
    public void incomingVoipCallRingsIsTakenClearedAndTheMachineReturnsToInit() {
        MyICApplication application = MyICApplication.instance();
        application.getSharedPreferences("myic", Context.MODE_PRIVATE).edit()
                .putBoolean("myic.parameters.voip.activation", true)
                .putBoolean("myic.parameters.cellular.voip.activation", true)
                .putBoolean("myic.sip.dualmode.activated", true)
                .putString("myic.sip.user.name", "1000")
                .putString("myic.sip.server.address", "localhost")
                .commit();
        MyIcContext.getConfiguration().getApplicationData().setServerVersion(8.1f);
        Infrastructure infrastructure = new Infrastructure(MyIcContext.getConfiguration());
        infrastructure.initializeServices(null);
        MyIcContext.setInfrastructure(infrastructure);
        Robolectric.buildService(ICSService.class).create();
        // the event channel that the framework opens after its server login registers the call events
        new EvsEventPublisher(ReflectionHelpers.getField(infrastructure, "eventQueue"));
        PhoneStateMachine machine = application.getPhoneStateMachine();
        SqualeWrapper wrapper = (SqualeWrapper) MyIcContext.getNotificationService();
        IGsmPhone sipPhone = MyIcContext.getConfiguration().getSipPhone();

        application.sendBroadcast(new Intent("act_myic2_login_success"));
        await(wrapper::isRegistered);
        assertSame(States.Init, stateOf(machine));

        SqualeNative.ring("7", "1234", false);
        await(sipPhone::isCallStateRinging);
        // the device rings before the server reports the call: the machine waits for the server
        await(() -> stateOf(machine) == States.IncomingRingEvs);

        wrapper.answerRingingCall();
        await(sipPhone::isCallStateOffhook);
        assertNotSame(States.Init, stateOf(machine));

        wrapper.endCall();
        await(sipPhone::isCallStateIdle);
        // no server reports the call here, so the machine is back in Init once its wait for the server ends
        await(() -> stateOf(machine) == States.Init);
    }
}
