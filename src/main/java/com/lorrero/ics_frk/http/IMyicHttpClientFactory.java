package com.lorrero.ics_frk.http;

import com.neurospeech.wsclient.c_2;

/**
 * Supplies one shared client per server role; resetHttpClients rebuilds all of them.
 */
public interface IMyicHttpClientFactory {

    c_2 getMyICACSEVSHttpClient();

    c_2 getMyICEVSHttpClient();

    c_2 getMyICHttpClient();

    c_2 getServiceLocationHttpClient();

    void resetHttpClients();

    void shutDown();

}
