/*
 * Implements ServiceFactory by building a new adapter object on every call, with no caching, so
 * each caller owns the instance it gets. Every adapter receives the one IDeviceIdentity given to
 * the constructor. Registry-only adapters take the identity first and then the registry. HTTP
 * adapters take the session, registry and client factory with the identity last, so argument order
 * differs between the two kinds. createMobileService is the only method that branches, and it
 * reads the server version from the application configuration each time it runs.
 */
package app.ics.client;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.ics.adapter.AssistantServiceRestAdapter;
import com.lorrero.ics_frk.ics.adapter.CallLogAdapter;
import com.lorrero.ics_frk.ics.adapter.CallbackAdapter;
import com.lorrero.ics_frk.ics.adapter.ContactProfileAdapter;
import com.lorrero.ics_frk.ics.adapter.EventSummaryAdapter;
import com.lorrero.ics_frk.ics.adapter.FilteringAdapter;
import com.lorrero.ics_frk.ics.adapter.IcsApiFrameworkServiceAdapter2009;
import com.lorrero.ics_frk.ics.adapter.IcsSupervisionRestAdapter;
import com.lorrero.ics_frk.ics.adapter.ImServiceAdapter;
import com.lorrero.ics_frk.ics.adapter.InstantMessagingRestAdapter;
import com.lorrero.ics_frk.ics.adapter.LegacyMobileAdapter;
import com.lorrero.ics_frk.ics.adapter.LocatorRestAdapter;
import com.lorrero.ics_frk.ics.adapter.MessageServiceRestAdapter;
import com.lorrero.ics_frk.ics.adapter.MessagingAdapter;
import com.lorrero.ics_frk.ics.adapter.MobileAdapter;
import com.lorrero.ics_frk.ics.adapter.NumberingRestAdapter;
import com.lorrero.ics_frk.ics.adapter.OxoInstantMessagingAdapter;
import com.lorrero.ics_frk.ics.adapter.PresenceAdapter;
import com.lorrero.ics_frk.ics.adapter.PresenceRestAdapter;
import com.lorrero.ics_frk.ics.adapter.PrivacyRestAdapter;
import com.lorrero.ics_frk.ics.adapter.RestCallLogServiceAdapter;
import com.lorrero.ics_frk.ics.adapter.RestMessageServiceAdapter;
import com.lorrero.ics_frk.ics.adapter.RestMessagingAdapter;
import com.lorrero.ics_frk.ics.adapter.RestUserPreferencesAdapter;
import com.lorrero.ics_frk.ics.adapter.RoutingAdapter;
import com.lorrero.ics_frk.ics.adapter.RoutingManagementAdapter;
import com.lorrero.ics_frk.ics.adapter.RoutingManagementRestAdapter;
import com.lorrero.ics_frk.ics.adapter.SupervisionAdapter;
import com.lorrero.ics_frk.ics.adapter.UdaAdapter;
import com.lorrero.ics_frk.ics.adapter.UserProfileListAdapter;
import com.lorrero.ics_frk.ics.adapter.XmlPhoneAdapter;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.framework.SessionIdProvider;

public class ServiceFactoryImpl implements ServiceFactory {
    /**
     * Set once in the constructor and passed unchanged to every adapter built here.
     */
    private final IDeviceIdentity actionHost;

    public ServiceFactoryImpl(IDeviceIdentity actionHost) {
        this.actionHost = actionHost;
    }

    @Override
    public SupervisionService createHttpSupervisionService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // HTTP supervision uses IcsSupervisionRestAdapter, and the registry-only form below uses
        // SupervisionAdapter.
        return new IcsSupervisionRestAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public NumberingService createNumberingService(ServiceRegistry registry) {
        // Numbering takes only the registry yet is built from NumberingRestAdapter, with the
        // identity first.
        return new NumberingRestAdapter(this.actionHost, registry);
    }

    @Override
    public SupervisionService createSupervisionService(ServiceRegistry registry) {
        return new SupervisionAdapter(this.actionHost, registry);
    }

    @Override
    public AccessService createHttpAccessService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // AccessService is supplied by MessageServiceRestAdapter, so that adapter class has to
        // implement this interface for the code to compile.
        return new MessageServiceRestAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public CallbackService createCallbackService(ServiceRegistry registry) {
        return new CallbackAdapter(this.actionHost, registry);
    }

    @Override
    public HttpService createHttpService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // HttpService is supplied by AssistantServiceRestAdapter.
        return new AssistantServiceRestAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public EventSummaryService createEventSummaryService(ServiceRegistry registry) {
        return new EventSummaryAdapter(this.actionHost, registry);
    }

    @Override
    public TelephonyService createHttpTelephonyService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // TelephonyService is supplied by RestMessageServiceAdapter, not to be confused with
        // MessageServiceRestAdapter, which serves AccessService.
        return new RestMessageServiceAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public UserProfileListService createUserProfileListService(ServiceRegistry registry) {
        return new UserProfileListAdapter(this.actionHost, registry);
    }

