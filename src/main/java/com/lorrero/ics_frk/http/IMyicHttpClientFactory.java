/*
 * Hands out one HTTP client per server role, plus calls to reset all clients and shut down.
 */
package com.lorrero.ics_frk.http;

import com.neurospeech.wsclient.IHttpClient;

public interface IMyicHttpClientFactory {

    IHttpClient getMyICACSEVSHttpClient();

    IHttpClient getMyICEVSHttpClient();

    IHttpClient getMyICHttpClient();

    IHttpClient getServiceLocationHttpClient();

    void resetHttpClients();

    void shutDown();

}
