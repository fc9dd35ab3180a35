/*
 * An SSLException subtype whose only constructor requires both a message and the underlying cause.
 */
package com.lorrero.ics_frk.http;

import javax.net.ssl.SSLException;

public class SSLUnknownCertificateException extends SSLException {

    private static final long serialVersionUID = -4045689503079560242L;

    public SSLUnknownCertificateException( String message, Throwable cause ) {
        super( message, cause );
    }
}
