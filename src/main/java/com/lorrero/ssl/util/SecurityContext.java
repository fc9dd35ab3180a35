/*
 * Builds and rebuilds the TLS SSLContext from the two stores of a KeyStoreManager. The constructor
 * opens the stores and creates trust and key managers, but getSslContext stays null until
 * initSSLContext runs. Installing a PKCS12 file, adding trusted certificates or clearing storage
 * first writes the stores; refresh then rebuilds the managers and a new SSLContext and notifies
 * listeners on a new thread. Listener calls lock the list itself, apart from the lock on this
 * object that guards manager rebuilding.
 */
package com.lorrero.ssl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.logging.LoggerHolder;
import com.lorrero.myic.util.StringUtils;

public class SecurityContext {
  private static final String TAG = "SecurityContext";
  private static final String PROTOCOL = "TLS";
  private static final String CLIENT_ALIAS = "myic_alias";
  private static final String KEY_STORE_FILE = ".file1";
  private static final String TRUST_STORE_FILE = ".file2";
  private final List<ConfigListener> listeners = new ArrayList();
  /**
   * Volatile so that getSslContext sees the newest context without locking; each rebuild replaces
   * it with a new object.
   */
  private volatile SSLContext sslContext;
  private KeyStoreManager keyStores = null;
  private TrustManager[] trustManagers = null;
  private KeyManager[] keyManagers = null;
  /**
   * The same object as the only entry of trustManagers, kept with its own type so that the last
   * server chain can be read.
   */
  private FallbackTrustManager trustManager = null;
   
  SecurityContext(File keyStoreDir, String clientPassword) throws SSLInitException {
    this.keyStores = new KeyStoreManager(keyStoreDir, KEY_STORE_FILE, TRUST_STORE_FILE, clientPassword);
    this.trustManagers = createTrustManagers();
    this.keyManagers = createKeyManagers();
  }
  
  /**
   * Skips a certificate whose subject DN string equals the client certificate's, so the client's
   * own certificate is not also added as trusted.
   */
  private void addTrustCertificate(List<Certificate> certsList, String clientCertificateSubject, Certificate crt) {
    X509Certificate j2seCert = (X509Certificate)crt;
    String subject = j2seCert.getSubjectDN().toString();
    if (clientCertificateSubject.equals(subject)) {
      LoggerHolder.getLogger().verbose("SecurityContext", "This one is the client certificate ; " + subject);
    } else {
      LoggerHolder.getLogger().verbose("SecurityContext", "Adding trust certificate ; " + subject);
      certsList.add(crt);
    }
  }
  
  private synchronized KeyManager[] createKeyManagers()
    throws SSLInitException {
    try { 
      KeyManager[] keyManagers = new KeyManager[1];
     
      // The factory reads keys with the key store's password, which KeyStoreManager also uses to
      // protect the stored client key.
      DelegateKeyManager delegateKeyManager = new DelegateKeyManager(this.keyStores.getKeyStore(), CLIENT_ALIAS, this.keyStores.getPassword());
      keyManagers[0] = delegateKeyManager;
      
      return keyManagers;
    } catch (Exception e) {
      throw new SSLInitException(e);
    }
  }
  
  private synchronized TrustManager[] createTrustManagers()
    throws SSLInitException
  {
    try
    {
      // Initialising with a null key store gives the JVM's default trust anchors; this manager is
      // tried first, and the app trust store only when it rejects a chain.
      TrustManagerFactory vmTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      
      vmTrustManagerFactory.init((KeyStore)null);
      X509TrustManager jvmTrustManager = (X509TrustManager)vmTrustManagerFactory.getTrustManagers()[0];
      
      TrustManagerFactory androidTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      androidTrustManagerFactory.init(this.keyStores.getTrustStore());
      
      X509TrustManager androidTrustManager = (X509TrustManager)androidTrustManagerFactory.getTrustManagers()[0];
      
      FallbackTrustManager fallbackTrustManager = new FallbackTrustManager(jvmTrustManager, androidTrustManager);
      // Because this field is replaced on every rebuild, the remembered last chain starts over as
      // null.
      this.trustManager = fallbackTrustManager;
      return new TrustManager[] { fallbackTrustManager };
    }
    catch (Exception e) {
      throw new SSLInitException(e);
    }
  }
  