    @Override
    public LocatorService createLocatorService(ServiceRegistry registry) {
        // Fully qualified because the simple name LocatorService in this package means the
        // interface being returned, and an interface cannot be instantiated.
        return new com.lorrero.ics_frk.ics.adapter.LocatorService(this.actionHost, registry);
    }

    @Override
    public CallLogService createCallLogService(ServiceRegistry registry) {
        return new CallLogAdapter(this.actionHost, registry);
    }

    @Override
    public RoutingManagementService createHttpRoutingManagementService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        return new RoutingManagementRestAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public PresenceService createPresenceService(ServiceRegistry registry) {
        return new PresenceAdapter(this.actionHost, registry);
    }

    @Override
    public ContactProfileService createContactProfileService(ServiceRegistry registry) {
        return new ContactProfileAdapter(this.actionHost, registry);
    }

    @Override
    public CallLogService createHttpCallLogService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // HTTP call log uses RestCallLogServiceAdapter, while createCallLogService uses
        // CallLogAdapter.
        return new RestCallLogServiceAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public RoutingManagementService createRoutingManagementService(ServiceRegistry registry) {
        // Registry-only routing management uses RoutingManagementAdapter, and the HTTP form uses
        // RoutingManagementRestAdapter.
        return new RoutingManagementAdapter(this.actionHost, registry);
    }

    @Override
    public UdaService createUdaService(ServiceRegistry registry) {
        return new UdaAdapter(this.actionHost, registry);
    }

    @Override
    public UserSettingsService createHttpUserSettingsService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // UserSettingsService is supplied by RestUserPreferencesAdapter.
        return new RestUserPreferencesAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public RoutingService createRoutingService(ServiceRegistry registry) {
        return new RoutingAdapter(this.actionHost, registry);
    }

    @Override
    public InstantMessagingService createInstantMessagingService(ServiceRegistry registry) {
        return new ImServiceAdapter(this.actionHost, registry);
    }

    @Override
    public SessionService createEventSessionService(SessionIdProvider sessionIdProvider, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // Both session methods build LocatorRestAdapter. This one uses the constructor led by the
        // SessionIdProvider, and createSessionService uses the one without it.
        return new LocatorRestAdapter(sessionIdProvider, registry, factory, this.actionHost);
    }

    @Override
    public InstantMessagingService createHttpInstantMessagingService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        return new InstantMessagingRestAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public PresenceService createHttpPresenceService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // HTTP presence uses PresenceRestAdapter, and the registry form uses PresenceAdapter.
        return new PresenceRestAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public MobileService createMobileService(ServiceRegistry registry) {
        // Servers from version 7.3 on get the newer adapter
        if (com.lorrero.ics_frk.application.MyIcContext.getConfiguration().getApplicationData().getServerVersion() >= 7.3f) {
            // The version is read on each call, so the choice follows the configuration current at
            // that moment. A configured 8.0 lands here, and 7.0 falls through to
            // LegacyMobileAdapter.
            return new MobileAdapter(this.actionHost, registry);
        }
        return new LegacyMobileAdapter(this.actionHost, registry);
    }

    @Override
    public XmlPhoneService createXmlPhoneService(ServiceRegistry registry) {
        return new XmlPhoneAdapter(this.actionHost, registry);
    }

    @Override
    public FilteringService createFilteringService(ServiceRegistry registry) {
        return new FilteringAdapter(this.actionHost, registry);
    }

    @Override
    public MessagingService createMessagingService(ServiceRegistry registry) {
        return new MessagingAdapter(this.actionHost, registry);
    }

    @Override
    public MessagingService createHttpMessagingService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // HTTP messaging uses RestMessagingAdapter, and createMessagingService uses
        // MessagingAdapter.
        return new RestMessagingAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public SessionService createSessionService(ServiceRegistry registry, IMyicHttpClientFactory factory) {
        return new LocatorRestAdapter(registry, factory, this.actionHost);
    }

    @Override
    public GroupService createHttpGroupService(FrameworkSession frameworkSession, ServiceRegistry registry, IMyicHttpClientFactory factory) {
        // GroupService is supplied by PrivacyRestAdapter.
        return new PrivacyRestAdapter(frameworkSession, registry, factory, this.actionHost);
    }

    @Override
    public OxoInstantMessagingService createOxoInstantMessagingService(ServiceRegistry registry) {
        return new OxoInstantMessagingAdapter(this.actionHost, registry);
    }

    /**
     * The returned adapter has to implement AdminService and, through it, TaggedService.
     */
    @Override
    public AdminService createAdminService(ServiceRegistry registry) {
        // Admin operations are served by IcsApiFrameworkServiceAdapter2009.
        return new IcsApiFrameworkServiceAdapter2009(this.actionHost, registry);
    }
}
