/*
 * Static helper that joins a host and a port into an http URL string, without validation or
 * encoding.
 */
package com.lorrero.ics_frk.proxy.telephony;

public final class ProxyUrls {
    private ProxyUrls() { throw new UnsupportedOperationException(); }

    public static String buildUrl(final String host, final String port) {
        return "http://" + host + ":" + port;
    }
}
