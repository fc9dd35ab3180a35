/*
 * Keeps two key stores, each backed by a file: a trust store of CA certificates saved with the
 * fixed DEFAULT_PASSWORD, and a key store for the client key entry saved with the caller's
 * password. On construction each store is loaded from its file, or created empty in memory when
 * the file is missing or unreadable; a new trust store is seeded from the JVM trust store. Every
 * add rewrites the whole store to its file, and reset deletes both files and builds fresh stores,
 * replacing the objects the getters return.
 */
package com.lorrero.ssl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Enumeration;

import app.logging.LoggerHolder;

public class KeyStoreManager {
  private static final String CERT_TYPE = "X.509";
  private static final String ALIAS_FORMAT = "certalias_%d";
  private static final String INDEX_FORMAT = "%d";
  private static final String TAG = "SSLKeyStores";
  /**
   * Protects only the trust store file; the key store uses the password given to the constructor.
   */
  private static final char[] DEFAULT_PASSWORD = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
  private String password;
  private KeyStore androidTrustStore = null;
  private KeyStore keyStore = null;
  
  private File androidTrustFile;
  private File keyStoreFile;
  
  public KeyStoreManager(File keyStoreDirectory, String androidTrustFilePath, String keyStoreFilePath, String password) throws SSLInitException {
    this.password = password;
    this.androidTrustFile = new File(keyStoreDirectory, androidTrustFilePath);
    this.keyStoreFile = new File(keyStoreDirectory, keyStoreFilePath);
    initialize();
  }
  
  /**
   * Aliases are numbered from the current entry count, so existing entries keep theirs: a store
   * with 3 entries and format "%d" gets "3" and "4" for two new certificates. Opening the output
   * stream truncates the file, and store then writes the full in-memory store back; any failure is
   * wrapped in SSLInitException.
   */
  private void writeCertificates(KeyStore keyStore, File keyStoreFile, Certificate[] certificates, char[] password, String aliasFormat)
    throws SSLInitException {
    LoggerHolder.getLogger().debug("SSLKeyStores", "addCertificate");
    FileOutputStream fileStream = null;
    try {
      fileStream = new FileOutputStream(keyStoreFile);
      
      int certificateIndex = keyStore.size();
      for (int i = 0; i < certificates.length; i++) {
        int indexPlusOffset = certificateIndex + i;
        String alias = String.format(aliasFormat, new Object[] {Integer.valueOf(indexPlusOffset) });
        keyStore.setCertificateEntry(alias, certificates[i]);
      }
      
      keyStore.store(fileStream, password);
      
    } catch (Exception e) {
      throw new SSLInitException(e);
    } finally {
      if (fileStream != null) {
        try {
          fileStream.close();
        } catch (IOException e) {
          LoggerHolder.getLogger().error("SSLKeyStores", "error closing stream");
        }
      }
    }
  }
  
  /**
   * The alias always comes from index 1, so with "certalias_%d" it is "certalias_1". The entry is
   * protected with this.password while the password parameter protects the file; the one caller
   * passes the same value, which DelegateKeyManager needs in order to read the key.
   */
  private void storeKeyEntry(KeyStore keyStore, File keyStoreFile, Certificate[] chain, Key wrappedKey, char[] password, String aliasFormat) throws SSLInitException {
    FileOutputStream fileStream = null;
    try {
      fileStream = new FileOutputStream(keyStoreFile);
      
      keyStore.setKeyEntry(String.format(aliasFormat, new Object[] {Integer.valueOf(1) }), wrappedKey, this.password.toCharArray(), chain);
      keyStore.store(fileStream, password);
    } catch (Exception e) {
      throw new SSLInitException(e);
    } finally {
      if (fileStream != null) {
        try {
          fileStream.close();
        } catch (IOException closeException) {}
      }
    }
  }
  
  /**
   * Removes the earlier client entry before a new one is written; errors are only logged, so
   * adding a client certificate goes on even if this step fails.
   */
  private void clearClientCertificate()
  {
    try {
      Certificate certificate = this.keyStore.getCertificate(String.format("certalias_%d", new Object[] {Integer.valueOf(1) }));
      if (certificate != null) {
        LoggerHolder.getLogger().info("MyIC", "We have to delete current certificate in KeyStore");
        FileOutputStream fileStream = new FileOutputStream(this.keyStoreFile);
        try {
          this.keyStore.deleteEntry(String.format("certalias_%d", new Object[] {Integer.valueOf(1) }));
          this.keyStore.store(fileStream, this.password.toCharArray());
        } finally {
          fileStream.close();
        }
      }
    } catch (Exception e) {
      LoggerHolder.getLogger().error("SSLKeyStores", "Unable to clear key store", e);
    }
  }
  
  private KeyStore loadSystemTrustStore()
  {
    try
    {
      // When the property is unset, new File(null) throws NullPointerException, which the catch
      // below turns into a null result; a missing or unloadable file also gives null.
      String storePath = System.getProperty("javax.net.ssl.trustStore");
      
      File storeFile = new File(storePath);
      if (!storeFile.exists()) {
        return null;
      }
      KeyStore systemKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      
      boolean loadResult = loadStore(storeFile, systemKeyStore, null);
      if (loadResult) {
        return systemKeyStore;
      }
    }
    catch (Exception loadException) {}
    
    return null;
  }
  
