/*
 * Checked exception raised when a key store, a trust or key manager, or the TLS context cannot be
 * loaded, written or built.
 */
package com.lorrero.ssl.util;

public class SSLInitException extends Exception {
	private static final long serialVersionUID = -3166697349888492136L;

public SSLInitException() {
    super();
  }
  
  public SSLInitException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public SSLInitException(String message) {
    super(message);
  }
  
  public SSLInitException(Throwable cause) {
    super(cause);
  }
}
