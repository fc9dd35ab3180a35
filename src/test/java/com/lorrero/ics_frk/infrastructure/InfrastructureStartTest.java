/*
 * Runs the application's infrastructure under Robolectric with the platform services built as the
 * application builds them. The platform setup stores the services as MyIcContext's configuration,
 * generates an SSL password and starts SSLUtil on a private "store" directory. The first test then
 * checks every part MyIcContext hands out before the start. The second runs one action through the
 * infrastructure and waits for the failure event that the call log service reports. Process-wide
 * singletons are cleared around each test, so each test depends on no other.
 */
package com.lorrero.ics_frk.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import app.services.DataNetworkMonitor;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateMonitor;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.internal.event.TaggedEvent;
import com.lorrero.myic.opentouch.AndroidPlateformServices;
import com.lorrero.myic.opentouch.preferences.DataStorage;
import com.lorrero.myic.opentouch.preferences.PreferencesFactory;
import com.lorrero.ssl.util.SSLUtil;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfrastructureStartTest {

    /**
     * Runs both before and after each test, so no infrastructure, configuration or SSL context
     * outlives the test that made it.
     */
    @Before
    @After
    public void resetSingletons() throws Exception {
        MyIcContext.setInfrastructure(null);
        MyIcContext.setConfiguration(null);
        // SSLUtil is initialized once per process; the sandbox is shared with other tests.
        Field context = SSLUtil.class.getDeclaredField("context");
        // The SSL context is reached by reflection; setAccessible lets the test write it even when
        // it is not public.
        context.setAccessible(true);
        // The null receiver works because the field is static; a null context makes the next
        // SSLUtil.init start afresh.
        context.set(null, null);
    }

    /** The platform parts the application builds from Android services; they answer false and null. */
    @SuppressWarnings("unchecked")
    private static <T> T idle(Class<T> type) {
        // Each call on the proxy returns Boolean.FALSE when the method returns a primitive boolean
        // and null for every other return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /** The platform services as MyICApplication sets them up, with its SSL store. */
    private static AndroidPlateformServices platformServices(Application application) throws Exception {
        // The caller gets these services back, and they are also left installed in MyIcContext.
        AndroidPlateformServices services = new AndroidPlateformServices();
        services.setPreferencesFactory(new PreferencesFactory(new DataStorage(
                application.getSharedPreferences("myic", Context.MODE_PRIVATE), application)));
        // A file name maps to an application-private directory of that name, so "store" below is a
        // directory from Context.getDir.
        services.setFileAccessService(name -> application.getDir(name, Context.MODE_PRIVATE));
        services.setDataNetworkMonitor(idle(DataNetworkMonitor.class));
        services.setScreenStateMonitor(idle(ScreenStateMonitor.class));
        services.setPeriodicWorkerManager(idle(IPeriodicWorkerManager.class));
        // Installed before the password is set, so getApplicationData() below reads the data of
        // the services now in MyIcContext.
        MyIcContext.setConfiguration(services);
        services.getApplicationData().setSslPassword(SSLUtil.generatePassword());
        // Initialises SSL with the "store" directory and the password just saved in the
        // application data.
        SSLUtil.init(services.getFileAccessService().openFile("store"), services.getApplicationData().getSslPassword());
        return services;
    }

    @Test
    public void beforeTheStartEveryPartIsANullObject() throws Exception {
        platformServices(RuntimeEnvironment.getApplication());
        InfrastructureContext infrastructure = MyIcContext.getInfrastructure();
        // getMethods lists public methods, inherited ones included, so only the zero-argument
        // "get" methods are invoked.
        for (Method getter : InfrastructureContext.class.getMethods()) {
            // The HTTP client factory is only built by the start.
            if (getter.getParameterCount() == 0 && getter.getName().startsWith("get")
                    && !getter.getName().equals("getHttpClientFactory")) {
                // The getter's name is the failure message, so a null part is named in the report.
                assertNotNull(getter.getName(), getter.invoke(infrastructure));
            }
        }
        // Also checks that refresh completes on the parts that are not started yet.
        infrastructure.refresh();
    }

    @Test
    public void actionOfTheStartedFrameworkReachesItsHandlerAndItsServiceAnswer() throws Exception {
        platformServices(RuntimeEnvironment.getApplication());
        InfrastructureContext infrastructure = MyIcContext.getInfrastructure();
        BlockingQueue<IEvent> events = new LinkedBlockingQueue<>();
        // Every event the infrastructure publishes lands in this queue, whatever its tag.
        infrastructure.addEventHandler(events::add);

        // DELETE_MISSED_CALL_LOGS goes to its call log handler; with no server known the call log
        // service fails and the proxy reports it.
        infrastructure.getActionManager().createDeleteMissedCallLogs().execute();

        // Each poll waits up to 10 seconds; on a timeout the event is null, the loop stops and
        // assertNotNull fails.
        IEvent event = events.poll(10, TimeUnit.SECONDS);
        // Other events are skipped. Each event is cast to TaggedEvent, so an event of another type
        // would throw here.
        while (event != null && ((TaggedEvent) event).getTag() != IEvent.Tag.COMMLOG_LOG_DELETE_MISSED_FAILED) {
            event = events.poll(10, TimeUnit.SECONDS);
        }
        assertNotNull(event);
        // The failure must come from the phone source, not merely carry the right tag.
        assertEquals(IEvent.Source.PHONE, ((TaggedEvent) event).getSource());
    }
}
