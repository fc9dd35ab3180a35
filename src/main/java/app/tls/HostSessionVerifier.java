/*
 * Contract for checking an SSL session against the host it was opened to, throwing SSLException to
 * reject it.
 */
package app.tls;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import org.apache.hc.core5.http.HttpHost;

public interface HostSessionVerifier {
    void verify(HttpHost host, SSLSession session) throws SSLException;
}
