package com.lorrero.ics_frk.session;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lorrero.ice_ws.types.MediaType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioSessionManagerTest {

    @Test
    public void otherSessionIsTheDisplayedSessionWithAnotherId() {
        AudioSessionManager sessions = new AudioSessionManager();
        CallSession first = new CallSession("first", "1", MediaType.AUDIO);
        CallSession second = new CallSession("second", "2", MediaType.AUDIO);

        sessions.addAudioSession(first);
        assertNull(sessions.getOtherSession(first));

        sessions.addAudioSession(second);
        assertSame(second, sessions.getOtherSession(first));
        assertSame(first, sessions.getOtherSession(second));
        // A copy of the first session (same id) is still the first session.
        assertSame(second, sessions.getOtherSession(new CallSession("copy", "1", MediaType.AUDIO)));
        // Neither session has several participants, so neither is a conference.
        assertNull(sessions.findConference(first));
    }
}
