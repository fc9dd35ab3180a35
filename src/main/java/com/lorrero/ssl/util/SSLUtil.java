/*
 * Static entry point holding one process-wide SecurityContext: init creates it once and builds its
 * TLS context. The other methods, apart from generatePassword, forward to it and throw
 * IllegalStateException if init has not run.
 */
package com.lorrero.ssl.util;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import app.logging.LoggerHolder;

public class SSLUtil {
  private static SecurityContext context = null;
  private static final int PASSWORD_LENGTH = 12;
  private static final SecureRandom RANDOM = new SecureRandom();
  
  public static void addTrustedCertificate(X509Certificate[] chain) throws SSLInitException {
    LoggerHolder.getLogger().debug("SSLUtil", "addTrustedCertificate");
    getContext().addTrustedCertificates(chain);
  }
  
  public static void addListener(ConfigListener listener) {
    getContext().addListener(listener);
  }
  
  /**
   * Each of the 12 characters first picks a class with equal odds, then a character within it:
   * choice 0 gives ASCII digits from 48, choice 1 lowercase from 97, choice 2 uppercase from 65.
   * For example, choice 1 with nextDouble 0.5 gives 97 + 13 = 110, 'n'. Since nextDouble is below
   * 1.0, choice is always 0 to 2.
   */
  public static String generatePassword() {
    char[] password = new char[PASSWORD_LENGTH];
    for (int i = 0; i < PASSWORD_LENGTH; i++) {
      int choice = (int)(RANDOM.nextDouble() * 3.0D);
      int valEnd = 0;
      int val = 65;
      switch (choice) {
      case 0: 
        valEnd = 10;
        val = 48;
        break;
      case 1: 
        valEnd = 26;
        val = 97;
        break;
      case 2: 
        valEnd = 26;
        val = 65;
      }
      
      int rand = (int)(RANDOM.nextDouble() * valEnd);
      val += rand;
      password[i] = ((char)val);
    }
    return new String(password);
  }
  
  public static SecurityContext getContext() {
    SecurityContext ctx = context;
    if (ctx == null) {
      throw new IllegalStateException("SSL not initialized");
    }
    return ctx;
  }
  /**
   * Returns the last server chain handed to the trust manager, not the stored trusted
   * certificates; null if no server has been checked since the last refresh.
   */
  public static X509Certificate[] getTrustedCertificates() {
    return getContext().getNotValidCertificateChain();
  }
  
  public static void init(File keyStoreDir, String clientCertificatePassword) throws SSLInitException {
    if (context != null) {
      throw new IllegalStateException("SSL already initialized");
    }
    context = new SecurityContext(keyStoreDir, clientCertificatePassword);
    context.initSSLContext();
  }
  
  public static void notifyListeners(X509Certificate[] chain) {
    getContext().notifyListeners();
  }
  
  public static void removeAllListeners() {
    getContext().clearListeners();
  }
  
  public static void removeListener(ConfigListener listener) {
    getContext().removeListener(listener);
  }
}
