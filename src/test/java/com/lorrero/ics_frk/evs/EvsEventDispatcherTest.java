/*
 * Builds an active audio call session in a SessionManagerImpl, tied to IM conference im-5. It then
 * passes EvsEventDispatcher an IM participant update for that conference straight through handle,
 * without going through the queue. The user stub answers only getImAddress. tearDown stops the
 * queue and clears MyIcContext's static infrastructure.
 */
package com.lorrero.ics_frk.evs;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImParticipantUpdatedHandler;
import com.lorrero.ice_ws.services.icsinstantmessaging.Media;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.event.EventQueue;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.session.MutableCallSession;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.session.SessionManagerImpl;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.MyICApplication;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The events of the event channel as the dispatcher applies them to the call sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class EvsEventDispatcherTest {

    private final EventQueue queue = new EventQueue(null);

    @After
    public void tearDown() {
        queue.stop();
        // The infrastructure is held statically, so resetting it to null keeps what this test set
        // up from carrying into the next one.
        MyIcContext.setInfrastructure(null);
    }

    /**
     * A participant answers the audio of the IM conference that a call under way belongs to: the
     * call keeps its session, which lists the participant.
     */
    @Test
    public void participantAnsweringTheAudioOfTheCallsConferenceJoinsTheCall() throws Exception {
        MyICApplication.instance().initialize();
        SessionManagerImpl sessions = new SessionManagerImpl();
        MutableCallSession call = sessions.createSession("1002", "call-7", MediaType.AUDIO);
        call.setState(MediaState.ACTIVE);
        call.setConferenceId("im-5");
        IUser user = (IUser) Proxy.newProxyInstance(IUser.class.getClassLoader(), new Class<?>[] {IUser.class},
                (proxy, method, args) -> "getImAddress".equals(method.getName()) ? "alice@corp" : null);

        ImParticipantUpdatedHandler updated = new ImParticipantUpdatedHandler();
        // im-5 is the conference id given to call-7 above, and the answered audio media is the
        // case under test. Together they are expected to add bob to that call.
        updated.setImSessionId("im-5");
        updated.setParticipant("bob@corp");
        Media audio = new Media();
        audio.setType(MediaType.AUDIO.toString());
        audio.setState("ANSWERED");
        updated.getMedias().add(audio);
        new EvsEventDispatcher(queue, user, sessions).handle(new EvsEvent(EvsEvent.EvsType.ON_IM_PARTICIPANT_UPDATED, updated));

        // assertSame, not assertEquals: the dispatcher must keep the existing session object under
        // call-7 rather than put a new one in its place.
        assertSame(call, sessions.getSessionById("call-7"));
        assertTrue(Arrays.stream(call.getParticipants()).map(Participant::getId).anyMatch("bob@corp"::equals));
    }
}
