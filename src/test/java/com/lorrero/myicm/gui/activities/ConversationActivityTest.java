package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ice_ws.types.MediaType;
import com.lorrero.ics_frk.application.MyIcContext;
import android.app.Application;
import android.content.Context;

import app.services.DataNetworkMonitor;
import app.services.PeriodicWorkerManager2;
import app.services.ScreenStateMonitor;

import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.myic.opentouch.AndroidPlateformServices;
import com.lorrero.myic.opentouch.preferences.DataStorage;
import com.lorrero.myic.opentouch.preferences.PreferencesFactory;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import com.lorrero.ics_frk.session.CallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.session.IncomingCallFragment;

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

    /** The platform parts the application builds from Android services; they answer false and null. */
    @SuppressWarnings("unchecked")
    private static <T> T idle(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /** Capabilities as the server sends them for a call that offers no feature: every flag present and false. */
    private static <T> T allFlagsOff(T capabilities) {
        for (java.lang.reflect.Method setter : capabilities.getClass().getMethods()) {
            Class<?>[] types = setter.getParameterTypes();
            if (setter.getName().startsWith("set") && types.length == 1
                    && (types[0] == Boolean.class || types[0] == boolean.class)) {
                try {
                    setter.invoke(capabilities, Boolean.FALSE);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return capabilities;
    }

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        MyIcContext.setInfrastructure(null);
        AndroidPlateformServices services = new AndroidPlateformServices();
        services.setPreferencesFactory(new PreferencesFactory(new DataStorage(
                application.getSharedPreferences("myic", Context.MODE_PRIVATE), application)));
        services.setFileAccessService(name -> application.getDir(name, Context.MODE_PRIVATE));
        services.setDataNetworkMonitor(idle(DataNetworkMonitor.class));
        services.setScreenStateMonitor(idle(ScreenStateMonitor.class));
        services.setPeriodicWorkerManager(idle(PeriodicWorkerManager2.class));
        services.setGsmPhone(idle(IGsmPhone.class));
        services.setSipPhone(idle(IGsmPhone.class));
        services.setCurrentPhone(idle(IGsmPhone.class));
        MyIcContext.setConfiguration(services);
    }

    private Fragment showSession(MediaState state) {
        CallSession session = new CallSession("call", "S1", MediaType.AUDIO);
        session.setState(state);
        session.setCallCapabilities(allFlagsOff(new com.lorrero.ice_ws.services.icstelephony.CallCapabilities()),
                allFlagsOff(new com.lorrero.ice_ws.services.icstelephony.LegCapabilities()));
        MyIcContext.getInfrastructure().getSessionManager().addAudioSession(session);

        Intent intent = new Intent("act_myic2_show_communication_screen").putExtra("sessionId", "S1");
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.conversation_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.call_from), activity.getTitle().toString());
        return activity.getSupportFragmentManager().getFragments().get(0);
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
