/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's HTTP client abstraction, which no
 * registry serves. The program implements it over httpclient5 (ics_frk/http/MyICHttpClient).
 */
package com.neurospeech.wsclient;

import java.io.Closeable;
import java.io.IOException;

import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.ClassicHttpRequest;

public interface IHttpClient extends Closeable {
   /** Sends the request and returns the response; the caller closes it. */
   CloseableHttpResponse execute(ClassicHttpRequest request) throws IOException;
}
