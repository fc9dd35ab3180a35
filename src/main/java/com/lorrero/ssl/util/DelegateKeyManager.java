/*
 * Wraps the first X509KeyManager that the platform's default KeyManagerFactory builds over a given
 * key store, and forwards every alias, chain and private-key lookup to it. The only added
 * behaviour is a debug log when no certificate chain exists for an alias.
 */
package com.lorrero.ssl.util;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import app.logging.LoggerHolder;

public class DelegateKeyManager
  implements X509KeyManager
{
  private static final String TAG = "DelegateKeyManager";
  private X509KeyManager delegate;
  
  public DelegateKeyManager(KeyStore keyStore, String keyAlias, String password)
    throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
  {
    // The factory is initialised with one password, so every key entry in the store must be
    // protected by that same password, or init fails with UnrecoverableKeyException.
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, password.toCharArray());
    KeyManager[] keyManagers = kmf.getKeyManagers();
    if (keyManagers.length == 0) {
      throw new NoSuchAlgorithmException("no trust manager found");
    }
    // Only the first manager is used, and the cast assumes that the default algorithm yields X509
    // key managers.
    this.delegate = ((X509KeyManager)keyManagers[0]);
  }
  
  public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
  {
    return this.delegate.chooseClientAlias(keyType, issuers, socket);
  }
  
  public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
  {
    return this.delegate.chooseServerAlias(keyType, issuers, socket);
  }
  
  public X509Certificate[] getCertificateChain(String alias)
  {
    // A null chain, for example for an alias that is not in the store, is logged and still
    // returned as null.
    X509Certificate[] chain = this.delegate.getCertificateChain(alias);
    if (chain == null) {
      LoggerHolder.getLogger().debug("DelegateKeyManager", "looking for certificate chain by delegating : not found");
    }
    return chain;
  }
  
  public String[] getClientAliases(String keyType, Principal[] issuers)
  {
    return this.delegate.getClientAliases(keyType, issuers);
  }
  
  public PrivateKey getPrivateKey(String alias)
  {
    return this.delegate.getPrivateKey(alias);
  }
  
  public String[] getServerAliases(String keyType, Principal[] issuers)
  {
    return this.delegate.getServerAliases(keyType, issuers);
  }
}