  /**
   * Runs the callbacks on a new thread per call so the caller is not blocked. The list is copied
   * under its lock and iterated outside it, so a listener may add or remove listeners from inside
   * its callback.
   */
  private void fireListeners(final boolean isCertificateAdd) {
    new Thread(new Runnable()
    {
      public void run() {
        ConfigListener[] arrayListener;
        List<ConfigListener> list = SecurityContext.this.listeners;
        synchronized (list) {
          arrayListener = list.toArray(new ConfigListener[0]);
        }
        
        LoggerHolder.getLogger().verbose("SecurityContext", "fire SSLConfiguration changed : certificated added " + isCertificateAdd);
        for (ConfigListener listener : arrayListener) {
          if (isCertificateAdd) {
            listener.onCertificateAdded();
          } else {
            listener.onConfigChanged();
          }
        }
      }
    }).start();
  }
  
  /**
   * Returns the first alias holding a key entry, in the store's enumeration order, or an empty
   * string when there is none; the caller tests the result with StringUtils.isEmpty.
   */
  private String findKeyAlias(KeyStore keyStore) throws KeyStoreException { 
    Enumeration<String> it = keyStore.aliases();
    String privateKeyAlias = "";
    while (it.hasMoreElements()) {
      String testKeyAlias = it.nextElement();
      if (keyStore.isKeyEntry(testKeyAlias)) {
        privateKeyAlias = testKeyAlias;
        break;
      }
    }
    return privateKeyAlias;
  }
  
  /**
   * Key managers are rebuilt only when isClientCertAdded is true, trust managers always. Both
   * rebuilds run under this object's lock, and initSSLContext then takes the same lock to read the
   * new arrays. Every caller passes true, so listeners get onCertificateAdded.
   */
  private void refresh(boolean isClientCertAdded) throws SSLInitException { 
    synchronized (this) {
      if (isClientCertAdded) {
        LoggerHolder.getLogger().verbose("SecurityContext", "update trust managers");
        this.keyManagers = createKeyManagers();
      }
      LoggerHolder.getLogger().verbose("SecurityContext", "update key managers");
      this.trustManagers = createTrustManagers();
    }
    // SSLContext instances handed out earlier keep the old managers; callers must fetch
    // getSslContext again.
    initSSLContext();
    fireListeners(true);
  }
  
  public void installClientCert(File certificateFile, String password) throws Exception {
    // The stream is closed even when installation throws.
    FileInputStream stream = new FileInputStream(certificateFile);
    try {
      installPkcs12(stream, password);
    } finally {
      stream.close();
    }
  }
  
