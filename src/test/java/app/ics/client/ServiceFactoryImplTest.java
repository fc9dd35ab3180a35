/*
 * Checks that ServiceFactoryImpl builds each service without contacting the server, and that it
 * picks the telephony adapter by server version. Setup starts a SoapServer, whose registry maps
 * every service tag to a URL on it. It also installs an AppServices stub whose getApplicationData
 * returns an ApplicationData stub, and that stub answers getServerVersion from the serverVersion
 * field. Because the answer reads the field at call time, a test can change serverVersion between
 * factory calls. The stubs are dynamic proxies built by stub, which hand every call to a lambda
 * keyed on the method name.
 */
package app.ics.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.services.AppServices;

import com.lorrero.ice_ws.services.SoapServer;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.ics.adapter.LegacyMobileAdapter;
import com.lorrero.ics_frk.ics.adapter.MobileAdapter;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ServiceFactoryImpl built on a registry whose URLs point at a local SOAP server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryImplTest {

    private SoapServer soap;
    private ServiceRegistry registry;
    /**
     * Read by the ApplicationData stub on each getServerVersion call; 7.3 leads to MobileAdapter
     * and 7.2 to LegacyMobileAdapter.
     */
    private float serverVersion = 7.3f;
    /**
     * Built fresh for each test, as JUnit makes a new instance for every test method.
     */
    private final ServiceFactoryImpl factory = new ServiceFactoryImpl(null);

    @Before
    public void setUp() throws Exception {
        soap = new SoapServer();
        registry = soap.registry();
        // Every method of this stub except getServerVersion answers null, or false where it
        // returns boolean.
        Object applicationData = stub(app.call.ApplicationData.class, (method, args) ->
                "getServerVersion".equals(method) ? serverVersion : null);
        // Installed globally through MyIcContext, which is how the server version reaches the
        // factory in these tests.
        MyIcContext.setConfiguration(stub(AppServices.class, (method, args) ->
                "getApplicationData".equals(method) ? applicationData : null));
    }

    @After
    public void tearDown() throws Exception {
        // Closing also clears the SoapService.httpClient that the server installed.
        soap.close();
    }

    @Test
    public void everyServiceIsCreatedOnItsTag() {
        // These stubs return only null or false, so creating a service is expected to work without
        // a working session or client factory.
        FrameworkSession session = stub(FrameworkSession.class, (method, args) -> null);
        IMyicHttpClientFactory clients = stub(IMyicHttpClientFactory.class, (method, args) -> null);
        // Maps each created service to the tag it must report; LinkedHashMap keeps the checks, and
        // so any failures, in creation order.
        Map<Object, IcsServiceTag> expected = new LinkedHashMap<>();
        expected.put(factory.createCallLogService(registry), IcsServiceTag.ICS_COMMUNICATION_LOG);
        expected.put(factory.createHttpCallLogService(session, registry, clients), IcsServiceTag.ICS_COMMUNICATION_LOG_REST);
        expected.put(factory.createCallbackService(registry), IcsServiceTag.ICS_CALLBACK_REQUEST);
        expected.put(factory.createContactProfileService(registry), IcsServiceTag.ICS_CONTACT_PROFILE);
        expected.put(factory.createEventSummaryService(registry), IcsServiceTag.ICS_EVENT_SUMMARY);
        expected.put(factory.createFilteringService(registry), IcsServiceTag.ICS_MANAGER_ASSISTANT);
        expected.put(factory.createInstantMessagingService(registry), IcsServiceTag.ICS_INSTANT_MESSAGING);
        expected.put(factory.createLocatorService(registry), IcsServiceTag.ICS_LOCATOR);
        expected.put(factory.createMessagingService(registry), IcsServiceTag.ICS_MESSAGING);
        expected.put(factory.createMobileService(registry), IcsServiceTag.ICS_TELEPHONY);
        expected.put(factory.createNumberingService(registry), IcsServiceTag.ICS_NUMBERING);
        expected.put(factory.createOxoInstantMessagingService(registry), IcsServiceTag.OXO_INSTANT_MESSAGING);
        expected.put(factory.createPresenceService(registry), IcsServiceTag.ICS_PRESENCE);
        expected.put(factory.createRoutingService(registry), IcsServiceTag.ICS_BASIC_ROUTING);
        expected.put(factory.createRoutingManagementService(registry), IcsServiceTag.ICS_ROUTING_MANAGEMENT);
        expected.put(factory.createSupervisionService(registry), IcsServiceTag.ICS_SUPERVISION);
        expected.put(factory.createUdaService(registry), IcsServiceTag.ICS_UDA);
        expected.put(factory.createUserProfileListService(registry), IcsServiceTag.ICS_USER_PROFILE);
        expected.put(factory.createXmlPhoneService(registry), IcsServiceTag.OXO_XML_PHONE);
        expected.put(factory.createAdminService(registry), IcsServiceTag.ICS_API_FRAMEWORK);
        expected.put(factory.createHttpInstantMessagingService(session, registry, clients), IcsServiceTag.ICS_INSTANT_MESSAGING_REST);
        expected.put(factory.createHttpPresenceService(session, registry, clients), IcsServiceTag.ICS_PRESENCE_REST);
        expected.put(factory.createHttpRoutingManagementService(session, registry, clients), IcsServiceTag.ICS_ROUTING_MANAGEMENT_REST);
        expected.put(factory.createHttpMessagingService(session, registry, clients), IcsServiceTag.ICS_MESSAGING_REST);
        for (Map.Entry<Object, IcsServiceTag> entry : expected.entrySet()) {
            // Every service in the map must implement TaggedService, or the cast fails; its simple
            // class name labels a mismatch.
            assertEquals(entry.getKey().getClass().getSimpleName(), entry.getValue(),
                    ((TaggedService) entry.getKey()).getTag());
        }
        // These services only have to be created; their tags are not checked.
        for (Object other : new Object[] { factory.createHttpSupervisionService(session, registry, clients),
                factory.createHttpAccessService(session, registry, clients),
                factory.createHttpService(session, registry, clients),
                factory.createHttpTelephonyService(session, registry, clients),
                factory.createHttpUserSettingsService(session, registry, clients),
                factory.createHttpGroupService(session, registry, clients),
                factory.createEventSessionService(session, registry, clients),
                factory.createSessionService(registry, clients) }) {
            assertNotNull(other);
        }
        // request stays null unless a request with a parsable body reached the server, so this
        // shows that creating the services sent nothing.
        assertEquals(null, soap.request);
    }

    @Test
    public void theTelephonyAdapterFollowsTheServerVersion() {
        // 7.3 gives MobileAdapter, and after the field drops to 7.2 the next call gives
        // LegacyMobileAdapter, so the version is read on each call.
        assertTrue(factory.createMobileService(registry) instanceof MobileAdapter);
        serverVersion = 7.2f;
        assertTrue(factory.createMobileService(registry) instanceof LegacyMobileAdapter);
    }

    /**
     * Gives a stub's result from the method name and arguments.
     */
    private interface Answer {
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Answer answer) {
        // Proxy.newProxyInstance accepts only interfaces, so each type stubbed here is one.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    Object value = answer.answer(method.getName(), args);
                    // A proxy that returns null for a primitive return type throws
                    // NullPointerException, so a null answer to a boolean method becomes false;
                    // answers for any other primitive return type must not be null.
                    if (value == null && method.getReturnType() == boolean.class) {
                        return false;
                    }
                    return value;
                });
    }
}
