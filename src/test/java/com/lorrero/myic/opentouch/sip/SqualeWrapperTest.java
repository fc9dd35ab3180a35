/*
 * Drives the SIP wrapper against the native engine class, whose calls are read back as text, with
 * a SipPhone listening for call-state changes. startTheSipSide writes the SIP preferences and
 * builds the platform services, using Proxy-backed parts this job leaves idle. It then installs
 * them in MyIcContext and wires both listeners. In each test a login-success broadcast then starts
 * the engine and registers the account. Tests wait with await, which polls while idling the main
 * looper, and check the recorded native calls by their text. stopTheEngine stops the engine,
 * clears its record and resets the static MyIcContext parts for the next test.
 */
package com.lorrero.myic.opentouch.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;

import app.call.SipListener;
import app.logging.LoggerHolder;
import app.services.ConnectionListener;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateMonitor;

import com.cyrero.squale.api.impl.SqualeNative;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.evs.EvsEventPublisher;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.myic.opentouch.AndroidPlateformServices;
import com.lorrero.myic.opentouch.SipPhone;
import com.lorrero.myic.opentouch.preferences.DataStorage;
import com.lorrero.myic.opentouch.preferences.PreferencesFactory;
import com.lorrero.myicm.datanetworkmonitor.DataNetworkMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The SIP side of a call as the application joins it: the wrapper on the engine stand-in, the SIP
 * phone listening to it, the user's preferences and the provisioned SIP account.
 */
@RunWith(RobolectricTestRunner.class)
public class SqualeWrapperTest {

