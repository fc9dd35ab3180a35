/*
 * Callback that edits SSLParameters in place, dropping the protocols and cipher suites that the
 * HttpCore TLS and TlsCiphers helpers classify as weak.
 */
package app.tls;

import javax.net.ssl.SSLParameters;

import org.apache.hc.core5.function.Callback;
import org.apache.hc.core5.http.ssl.TLS;
import org.apache.hc.core5.http.ssl.TlsCiphers;

public final class SslParametersCustomizer implements Callback<SSLParameters> {
    @Override
    public void execute(SSLParameters sslParameters) {
        sslParameters.setProtocols(TLS.excludeWeak(sslParameters.getProtocols()));
        sslParameters.setCipherSuites(TlsCiphers.excludeWeak(sslParameters.getCipherSuites()));
    }
}