  /**
   * Loads the PKCS12 data with one password used for both the file and the key. The first key
   * entry's certificate and key replace the stored client certificate; every other certificate,
   * from each alias's chain or its single certificate, goes to the trust store unless its subject
   * matches the client's. Example: one key entry with chain leaf, intermediate, root stores the
   * leaf as client certificate and adds intermediate and root as trusted. A certificate reachable
   * through several aliases is added once per occurrence.
   */
  public void installPkcs12(InputStream stream, String password)
    throws Exception {
    LoggerHolder.getLogger().verbose("SecurityContext", ">addClientCertificate");
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    

    LoggerHolder.getLogger().verbose("SecurityContext", "load");
    keyStore.load(stream, password.toCharArray());
    

    LoggerHolder.getLogger().verbose("SecurityContext", "PKCS12 Successfully READ !");
    String keyAlias = findKeyAlias(keyStore);
    
    Certificate[] chain = null;
    String clientCertificateSubject = "";
    
    if (!StringUtils.isEmpty(keyAlias)) {
      // Only the leaf certificate is kept with the key, so the stored chain has length 1.
      chain = new Certificate[] { keyStore.getCertificate(keyAlias) };
      
      Key key = keyStore.getKey(keyAlias, password.toCharArray());
      this.keyStores.addClientCertificate(chain, key);
      clientCertificateSubject = ((X509Certificate)chain[0]).getSubjectDN().toString();
    }

    List<Certificate> certifList = new ArrayList();

    Enumeration<String> it2 = keyStore.aliases();
    while (it2.hasMoreElements()) {
      String crtAlias = it2.nextElement();
      LoggerHolder.getLogger().verbose("SecurityContext", "* Alias=" + crtAlias);
      Certificate[] crtChain = keyStore.getCertificateChain(crtAlias);
      if ((crtChain == null) || (crtChain.length <= 0)) {
        LoggerHolder.getLogger().verbose("SecurityContext", "pkcs12 null or chain empty");
        Certificate cert2 = keyStore.getCertificate(crtAlias);
        if (cert2 != null) {
          LoggerHolder.getLogger().verbose("SecurityContext", "test cert available");
          addTrustCertificate(certifList, clientCertificateSubject, cert2);
        }
      } else {
        for (Certificate crt : crtChain) {
          addTrustCertificate(certifList, clientCertificateSubject, crt);
        }
      }
    }
    

    LoggerHolder.getLogger().verbose("SecurityContext", "Trust Certificate found ;" + certifList.size());
    
    
    // With no trust certificates the trust store file is not rewritten, but refresh still runs.
    if (certifList.size() > 0) {
      chain = new Certificate[certifList.size()];
      certifList.toArray(chain);
      this.keyStores.addTrustedCertificate(chain);
    }
    
    
    refresh(true);
  }
  
  public void addTrustedCertificates(Certificate[] chain)
    throws SSLInitException {
    LoggerHolder.getLogger().debug("SecurityContext", "addTrustedCertificate");
    
    KeyStoreManager manager = this.keyStores;
    if (manager == null) {
      throw new IllegalStateException("SSL not initialized");
    }
    
    manager.addTrustedCertificate(chain);
    refresh(true);
  }
  
  void addListener(ConfigListener listener) {
    synchronized (this.listeners) {
      if (!this.listeners.contains(listener)) {
        this.listeners.add(listener);
      }
    }
  }
  
  public void clearStorage() throws SSLInitException {
    KeyStoreManager manager = this.keyStores;
    if (manager == null) {
      return;
    }
    
    // Deletes and recreates both stores, with the trust store reseeded from the system store, then
    // rebuilds the managers and the context from the new store objects.
    manager.reset();
    refresh(true);
  }
  
  public X509Certificate[] getNotValidCertificateChain() {// returns the last chain presented by a server for validation
  FallbackTrustManager manager = this.trustManager;
    if (manager == null) {
      throw new IllegalStateException();
    }
    // Null until a server chain has been checked since the latest refresh.
    return manager.getLastChain();
  }
  
  public SSLContext getSslContext() {
    return this.sslContext;
  }
  
  public synchronized void initSSLContext() throws SSLInitException {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      // Uses a fresh SecureRandom for each context; the manager arrays are read under this
      // object's lock, so a concurrent refresh cannot swap them halfway.
      context.init(this.keyManagers, this.trustManagers, new SecureRandom());
      this.sslContext = context;
    } catch (Exception e) {
      throw new SSLInitException(e);
    }
  }
  
  void clearListeners() {
    synchronized (this.listeners) {
      this.listeners.clear();
    }
  }
  
  void removeListener(ConfigListener listener) {
    synchronized (this.listeners) {
      this.listeners.remove(listener);
    }
  }
  
  public void notifyListeners() {
    // Fires onConfigChanged on a background thread, unlike refresh, which fires
    // onCertificateAdded.
    fireListeners(false);
  }
}
