/*
 * Reads and sets manager-assistant filtering levels and lists a user's assistants through the SOAP
 * client made in createClient. Each request carries a handler holding this adapter, the client and
 * the caller's callback. The package-level deliver methods turn a server error and value into the
 * ServiceResult or ServiceError that the caller's callback takes.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.FilteringService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsmanagerassistanticm.ManagerAssistantService;
import com.lorrero.ice_ws.types.FilteringLevel;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * Manager-assistant filtering over SOAP (IcsManagerAssistant). A null manager stands for the
 * session's own user.
 */
public class FilteringAdapter extends AbstractIcsService implements FilteringService {

    /**
     * Set only in createClient; all three requests use it without a null check.
     */
    private ManagerAssistantService service;

    public FilteringAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_MANAGER_ASSISTANT, deviceIdentity);
    }

    @Override
    protected ManagerAssistantService createClient() {
        return this.service = new ManagerAssistantService();
    }

    @Override
    public void getFilteringLevel(String id, String manager, ResultCallback<FilteringLevel> callback) {
        service.getFilteringLevel(id, manager, new FilterLevelCallback(this, service, callback));
    }

    /**
     * The assistants of the session's user.
     */
    @Override
    public void listFilterRules(String id, ResultCallback<Vector<String>> callback) {
        service.getAssistants(id, null, new StringListCallback(this, service, callback));
    }

    @Override
    public void setFilteringLevel(String id, String manager, String assistant, FilteringLevel filteringLevel,
            CompletionCallback callback) {
        // The level goes as its enum constant name, so the server must accept the same spelling. A
        // null level stays null rather than throwing from name().
        service.setFilteringLevel(id, manager, assistant, filteringLevel == null ? null : filteringLevel.name(),
                new ServiceAckCallback(this, service, callback));
    }

    void deliverAck(CompletionCallback callback, IcsServiceException error) {
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverFilterLevel(FilteringAdapter adapter, ResultCallback callback, IcsServiceException error,
            FilteringLevel level) {
        callback.onResult(new ServiceResult<>(error, level));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverStringList(FilteringAdapter adapter, ResultCallback callback, Vector<String> values,
            IcsServiceException error) {
        callback.onResult(new ServiceResult<>(error, values));
    }
}