  private void initialize() throws SSLInitException
  { // load or create the trust store and the key store
    this.androidTrustStore = openKeyStore(this.androidTrustFile, DEFAULT_PASSWORD, true);
    
    this.keyStore = openKeyStore(this.keyStoreFile, this.password.toCharArray(), false);
  }
  
  /**
   * Returns the store loaded from the file or, when the file is missing or cannot be read with the
   * given password, a new empty store that exists only in memory until the next write saves it.
   * Fails only if no store instance can be created or even the empty load fails.
   */
  private KeyStore openKeyStore(File keyStoreFile, char[] password, boolean copySystemTrust) throws SSLInitException {
    LoggerHolder.getLogger().verbose("SSLKeyStores", "initializeKeyStore");
    KeyStore keyStore = null;
    
        
    try {
      keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    } catch (KeyStoreException kse) {
      throw new SSLInitException("Unable to create store", kse);
    }
    boolean loadResult = loadStore(keyStoreFile, keyStore, password);
    if (!loadResult) {
      LoggerHolder.getLogger().verbose("SSLKeyStores", "loadEmptyStore");
      loadResult = createEmptyStore(keyStore, copySystemTrust);
    }
    
    if (!loadResult) {
      throw new SSLInitException("Unable to initialize store");
    }
    
    return keyStore;
  }
  
  /**
   * copySystemTrust is true only for the trust store, so a fresh trust store starts with the JVM's
   * CA certificates; if no system store loads, copyCertificates logs and the store stays empty.
   */
  private boolean createEmptyStore(KeyStore keyStore, boolean copySystemTrust) { 
    try { 
      keyStore.load(null);// initialize an empty store
    }
    catch (Exception e) { 
      return false;
    } 
    if (copySystemTrust) { 
      LoggerHolder.getLogger().info("MyIC", "Recopy Android CA trust store");
      KeyStore systemKeyStore = loadSystemTrustStore();
      copyCertificates(keyStore, systemKeyStore);
    }
    return true;
  }
  
  /**
   * Returns false instead of throwing when the file is absent or the load fails for any reason,
   * such as a wrong password or a corrupt file; the stream is closed in every case.
   */
  private boolean loadStore(File keyStoreFile, KeyStore keyStore, char[] password) {
    boolean result = true;
    FileInputStream fileStream = null;
    try {
      if (!keyStoreFile.exists()) {
        return false;
      }
      
      fileStream = new FileInputStream(keyStoreFile);
      keyStore.load(fileStream, password);
      LoggerHolder.getLogger().verbose("SSLKeyStores", "LOAD OK");
    }
    catch (Exception e) {
      result = false;
    }
    finally
    {
      if (fileStream != null) {
        try {
          fileStream.close();
        } catch (IOException closeException) {}
      }
    }
    if (result) {
      LoggerHolder.getLogger().verbose("SSLKeyStores", "loadExistingStore OK");
    }
    
    return result;
  }
  
  /**
   * Copies only trusted-certificate entries of type X.509 and keeps their aliases; key entries are
   * skipped. A KeyStoreException ends the copy quietly, leaving whatever was copied so far.
   */
  private void copyCertificates(KeyStore dest, KeyStore src) {
    if ((src == null) || (dest == null)) {
      LoggerHolder.getLogger().warn("MyIC", "keyStoreSrc or Dest is null");
      return;
    }
    try {
      Enumeration<String> it = src.aliases();
      while (it.hasMoreElements()) {
        String alias = it.nextElement();
        if (src.isCertificateEntry(alias)) {
          Certificate cert = src.getCertificate(alias);
          if (cert.getType().equals("X.509")) {
            dest.setCertificateEntry(alias, cert);
          }
        }
      }
    }
    catch (KeyStoreException keyStoreException) {}
  }
  
  public void addClientCertificate(Certificate[] certs, Key key)
    throws SSLInitException {
    // Clearing first drops any earlier client certificate, and the new key entry then lands on
    // certalias_1 again.
    clearClientCertificate();
    storeKeyEntry(this.keyStore, this.keyStoreFile, certs, key, this.password.toCharArray(), "certalias_%d");
  }
  
  public void addTrustedCertificate(Certificate[] certs)
    throws SSLInitException {
    LoggerHolder.getLogger().info("SSLKeyStores", "addCertificateInTrustStore");
    // Aliases here are plain numbers continuing from the trust store's entry count, which after a
    // fresh start includes all the copied system certificates.
    writeCertificates(this.androidTrustStore, this.androidTrustFile, certs, DEFAULT_PASSWORD, "%d");
  }
  
  public void reset()
    throws SSLInitException { // delete both store files and reload the stores
    if (this.keyStoreFile.exists()) {
      this.keyStoreFile.delete();
    }
    if (this.androidTrustFile.exists()) {
      this.androidTrustFile.delete();
    }
    
    // Rebuilds both stores in memory, reseeding the trust store from the system store; nothing is
    // written to disk until the next add. Callers must fetch the stores again, since the old
    // objects are replaced.
    initialize();
  }
  
  public KeyStore getKeyStore() {
    return this.keyStore;
  }
  
  public String getPassword() {
    return this.password;
  }
  
  public KeyStore getTrustStore() {
    return this.androidTrustStore;
  }
}
