/*
 * Signals an HTTP 504 response, thrown by MyICHttpClient's status handling.
 */
package com.lorrero.ics_frk.http;

import org.apache.hc.client5.http.ClientProtocolException;

public class GatewayTimeoutException extends ClientProtocolException {

    private static final long serialVersionUID = -6572012008948462636L;

}
