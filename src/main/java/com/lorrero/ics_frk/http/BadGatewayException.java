/*
 * Signals an HTTP 502 response, thrown by MyICHttpClient's status handling.
 */
package com.lorrero.ics_frk.http;

import org.apache.hc.client5.http.ClientProtocolException;

public class BadGatewayException extends ClientProtocolException {

    private static final long serialVersionUID = 2739061636925614258L;

}
