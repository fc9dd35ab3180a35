/*
 * Maps the app's XmlPhone calls onto the node's SOAP client: fetch reads the nomadic state, submit
 * logs in with home and fallback numbers, and delete logs out. Each request hands the client a
 * reply handler built from this adapter, the client and the caller's callback. deliverLoginResult
 * maps an AlcStatus to a result code so the inherited checkResponse can raise an
 * IcsServiceException, which deliverLoginError then reports. The client exists only after
 * createClient has run.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.XmlPhoneService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;

import com.lorrero.ice_ws.services.ServiceResult;
import com.lorrero.ice_ws.services.xmlphone.AlcStatus;
import com.lorrero.ice_ws.services.xmlphone.NomadLogin;
import com.lorrero.ice_ws.services.xmlphone.NomadicStateResult;
import com.lorrero.ice_ws.services.xmlphone.XmlPhoneClient;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

/**
 * Nomadic state over the node's XmlPhone SOAP service. Its replies carry an AlcStatus (code 0 is
 * success) instead of a result code, so they are turned into a result before the usual check.
 */
public class XmlPhoneAdapter extends AbstractIcsService implements XmlPhoneService {

    /**
     * Any other code, such as 1, becomes ERROR_UNEXPECTED in toServiceResult.
     */
    private static final int STATUS_OK = 0;

    /**
     * Null until createClient assigns it; every request method dereferences it.
     */
    private XmlPhoneClient service;

    public XmlPhoneAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.OXO_XML_PHONE, deviceIdentity);
    }

    @Override
    protected XmlPhoneClient createClient() {
        return this.service = new XmlPhoneClient();
    }

    @Override
    public void fetchXmlPhoneData(String id, ResultCallback<NomadicStateResult> resultCallback) {
        service.getNomadicState(id, new XmlPhoneGetCallback(this, service, resultCallback));
    }

    /**
     * Nomadic login: calls go to the home number, or to the fallback number.
     */
    @Override
    public void submitXmlPhoneData(String id, CompletionCallback completionCallback, String homeNumber,
            String fallbackNumber) {
        // The request carries the session id alongside both numbers; none of the three is checked
        // here.
        NomadLogin request = new NomadLogin();
        request.setSessionId(id);
        request.setHomeNumber(homeNumber);
        request.setFallbackNumber(fallbackNumber);
        service.nomadLogin(request, new XmlPhoneLoginCallback(this, service, completionCallback));
    }

    @Override
    public void deleteXmlPhoneData(String id, CompletionCallback completionCallback) {
        service.nomadLogout(id, new XmlPhoneLoginResultCallback(this, service, completionCallback));
    }

    static ServiceResult toServiceResult(XmlPhoneAdapter adapter, AlcStatus status) {
        ServiceResult result = new ServiceResult();
        // A null status or a null code counts as failure; only a code equal to 0 gives SUCCESS.
        boolean success = status != null && status.getCode() != null && status.getCode() == STATUS_OK;
        result.setResultCode(success ? ResultCode.SUCCESS.name() : ResultCode.ERROR_UNEXPECTED.name());
        // The label is kept even on success, and is null only when the status itself is missing.
        result.setComment(status == null ? null : status.getLabel());
        return result;
    }

    static void deliverLoginResult(XmlPhoneAdapter adapter, CompletionCallback callback, AlcStatus status) {
        IcsServiceException error = null;
        try {
            // A failed check throws, and the catch keeps the exception so the callback below is
            // still called exactly once.
            adapter.checkResponse(toServiceResult(adapter, status));
        } catch (IcsServiceException e) {
            error = e;
        }
        adapter.deliverLoginError(callback, error);
    }

    /**
     * A null error means success.
     */
    void deliverLoginError(CompletionCallback callback, IcsServiceException error) {
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverStateResult(XmlPhoneAdapter adapter, ResultCallback callback, NomadicStateResult result) {
        // The fully qualified name is needed because the imported ServiceResult is the SOAP type.
        // This path reports success with a null error.
        callback.onResult(new app.service.result.ServiceResult<>(null, result));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void deliverStateError(XmlPhoneAdapter adapter, ResultCallback callback, IcsServiceException error) {
        // The failure carries the exception and no state.
        callback.onResult(new app.service.result.ServiceResult<>(error, null));
    }
}
