/*
 * Callbacks fired on a Basic 401, an unsupported auth scheme, or a certificate validation failure.
 */
package com.lorrero.ics_frk.http;

import java.security.cert.X509Certificate;

public interface IAuthorizationFailedNotifier {

    public void notifyAuthorizarionFailed(String label);

    public void notifyAuthorizationNotSupported();

    public void notifyUnknownCertificates(X509Certificate[] certificates);

}
