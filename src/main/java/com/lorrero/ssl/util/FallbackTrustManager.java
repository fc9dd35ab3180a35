/*
 * Validates server certificate chains with a primary trust manager and, only when that one rejects
 * a chain, with a fallback one, so a chain passes if either manager accepts it. The latest chain
 * offered is kept for later inspection.
 */
package com.lorrero.ssl.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class FallbackTrustManager implements X509TrustManager {
  private final X509TrustManager primary;
  private final X509TrustManager fallback;
  /**
   * Written on every server check before validation runs, so it holds the chain even when both
   * managers rejected it; null until the first check.
   */
  private X509Certificate[] lastChain;
  
  public FallbackTrustManager(X509TrustManager primary, X509TrustManager fallback) {
    this.primary = primary;
    this.fallback = fallback;
  }
  
  public X509Certificate[] getLastChain() {
    return this.lastChain;
  }
  
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // Only server authentication is handled by this manager.
    throw new UnsupportedOperationException();
  }
  
  // remembers the chain, then asks the fallback manager when the primary one rejects it
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    this.lastChain = chain;
    try {
      this.primary.checkServerTrusted(chain, authType);
    } catch (CertificateException e) {
      this.fallback.checkServerTrusted(chain, authType);
    }
  }
  
  public X509Certificate[] getAcceptedIssuers() {
    throw new UnsupportedOperationException();
  }
}
