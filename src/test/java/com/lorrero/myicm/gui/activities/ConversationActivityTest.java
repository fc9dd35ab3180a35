package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.Infrastructure;
import com.lorrero.ics_frk.session.CallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.session.IncomingCallFragment;
import com.lorrero.myicm.gui.controls.session.SimpleConvFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The communication screen builds one page per call session of the framework's session
 * collection, the page's fragment following the session state.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private Infrastructure infrastructure;

    @Before
    public void setUp() {
        infrastructure = new Infrastructure(MyIcContext.getConfiguration());
        infrastructure.initializeServices(null);
        MyIcContext.setInfrastructure(infrastructure);
    }

    private Fragment showSession(MediaState state) {
        CallSession session = new CallSession("call", "S1", MediaType.AUDIO);
        session.setState(state);
        MyIcContext.getInfrastructure().getSessionManager().addAudioSession(session);

        Intent intent = new Intent("act_myic2_show_communication_screen").putExtra("sessionId", "S1");
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.conversation_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(activity.getString(state == MediaState.ACTIVE ? R.string.conversation : R.string.call_from), activity.getTitle().toString());
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void activeCallShowsOneConversationPage() {
        assertTrue(showSession(MediaState.ACTIVE) instanceof SimpleConvFragment);
    }

    @Test
    public void ringingCallShowsTheIncomingPage() {
        assertTrue(showSession(MediaState.RINGING_INCOMING) instanceof IncomingCallFragment);
    }

    @Test
    public void screenClosesWithoutSession() {
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
                new Intent("act_myic2_show_communication_screen")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
