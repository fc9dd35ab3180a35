/*
 * Checks that HttpAuthorizationUtil turns set credentials into a Basic header and a stored
 * password, tells registered listeners that authentication failed so they retry, and drops the
 * header when the credentials are cleared.
 */
package com.lorrero.httpauth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Credentials entered by the user become the pre-emptive Basic authorization header. */
@RunWith(RobolectricTestRunner.class)
public class HttpAuthorizationUtilTest {

    @Test
    public void credentialsGiveBasicHeaderAndAskListenersToRetry() throws Exception {
        // Counted down from onAuthenticationFailed; the test waits up to five seconds, so the
        // notice may arrive on another thread.
        final CountDownLatch retry = new CountDownLatch(1);
        AuthenticationListener listener = new AuthenticationListener() {
            @Override
            public void onAuthenticationSucceeded() {
            }

            @Override
            public void onAuthenticationFailed() {
                retry.countDown();
            }
        };
        HttpAuthorizationUtil.addListener(listener);
        try {
            HttpAuthorizationUtil.setCredentials("u", "p");
            // The header is "Basic " followed by the Base64 form of "u:p".
            assertEquals("Basic dTpw", HttpAuthorizationUtil.getBasicAuthHeader());
            assertEquals("p", HttpAuthorizationUtil.getPassword());
            assertTrue(retry.await(5, TimeUnit.SECONDS));

            HttpAuthorizationUtil.setCredentials(null, null);
            assertEquals(null, HttpAuthorizationUtil.getBasicAuthHeader());
        } finally {
            // Listeners are registered through static methods, so removing this one keeps it out
            // of later tests.
            HttpAuthorizationUtil.removeListener(listener);
        }
    }
}