    /**
     * started counts onStarted callbacks; sipPhoneEvents keeps the telephony events in arrival
     * order.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final AtomicInteger started = new AtomicInteger();
    private final List<String> sipPhoneEvents = new ArrayList<>();
    private SqualeWrapper wrapper;
    private SipPhone sipPhone;

    /** Platform parts this job does not use; they answer false and null. */
    @SuppressWarnings("unchecked")
    private static <T> T idle(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /** The device's own line, with no call on it. */
    private static IGsmPhone idleGsmPhone() {
        // Only isCallStateIdle answers true; every other boolean method answers false and the rest
        // null.
        return (IGsmPhone) Proxy.newProxyInstance(IGsmPhone.class.getClassLoader(), new Class<?>[] {IGsmPhone.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.valueOf(method.getName().equals("isCallStateIdle")) : null);
    }

    @Before
    public void startTheSipSide() {
        SharedPreferences preferences = application.getSharedPreferences("myic", Context.MODE_PRIVATE);
        // VoIP, cellular VoIP and dual mode are switched on, and the SIP user name and server
        // address are set before the wrapper reads them.
        preferences.edit()
                .putBoolean("myic.parameters.voip.activation", true)
                .putBoolean("myic.parameters.cellular.voip.activation", true)
                .putBoolean("myic.sip.dualmode.activated", true)
                .putString("myic.sip.user.name", "1000")
                .putString("myic.sip.server.address", "localhost")
                .commit();
        AndroidPlateformServices services = new AndroidPlateformServices();
        // The preferences factory reads the same SharedPreferences file written above.
        services.setPreferencesFactory(new PreferencesFactory(new DataStorage(preferences, application)));
        services.setFileAccessService(name -> application.getDir(name, Context.MODE_PRIVATE));
        services.setScreenStateMonitor(idle(ScreenStateMonitor.class));
        services.setPeriodicWorkerManager(idle(IPeriodicWorkerManager.class));
        // One network monitor and one GSM phone are shared by the services and the wrapper.
        DataNetworkMonitor dataNetworkMonitor = new DataNetworkMonitor(application);
        services.setDataNetworkMonitor(dataNetworkMonitor);
        IGsmPhone gsmPhone = idleGsmPhone();
        services.setGsmPhone(gsmPhone);
        MyIcContext.setConfiguration(services);
        // the server version that the login reads; dual mode (VoIP) needs 8.1 or later
        services.getApplicationData().setServerVersion(8.1f);
        // the event channel the framework opens registers the call event handlers
        new EvsEventPublisher(idle(IQueue.class));

        wrapper = new SqualeWrapper(application, dataNetworkMonitor, gsmPhone);
        // The wrapper is also registered as the framework's notification service.
        MyIcContext.setNotificationService(wrapper);
        sipPhone = new SipPhone(LoggerHolder.getLogger(), (AudioManager) application.getSystemService(Context.AUDIO_SERVICE));
        services.setSipPhone(sipPhone);
        // onStarted bumps the counter the tests wait on; the other callbacks do nothing.
        wrapper.listenSipNotifications(new SipListener() {
            @Override
            public void onStarted() {
                started.incrementAndGet();
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onError() {
            }
        });
        // Maps the phone's callbacks to labels: onMessage is logged as a ring with its number,
        // onDisconnected as offhook and onConnected as idle. The first test's expected sequence
        // reads these labels.
        sipPhone.listenTelephonyEvents(new ConnectionListener() {
            @Override
            public void onMessage(String number) {
                sipPhoneEvents.add("ringing " + number);
            }

            @Override
            public void onConnected() {
                sipPhoneEvents.add("idle");
            }

            @Override
            public void onDisconnected() {
                sipPhoneEvents.add("offhook");
            }
        });
    }

    @After
    public void stopTheEngine() {
        // The engine is a singleton that outlives the test, so it is stopped and its recorded
        // calls cleared.
        SqualeServiceImpl.getInstance().stop();
        SqualeNative.clearRecordedCalls();
        // MyIcContext's static parts are set back to null so the next test installs fresh ones.
        MyIcContext.setNotificationService(null);
        MyIcContext.setConfiguration(null);
        MyIcContext.setInfrastructure(null);
    }

    private static void await(BooleanSupplier condition) {
        // Polls for up to 10000 ms of wall time, idling the main looper between checks so posted
        // work runs. Running out fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test with its cause attached.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void afterLoginAnIncomingCallIsAnsweredMutedDialledAndCleared() {
        // The login-success broadcast is what starts the SIP side here.
        application.sendBroadcast(new Intent("act_myic2_login_success"));
        await(() -> wrapper.isRegistered() && started.get() > 0);
        // started stays at 1, so the login started the engine once.
        assertEquals(1, started.get());
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_SetUserName(1000)"));

        // The native class rings the phone with an incoming call whose id is 7 and whose number is
        // 1234; the later calls use that id.
        SqualeNative.ring("7", "1234", false);
        await(sipPhone::isCallStateRinging);
        assertEquals("ringing 1234", sipPhoneEvents.get(0));

        wrapper.answerRingingCall();
        await(sipPhone::isCallStateOffhook);
        // Answering takes the audio of call 7.
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_TakeCallAudio(7)"));

        wrapper.setMuted(true);
        wrapper.sendDTMF("5");
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_MuteMicro(true)"));
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_SendDtmf(7,5)"));

        wrapper.endCall();
        await(sipPhone::isCallStateIdle);
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_ClearCall(7)"));
        // The whole sequence is ring, then offhook on answer, then idle on clear, with no second
        // start.
        assertEquals(List.of("ringing 1234", "offhook", "idle"), sipPhoneEvents);
        assertEquals(1, started.get());
    }

    @Test
    public void anUnknownServerCertificateIsShownAndOnceAcceptedTheAccountRegisters() {
        // The coming registration presents an unknown certificate with this fingerprint.
        SqualeNative.presentUnknownCertificate("AB:CD");
        application.sendBroadcast(new Intent("act_myic2_login_success"));
        List<Intent> shown = new ArrayList<>();
        // Reads started activities until the certificate prompt's intent appears, skipping any
        // others.
        await(() -> {
            Intent intent = shadowOf(application).getNextStartedActivity();
            if (intent != null && "act_myic2_unknown_sip_certificates".equals(intent.getAction())) {
                shown.add(intent);
            }
            return !shown.isEmpty();
        });
        SipCertificate certificate = (SipCertificate) shown.get(0).getSerializableExtra("sipCertificate");
        assertEquals("AB:CD", certificate.getFingerprint());
        // No registration before the certificate is accepted.
        assertFalse(wrapper.isRegistered());

        // Accepting broadcasts the same certificate back; the wrapper then bypasses it with always
        // for that fingerprint and registers.
        application.sendBroadcast(new Intent("act_sip_certificate_accepted").putExtra("sipCertificate", certificate));
        await(() -> wrapper.isRegistered() && started.get() > 0);
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_BypassCertificate(always,AB:CD)"));
    }

    @Test
    public void aStartAfterAStopStartsTheEngineAndRegistersAgain() {
        application.sendBroadcast(new Intent("act_myic2_login_success"));
        await(() -> wrapper.isRegistered() && started.get() > 0);
        wrapper.stop();
        // The stop is seen done once the engine instance has been deleted.
        await(() -> SqualeNative.getRecordedCalls().contains("Squale_DeleteInstance()"));
        // the stop ends its work under the wrapper's lock on the context
        synchronized (application) {
            // Clearing under the same lock keeps it from running while the stop still holds that
            // lock.
            SqualeNative.clearRecordedCalls();
        }

        wrapper.start();
        // After a restart the account must register again, seen as a new RegisterUser call.
        await(() -> SqualeNative.getRecordedCalls().contains("Squale_RegisterUser()"));
    }
}
