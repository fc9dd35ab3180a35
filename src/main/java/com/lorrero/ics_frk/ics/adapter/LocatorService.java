/*
 * Asks a locator server which services exist for a user and where they are. searchLocators wraps
 * the user id in a Requester, points the SOAP client at the given URL and sends the request with a
 * LocatorListener holding this adapter, the client and the callback. reportResponse and
 * reportFailure turn the outcome into a ServiceResult of service locations.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icslocator.GetServicesLocationResponse;
import com.lorrero.ice_ws.services.icslocator.IcsLocatorService;
import com.lorrero.ice_ws.services.icslocator.Requester;
import com.lorrero.ice_ws.services.icslocator.RequesterId;
import com.lorrero.ice_ws.services.icslocator.ServiceLocation;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.neurospeech.wsclient.SoapService;

import java.util.Vector;

/**
 * Locator service over SOAP (IcsLocator). Each search goes to the locator URL it is given, which
 * the registry builds from the user's addresses; the reply lists the services and their URLs.
 */
public class LocatorService extends AbstractIcsService implements app.ics.client.LocatorService {

    private IcsLocatorService service;

    public LocatorService(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_LOCATOR, deviceIdentity);
    }

    @Override
    protected IcsLocatorService createClient() {
        // Built on the static SoapService.httpClient, so this client shares that HTTP client with
        // any other code using it.
        return this.service = new IcsLocatorService(SoapService.httpClient);
    }

    /**
     * forceRefresh and the locator path kind change nothing in the request itself.
     */
    @Override
    public void searchLocators(String locatorUrl, String userId, ResultCallback<Vector<ServiceLocation>> callback,
            boolean forceRefresh, boolean oxoLocatorPath) {
        RequesterId requesterId = new RequesterId();
        requesterId.setValue(userId);
        Requester requester = new Requester();
        requester.setRequesterId(requesterId);
        // The URL is set on the one client this adapter holds, so it must be set before the
        // request, and each search overwrites the URL a previous one left.
        service.setUrl(locatorUrl);
        service.getServicesLocation(requester, null, null, null, new LocatorListener(this, service, callback));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void reportFailure(LocatorService adapter, ResultCallback callback, Exception failure) {
        // Any exception, not only a server error, reaches the caller wrapped in an
        // IcsServiceException with a null value.
        callback.onResult(new ServiceResult<>(new IcsServiceException(failure), null));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void reportResponse(LocatorService adapter, ResultCallback callback, GetServicesLocationResponse response) {
        IcsServiceException error = null;
        try {
            adapter.checkResponse(response);
        } catch (IcsServiceException e) {
            error = e;
        }
        // Locations are read only when checkResponse passed. After a failed check the value is
        // null and the caught exception is the error.
        callback.onResult(new ServiceResult<>(error, error == null ? response.getLocations() : null));
    }
}
