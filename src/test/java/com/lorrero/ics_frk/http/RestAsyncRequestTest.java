/*
 * Sends RestAsyncRequest GETs through a real MyICHttpClient to a local HttpServer whose request
 * path names the status to answer, and checks the ServiceResult each call delivers. setUp sets the
 * SSL context, the HTTP credentials and an AppServices stub that builds JSONParser objects. It
 * then wires the request to a fixed session id, a factory returning one client, and an identity
 * whose execute counts as a session invalidation. The notifier counts authorization failures, and
 * its other two hooks do nothing.
 */
package com.lorrero.ics_frk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.service.result.ServiceResult;
import app.services.AppServices;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.httpauth.util.HttpUnauthorizedException;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.myic.opentouch.JSONParser;
import com.lorrero.ssl.util.SSLUtil;
import com.neurospeech.wsclient.IHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.hc.client5.http.HttpResponseException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RestAsyncRequest through MyICHttpClient against a local server: how replies map to results.
 */
@RunWith(RobolectricTestRunner.class)
public class RestAsyncRequestTest {

    @ClassRule
    public static TemporaryFolder keyStores = new TemporaryFolder();

    private HttpServer server;
    /**
     * Both are written on the server thread and read on the test thread, hence volatile; each
     * request overwrites them.
     */
    private volatile String cookie;
    private volatile String authorization;
    private final AtomicInteger invalidations = new AtomicInteger();
    private final AtomicInteger unauthorizedNotices = new AtomicInteger();
    /**
     * Capacity 1: call polls the one result of each request before it issues the next.
     */
    private final BlockingQueue<ServiceResult<RestResponse>> results = new ArrayBlockingQueue<>(1);
    private RestAsyncRequest request;

    @Before
    public void setUp() throws Exception {
        try {
            SSLUtil.init(keyStores.getRoot(), "secret");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this JVM did it
        }
        HttpAuthorizationUtil.setCredentials("alice", "pw");
        // Only createJSONParser is answered, with a parser over the body string; every other
        // AppServices method returns null.
        MyIcContext.setConfiguration((AppServices) Proxy.newProxyInstance(AppServices.class.getClassLoader(),
                new Class<?>[] { AppServices.class }, (proxy, method, args) ->
                        "createJSONParser".equals(method.getName()) ? new JSONParser((String) args[0]) : null));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String path = exchange.getRequestURI().getPath();
            // A path such as /403 makes the server answer 403.
            int status = Integer.parseInt(path.substring(1));
            // Only a 200 carries the JSON object whose name is bob; every other status answers
            // with a short text body.
            byte[] body = (status == 200 ? "{\"name\":\"bob\"}" : "refused").getBytes(StandardCharsets.UTF_8);
            if (status == 401) {
                // The challenge sent with 401, which the test expects to reach the notifier
                // exactly once.
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ics\"");
            }
            // The exact body length is given, so these replies are not sent chunked.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        IHttpClient client = MyICHttpClient.createHttpClientOK(true, () -> { }, new IAuthorizationFailedNotifier() {
            @Override
            public void notifyAuthorizarionFailed(String realm) {
                unauthorizedNotices.incrementAndGet();
            }

            @Override
            public void notifyAuthorizationNotSupported() {
            }

            @Override
            public void notifyUnknownCertificates(X509Certificate[] certificates) {
            }
        }, false);
        // sid42 is the session id that the success test expects to find in the AlcUserId cookie.
        request = new RestAsyncRequest(() -> "sid42", new SingleClientFactory(client), new CountingIdentity());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The security context is process-wide: forget the one built on this class's temporary store.
     */
    @AfterClass
    public static void forgetSecurityContext() throws Exception {
        java.lang.reflect.Field context = SSLUtil.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
    }

    private ServiceResult<RestResponse> call(int status) throws InterruptedException {
        // The result callback is results::add, so poll returns the result the request delivered.
        // If none arrives within 20 seconds, the assertion fails with the status in its message.
        request.get("http://127.0.0.1:" + server.getAddress().getPort() + "/" + status, results::add);
        ServiceResult<RestResponse> result = results.poll(20, TimeUnit.SECONDS);
        assertTrue("no result for " + status, result != null);
        return result;
    }

    @Test
    public void successDeliversTheParsedBodyAndSendsSessionCookieAndAuthorization() throws Exception {
        ServiceResult<RestResponse> result = call(200);

        assertFalse(result.hasException());
        assertEquals("bob", result.getData().getParser().getString("name"));
        assertEquals("AlcUserId=sid42;", cookie);
        assertEquals("Basic YWxpY2U6cHc=", authorization);
    }

    @Test
    public void unauthorizedWithChallengeFailsWithHttpUnauthorizedException() throws Exception {
        ServiceResult<RestResponse> result = call(401);

        assertTrue(result.hasException());
        // The delivered exception wraps the real cause, which for a 401 with a challenge is
        // HttpUnauthorizedException, and no data is attached.
        assertTrue(result.getException().getCause() instanceof HttpUnauthorizedException);
        assertNull(result.getData());
        assertEquals(1, unauthorizedNotices.get());
        // A 401 reaches the notifier but leaves the session alone; only the 403 below triggers an
        // invalidation.
        assertEquals(0, invalidations.get());
    }

    @Test
    public void forbiddenInvalidatesTheSessionOnceUnlessIgnored() throws Exception {
        ServiceResult<RestResponse> result = call(403);
        assertEquals(403, ((HttpResponseException) result.getException().getCause()).getStatusCode());
        // The first 403 runs the invalidation once. After setIgnoreForbidden(true), a second 403
        // still fails but the count stays at 1.
        assertEquals(1, invalidations.get());

        request.setIgnoreForbidden(true);
        assertTrue(call(403).hasException());
        assertEquals(1, invalidations.get());
    }

    @Test
    public void failedRepliesGiveBackTheirConnections() throws Exception {
        // more failures than the pool holds connections for one server
        for (int i = 0; i < 6; i++) {
            assertTrue(call(404).hasException());
        }

        // This 200 succeeds only if the six 404 replies released their connections; otherwise the
        // poll in call comes back empty.
        assertFalse(call(200).hasException());
    }

    /**
     * execute is counted as a session invalidation, which the 403 test expects once per
     * non-ignored 403.
     */
    private final class CountingIdentity implements IDeviceIdentity {
        @Override
        public void execute() {
            invalidations.incrementAndGet();
        }

        @Override
        public void setDeviceId(String deviceId) {
        }

        @Override
        public void setPhoneNumber(String phoneNumber) {
        }
    }

    /**
     * Every getter returns the same client, so whichever one RestAsyncRequest uses carries the
     * notifier set in setUp. Reset and shutdown do nothing, which keeps that client usable across
     * calls.
     */
    private static final class SingleClientFactory implements IMyicHttpClientFactory {
        private final IHttpClient client;

        SingleClientFactory(IHttpClient client) {
            this.client = client;
        }

        @Override
        public IHttpClient getMyICACSEVSHttpClient() {
            return client;
        }

        @Override
        public IHttpClient getMyICEVSHttpClient() {
            return client;
        }

        @Override
        public IHttpClient getMyICHttpClient() {
            return client;
        }

        @Override
        public IHttpClient getServiceLocationHttpClient() {
            return client;
        }

        @Override
        public void resetHttpClients() {
        }

        @Override
        public void shutDown() {
        }
    }
}
