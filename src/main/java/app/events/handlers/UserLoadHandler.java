/*
 * Fans one message out to the phone set, routing profile, IM and manager-assistant services
 * injected at construction. The map is never read. The configuration read from MyIcContext and the
 * manager check decide which services are called, and both are evaluated again on every call.
 */
package app.events.handlers;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionManager;
import com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService;
import com.lorrero.ics_frk.proxy.phoneset.PhoneSet;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;

import java.util.Map;

public class UserLoadHandler implements MessageHandler {

    private PhoneSet phoneSet;
    private ManagerAssistantService managerAssistantService;
    private ImSessionManager imSessionManager;
    private ImService imService;
    private RoutingProfileService routingProfileService;

    public UserLoadHandler(final PhoneSet phoneSet,
                           final ManagerAssistantService managerAssistantService,
                           final ImSessionManager imSessionManager,
                           final ImService imService,
                           final RoutingProfileService routingProfileService) {
        this.phoneSet = phoneSet;
        this.managerAssistantService = managerAssistantService;
        this.imSessionManager = imSessionManager;
        this.imService = imService;
        this.routingProfileService = routingProfileService;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        // The event summary is requested on every load. On an OXO node, the phone
        // set supplies routing and nomadic state and IM sessions stop. Otherwise the routing
        // profile resets and IM connects.
        phoneSet.requestEventSummary();
        // The node type is read from the global MyIcContext configuration on each call rather than
        // cached, so each message uses the current value.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            phoneSet.requestBasicRoutingState();
            phoneSet.requestNomadicState();
            imSessionManager.stop();
        } else {
            routingProfileService.reset();
            imService.connect();
        }
        // The filtering level is loaded only for managers, and this check runs after either
        // branch, whatever the node type.
        if (managerAssistantService.isManager()) {
            managerAssistantService.loadFilteringLevel();
        }
    }
}
