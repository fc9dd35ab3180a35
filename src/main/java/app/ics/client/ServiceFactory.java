/*
 * Declares how the client gets each ICS service object. Methods take one of two argument sets: a
 * ServiceRegistry alone, or, in the methods named Http, the registry plus a FrameworkSession and
 * an IMyicHttpClientFactory. Supervision, call log, routing management, presence, instant
 * messaging and messaging services can be made either way, so the caller picks the method by which
 * arguments it holds. Access, Http, telephony, user settings and group services come only in the
 * HTTP form. Numbering, callback, event summary, profile list, locator, contact profile, Uda,
 * routing, mobile, xml phone, filtering, Oxo messaging and admin services take the registry only.
 */
package app.ics.client;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.framework.SessionIdProvider;

public interface ServiceFactory {
    /**
     * The registry-only counterpart is createSupervisionService; both return the same
     * SupervisionService type.
     */
    SupervisionService createHttpSupervisionService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    NumberingService createNumberingService(ServiceRegistry serviceRegistry);

    SupervisionService createSupervisionService(ServiceRegistry serviceRegistry);

    AccessService createHttpAccessService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    CallbackService createCallbackService(ServiceRegistry serviceRegistry);

    HttpService createHttpService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    EventSummaryService createEventSummaryService(ServiceRegistry serviceRegistry);

    TelephonyService createHttpTelephonyService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    UserProfileListService createUserProfileListService(ServiceRegistry serviceRegistry);

    LocatorService createLocatorService(ServiceRegistry serviceRegistry);

    CallLogService createCallLogService(ServiceRegistry serviceRegistry);

    RoutingManagementService createHttpRoutingManagementService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    PresenceService createPresenceService(ServiceRegistry serviceRegistry);

    ContactProfileService createContactProfileService(ServiceRegistry serviceRegistry);

    /**
     * Gives the same CallLogService type as createCallLogService, built from the HTTP argument
     * set.
     */
    CallLogService createHttpCallLogService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    RoutingManagementService createRoutingManagementService(ServiceRegistry serviceRegistry);

    UdaService createUdaService(ServiceRegistry serviceRegistry);

    UserSettingsService createHttpUserSettingsService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    RoutingService createRoutingService(ServiceRegistry serviceRegistry);

    InstantMessagingService createInstantMessagingService(ServiceRegistry serviceRegistry);

    /**
     * Takes a SessionIdProvider in place of a FrameworkSession. createSessionService makes the
     * same SessionService type from the registry and HTTP client factory alone.
     */
    SessionService createEventSessionService(SessionIdProvider sessionIdProvider, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    InstantMessagingService createHttpInstantMessagingService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    PresenceService createHttpPresenceService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    /**
     * Takes only the registry, so any choice between implementations is made inside the
     * implementing class.
     */
    MobileService createMobileService(ServiceRegistry serviceRegistry);

    XmlPhoneService createXmlPhoneService(ServiceRegistry serviceRegistry);

    FilteringService createFilteringService(ServiceRegistry serviceRegistry);

    MessagingService createMessagingService(ServiceRegistry serviceRegistry);

    MessagingService createHttpMessagingService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    SessionService createSessionService(ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    GroupService createHttpGroupService(FrameworkSession frameworkSession, ServiceRegistry serviceRegistry, IMyicHttpClientFactory iMyicHttpClientFactory);

    OxoInstantMessagingService createOxoInstantMessagingService(ServiceRegistry serviceRegistry);

    /**
     * Unlike the callback-based RoutingService, the AdminService returned here works by blocking
     * calls that may throw IcsServiceException.
     */
    AdminService createAdminService(ServiceRegistry serviceRegistry);
}
