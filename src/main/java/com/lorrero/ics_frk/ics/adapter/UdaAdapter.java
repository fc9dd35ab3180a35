/*
 * Runs directory searches and attribute lookups through the IcsUda client, one asynchronous
 * request per operation, each with a reply handler holding this adapter, the client and the
 * caller's callback. The relay methods wrap outcomes for the caller: relayOutcome serves
 * completion-only operations, and the other three serve attribute names, attribute properties and
 * result pages. The client stored by createClient must exist before any request.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.UdaService;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsuda.AttributeProperties;
import com.lorrero.ice_ws.services.icsuda.FiltersGroup;
import com.lorrero.ice_ws.services.icsuda.IcsUdaClient;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.directory.SearchResultPage;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.util.Vector;

/**
 * Directory search over SOAP (IcsUda). One search runs at a time per session, so no search id is
 * sent: a search is started, its pages fetched with getUdaDirectory and stopped with deleteUda.
 */
public class UdaAdapter extends AbstractIcsService implements UdaService {

    private IcsUdaClient service;

    public UdaAdapter(IDeviceIdentity deviceIdentity, ServiceRegistry serviceRegistry) {
        super(serviceRegistry, IcsServiceTag.ICS_UDA, deviceIdentity);
    }

    @Override
    protected IcsUdaClient createClient() {
        return this.service = new IcsUdaClient();
    }

    @Override
    public void getUdaEntry(String id, String attributeName, ResultCallback<AttributeProperties> callback) {
        // Only the id and the attribute name are sent; the properties come back through
        // SingleValueReplyHandler.
        service.getAttributeProperties(id, attributeName, new SingleValueReplyHandler(this, service, callback));
    }

    /**
     * Starts a search with the filters, asking for the given attributes.
     */
    @Override
    public void assignUdaEntries(String id, FiltersGroup filters, Vector<String> attributes,
            CompletionCallback callback) {
        // The filters and requested attributes are sent as given; the two arguments after them are
        // left null, as in searchByFullName.
        service.search(id, null, filters, attributes, null, null, new SearchReplyHandler(this, service, callback));
    }

    @Override
    public void getUdaDirectory(String id, ResultCallback<SearchResultPage> callback) {
        // No paging arguments are sent: each call asks the client for the next results of the
        // search already started.
        service.getNextResults(id, null, new DirectoryEntryReplyHandler(this, service, callback));
    }

    @Override
    public void listUdaNames(String id, ResultCallback<Vector<String>> callback) {
        service.getAttributes(id, new ListReplyHandler(this, service, callback));
    }

    /**
     * Stops the running search.
     */
    @Override
    public void deleteUda(String id, CompletionCallback callback) {
        service.stopSearch(id, null, new StopSearchReplyHandler(this, service, callback));
    }

    /**
     * Starts a search by full name, asking for the given attributes.
     */
    @Override
    public void updateUdaEntries(String id, String fullName, Vector<String> attributes, CompletionCallback callback) {
        service.searchByFullName(id, null, fullName, attributes, null, null,
                new SearchByFullNameReplyHandler(this, service, callback));
    }

    void relayOutcome(CompletionCallback callback, IcsServiceException error) {
        // The error is wrapped as given, so a null error still yields a ServiceError object.
        callback.onResult(new ServiceError(error));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void relayAttributes(UdaAdapter adapter, ResultCallback callback, IcsServiceException error,
            Vector<String> attributes) {
        // The attribute list is replaced by null when an error is set, so the result holds either
        // the names or an error, never both.
        callback.onResult(new ServiceResult<>(error, error == null ? attributes : null));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void relayProperties(UdaAdapter adapter, ResultCallback callback, IcsServiceException error,
            AttributeProperties properties) {
        // The properties are cleared on error in the same way, so a failed lookup carries only the
        // error.
        callback.onResult(new ServiceResult<>(error, error == null ? properties : null));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void relayResults(UdaAdapter adapter, ResultCallback callback, IcsServiceException error,
            SearchResultPage page) {
        // Unlike the two methods above, this keeps the page even when an error is set.
        callback.onResult(new ServiceResult<>(error, page));
    }
}
