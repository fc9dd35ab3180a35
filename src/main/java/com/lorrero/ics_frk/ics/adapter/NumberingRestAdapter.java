/*
 * Fetches the user's dialing rule with one asynchronous IcsNumbering request: getNumberingPlan
 * sends it and returns at once, with a NumberingCallback built for that request. notifyResult
 * wraps an error and a rule into a single ServiceResult for the caller. The client kept in service
 * comes from createClient, which must have run before the first request.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.NumberingService;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsnumbering.DialingRule;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

/**
 * Numbering service; despite the name it runs over SOAP (IcsNumbering).
 */
public class NumberingRestAdapter extends AbstractIcsService implements NumberingService {

    private com.lorrero.ice_ws.services.icsnumbering.NumberingService service;

    public NumberingRestAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_NUMBERING, deviceIdentity);
    }

    @Override
    protected com.lorrero.ice_ws.services.icsnumbering.NumberingService createClient() {
        return this.service = new com.lorrero.ice_ws.services.icsnumbering.NumberingService();
    }

    @Override
    public void getNumberingPlan(String id, ResultCallback<DialingRule> callback) {
        service.getDialingRule(id, new NumberingCallback(this, service, callback));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void notifyResult(NumberingRestAdapter adapter, ResultCallback callback, IcsServiceException error,
            DialingRule rule) {
        // The rule is passed along even when error is set, so the result carries whatever rule it
        // was given next to the error.
        callback.onResult(new ServiceResult<>(error, rule));
    }
}
