/*
 * Drives SqualeServiceImpl through the life of one call, with the native layer simulated by
 * SqualeNative, and checks what reaches the listener and the AudioManager mode in each state. The
 * listener stores each call event and sipphone information XML in arrival order, so assertions
 * read them by index. The native calls that the service makes are checked against the list
 * SqualeNative records.
 */
package com.cyrero.squale.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.cyrero.squale.api.ISqualeCallListener;
import com.cyrero.squale.api.ISqualeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqualeServiceImplTest {

    private final List<String> sipphoneInformation = new ArrayList<>();
    private final List<String> callEvents = new ArrayList<>();
    private ISqualeService service;

    private final ISqualeCallListener listener = new ISqualeCallListener() {
        @Override
        public void onCallEvent(String xml) {
            callEvents.add(xml);
        }

        @Override
        public void onSipphoneInformation(String xml) {
            sipphoneInformation.add(xml);
        }

        @Override
        public void onNetworkConnectivityChange(String networkType, boolean upDown) {
        }
    };

    @After
    public void stopService() {
        // Stops the service and clears the recorded native calls, which are read through static
        // methods and would otherwise carry into the next test.
        if (service != null) {
            service.stop();
        }
        SqualeNative.clearRecordedCalls();
    }

    @Test
    public void registersThenRingsAnswersAndClearsWithTheAudioModeOfEachState() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        service = SqualeServiceImpl.getInstance();
        // Added before start so that the first sipphone information, the in-service state, is
        // captured at index 0.
        service.addCallListener(listener);
        service.start(context);
        assertTrue(sipphoneInformation.get(0).contains("state=\"inserv\""));

        // Configuration order: mark it in progress, set the user name and domain, then apply;
        // applying produces the second information, registerok.
        service.setConfigParamInProgress();
        service.setUserName("1000");
        service.setUserDomain("localhost");
        service.setApplyConfig();
        assertTrue(sipphoneInformation.get(1).contains("state=\"registerok\""));

        // Simulates ringing for call 7, which the later calls address by that reference.
        SqualeNative.ring("7", "1234", false);
        assertEquals(AudioManager.MODE_RINGTONE, audioManager.getMode());
        assertTrue(callEvents.get(0).contains("onCallCreated"));

        service.takeCallAudio("7");
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

        service.sendDtmf("7", "5");
        service.muteMicro(true);
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_SendDtmf(7,5)"));
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_MuteMicro(true)"));

        service.clearCall("7");
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        // Three call events in all once the call is cleared, the onCallCreated one included.
        assertEquals(3, callEvents.size());
    }
}
