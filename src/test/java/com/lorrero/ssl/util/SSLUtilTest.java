/*
 * Loads a PEM certificate from the test resources, initializes SSLUtil on a temporary store
 * directory, adds the certificate as trusted and waits for the listener's certificate-added
 * callback. A separate KeyStoreManager then reads the same directory to confirm the certificate
 * was written to the trust store on disk.
 */
package com.lorrero.ssl.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server certificate the user accepts is kept in the application's trust store. */
@RunWith(RobolectricTestRunner.class)
public class SSLUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** SSLUtil is initialized once per process (the application does it); the sandbox is shared. */
    @Before
    @After
    public void noContext() throws Exception {
        // The static context field is cleared by reflection both before and after the test, so
        // init runs against this test's folder and nothing carries over to later tests.
        Field context = SSLUtil.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
    }

    @Test
    public void acceptedCertificateIsStoredAndAnnounced() throws Exception {
        X509Certificate certificate;
        try (InputStream pem = getClass().getResourceAsStream("server.pem")) {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(pem);
        }
        File storeDir = folder.newFolder("store");
        // init must run before getContext() or addTrustedCertificate; a non-null SSL context shows
        // it succeeded.
        SSLUtil.init(storeDir, SSLUtil.generatePassword());
        assertNotNull(SSLUtil.getContext().getSslContext());

        // A latch with a five-second wait lets the check pass whether the callback fires during
        // the call or later from another thread.
        final CountDownLatch added = new CountDownLatch(1);
        ConfigListener listener = new ConfigListener() {
            @Override
            public void onConfigChanged() {
            }

            @Override
            public void onCertificateAdded() {
                added.countDown();
            }
        };
        SSLUtil.addListener(listener);
        SSLUtil.addTrustedCertificate(new X509Certificate[] {certificate});
        assertTrue(added.await(5, TimeUnit.SECONDS));
        SSLUtil.removeListener(listener);

        // the trust store file, read again, holds the certificate
        KeyStoreManager reloaded = new KeyStoreManager(storeDir, ".file1", ".file2", "unused");
        // A non-null alias means the certificate is in the trust store read back from disk.
        assertNotNull(reloaded.getTrustStore().getCertificateAlias(certificate));
    }
}
