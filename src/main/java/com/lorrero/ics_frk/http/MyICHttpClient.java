/*
 * Wraps a pooled Apache HttpClient so each request carries an Authorization header when one is
 * available, must answer within 15 seconds, and is watched by a 10-second timer; status codes and
 * transport failures are then mapped to exceptions. createHttpClientOK builds an instance and its
 * pooled client, and recreateIfNeeded swaps in a fresh pool. execute runs the call on a shared
 * executor and waits on the future; if the timer fires first, it calls the dead notifier so the
 * owner can rebuild. Certificate and 401 failures go to the authorization notifier before the
 * exception propagates, and all instances share one static cookie store.
 */
package com.lorrero.ics_frk.http;

import com.lorrero.httpauth.util.HttpAuthorizationHeader;
import com.lorrero.httpauth.util.HttpAuthorizationScheme;
import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.httpauth.util.HttpUnauthorizedException;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.notifier.IMyICNotifier;
import com.lorrero.ssl.util.SSLUtil;
import com.lorrero.ssl.util.SecurityContext;
import com.neurospeech.wsclient.IHttpClient;

import app.logging.LoggerHolder;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.apache.hc.client5.http.HttpResponseException;
import org.apache.hc.client5.http.cookie.BasicCookieStore;
import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.cookie.CookieStore;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.DefaultHttpResponseParserFactory;
import org.apache.hc.client5.http.impl.io.ManagedHttpClientConnectionFactory;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.config.CharCodingConfig;
import org.apache.hc.core5.http.config.Http1Config;
import org.apache.hc.core5.http.impl.io.DefaultHttpRequestWriterFactory;
import org.apache.hc.core5.pool.PoolConcurrencyPolicy;
import org.apache.hc.core5.util.Timeout;

/**
 * MyIc Specific implementation of the HttpClient
 */
public final class MyICHttpClient implements IHttpClient {

    /**
     * Serves as the connect timeout, as the socket timeout for non-event-server clients, and as
     * execute's maximum wait on the response future.
     */
    public static final int CONNECT_TIMEOUT = 15000; // 15s
    private static final String LOG_TAG = "MyICHttpClient";
    private static final int MAX_CONNECTIONS = 20;
    private static final String NO_ROUTE_TO_HOST = "no route to host";

    /**
     * Static, so every instance and every rebuilt pool send and receive the same cookies, and
     * session cookies survive client recreation.
     */
    private static final CookieStore COOKIE_STORE = new BasicCookieStore();

    /**
     * Replaced on each rebuild; the task in execute reads the field when it runs, so a request
     * uses whichever pool is current at that moment.
     */
    private CloseableHttpClient httpclient;

    /**
     * One timer thread per instance, used only by the dead-client timer and stopped by close.
     */
    ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool( 1 );

    private final IMyICNotifier m_deadNotifier;
    private final IAuthorizationFailedNotifier m_authorizationFailedNotifier;

    /**
     * True adds a socket read timeout of 15 s; false sets no socket timeout in this builder.
     */
    private final boolean isNotEventServer;

    /**
     * Instances come only from createHttpClientOK, which builds the pooled client right after, so
     * httpclient is set before the instance is returned.
     */
    private MyICHttpClient( IMyICNotifier deadNotifier, IAuthorizationFailedNotifier authorizationFailedNotifier,
            boolean isNotEventServer ) {
        super();
        this.m_deadNotifier = deadNotifier;
        this.m_authorizationFailedNotifier = authorizationFailedNotifier;
        this.isNotEventServer = isNotEventServer;
    }

    private void addAuthorizationHeader( ClassicHttpRequest request ) {

        // A null header is logged as <Null> and the request goes out without Authorization.
        String authorizationHead = HttpAuthorizationUtil.getBasicAuthHeader();
        LoggerHolder.getLogger().debug( LOG_TAG, " >authorization:" + reduceStr( authorizationHead ) );
        if( authorizationHead != null ) {
            request.addHeader( "Authorization", authorizationHead );
        }

    }

    /**
     * The SSL context is read here, at build time, so a later certificate change takes effect only
     * after a rebuild.
     */
    private static void createHttpClient( boolean isNotEventServer, MyICHttpClient myicHttpClient,
            boolean validateAfterInactivity ) {

        // Header bytes are coded as ISO-8859-1, and malformed or unmappable input is dropped
        // instead of failing the request.
        final CharCodingConfig connectionConfig = CharCodingConfig.custom().setMalformedInputAction(
                CodingErrorAction.IGNORE ).setUnmappableInputAction( CodingErrorAction.IGNORE ).setCharset( StandardCharsets.ISO_8859_1 ).build();

        ManagedHttpClientConnectionFactory connector = new ManagedHttpClientConnectionFactory( Http1Config.DEFAULT, connectionConfig, new DefaultHttpRequestWriterFactory(),
                new DefaultHttpResponseParserFactory() );
        PoolingHttpClientConnectionManagerBuilder cmBuilder = PoolingHttpClientConnectionManagerBuilder.create();
        cmBuilder.setConnectionFactory( connector );
        // STRICT makes the pool enforce the connection limit exactly; LAX would only approximate
        // it.
        cmBuilder.setPoolConcurrencyPolicy( PoolConcurrencyPolicy.STRICT );

        ConnectionConfig.Builder requestConfig = ConnectionConfig.custom().setConnectTimeout(
                Timeout.ofMilliseconds( CONNECT_TIMEOUT ) );

        if( isNotEventServer ) {
            requestConfig.setSocketTimeout( Timeout.ofMilliseconds( CONNECT_TIMEOUT ) );
        }

        // Pooled connections idle for more than one second are checked for staleness before reuse.
        if( validateAfterInactivity ) {
            requestConfig.setValidateAfterInactivity( 1L, TimeUnit.SECONDS );
        }

        cmBuilder.setMaxConnTotal( MAX_CONNECTIONS );
        cmBuilder.setDefaultConnectionConfig( requestConfig.build() );
        SecurityContext sslConfig = SSLUtil.getContext();

        // create custom socket factory
        SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory( sslConfig.getSslContext(), // custom SSL context
                new DefaultHostnameVerifier() );

        cmBuilder.setSSLSocketFactory( socketFactory );

        // Overwrites the field directly; recreateIfNeeded keeps the previous client so it can
        // close it afterwards.
        myicHttpClient.httpclient = HttpClientBuilder.create().setDefaultCookieStore( COOKIE_STORE ).setConnectionManager( cmBuilder.build() ).build();

    }

    public static IHttpClient createHttpClientOK( boolean isNotEventServer, IMyICNotifier deadNotifier,
            IAuthorizationFailedNotifier authorizationFailedNotifier, boolean validateAfterInactivity ) {
        MyICHttpClient client = new MyICHttpClient( deadNotifier, authorizationFailedNotifier, isNotEventServer );
        createHttpClient( isNotEventServer, client, validateAfterInactivity );
        return client;
    }

    public static CookieStore getCookieStoreOK() {
        return COOKIE_STORE;
    }

    /**
     * Always ends by throwing. A Basic challenge reports its header value as the realm, any other
     * scheme reports unsupported, and the header travels to the caller in
     * HttpUnauthorizedException.
     */
    private void handleHttpUnauthorizedException( HttpAuthorizationHeader authorizationHead )
            throws HttpUnauthorizedException {

        LoggerHolder.getLogger().warn( LOG_TAG, "Autorization required" );

        LoggerHolder.getLogger().warn( LOG_TAG, ">handleHttpUnauthorizedException" );
        if( authorizationHead.getScheme() == HttpAuthorizationScheme.BASIC ) {
            String realm = authorizationHead.getValue();
            m_authorizationFailedNotifier.notifyAuthorizarionFailed( realm );
        } else {
            m_authorizationFailedNotifier.notifyAuthorizationNotSupported();
        }

        throw new HttpUnauthorizedException( authorizationHead );
    }

    /**
     * Handle missing certificate authority specific case. If the certificate
     * is not related to a certificate problem the exception is rethrown,
     * otherwise the unknown certificates are notified.
     */
    private void handleSSLException( SSLException e ) throws SSLException {
        LoggerHolder.getLogger().debug( LOG_TAG, ">handleCertificateException" );
        LoggerHolder.getLogger().warn( LOG_TAG, "SSLException : " + e.getMessage() );
        // Loop for nested Exceptions
        Throwable cause = e.getCause();
        boolean foundCause = false;
        // Stops at the first certificate path or certificate exception in the chain; for example,
        // an SSLException wrapping a RuntimeException that wraps CertPathValidatorException
        // matches on the second step.
        while( cause != null && !foundCause ) {
            if( cause instanceof CertPathValidatorException || cause instanceof CertificateException ) {
                foundCause = true;
                LoggerHolder.getLogger().debug( LOG_TAG,
                        "Certificate exception is: " + cause.getClass().getCanonicalName() );
            }
            cause = cause.getCause();
        }
        if( !foundCause ) {
            LoggerHolder.getLogger().debug( LOG_TAG, "SSL Exception is not related to ssl certificate problem" );
            throw e;
        }

        LoggerHolder.getLogger().warn( LOG_TAG, "The certificate has to be accepted by the user" );

        // On a certificate problem the method returns normally after notifying, and the task in
        // execute then rethrows the original exception itself.
        X509Certificate[] certificates = SSLUtil.getTrustedCertificates();
        if( certificates != null ) {
            m_authorizationFailedNotifier.notifyUnknownCertificates( certificates );
        } else {
            LoggerHolder.getLogger().error( LOG_TAG, "SSL Error", e );
        }
    }

    /**
     * For values over 10 characters, keeps the first 8 and last 2, so abcdefghijkl (12) becomes
     * <abcdefgh..kl>; 10 or fewer are shown whole.
     */
    private String reduceStr( String authorizationHead ) {

        if( authorizationHead == null ) {
            return "<Null>";
        }
        int len = authorizationHead.length();
        if( len > 10 ) {
            // Display short version
            return "<" + authorizationHead.substring( 0, 8 ) + ".." + authorizationHead.substring( len - 2 ) + ">";
        } else {
            return "<" + authorizationHead + ">";
        }

    }

    /**
     * Returns null while the application is stopped, so no timer runs then;
     * stopHttpClientDeadTimer accepts that null.
     */
    private ScheduledFuture<?> startHttpClientDeadTimer( final String uri ) {
        if( MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED ) {
            return null;
        }
        // Timer reports the client as dead in 10s if not previously canceled
        ScheduledFuture<?> timerFuture = scheduledThreadPool.schedule(
                () -> {
                    // Runs 10 s after scheduling unless cancelled; since that is shorter than
                    // execute's 15 s wait, a stuck call is reported before the wait times out.
                    LoggerHolder.getLogger().error( LOG_TAG, "The http client seems to be dead: " + uri + " -> reinit" );
                    // Notify the MyICHttpClientFactory that the httpClient is
                    // deadlocked
                    m_deadNotifier.onNotify();
                }, 10, TimeUnit.SECONDS );
        return timerFuture;
    }

    private void stopHttpClientDeadTimer( ScheduledFuture<?> timerFuture ) {
        if( null != timerFuture ) {
            // Passing true also interrupts the notifier if it is already running; cancelling a
            // finished or cancelled future has no effect, so the second call in execute changes
            // nothing.
            timerFuture.cancel( true );
        }
    }

    @Override
    public void close() throws IOException {
        // Stops the timer thread first, so no dead notification fires for a client that is being
        // closed.
        scheduledThreadPool.shutdownNow();
        httpclient.close();

    }

    @Override
    public CloseableHttpResponse execute( final ClassicHttpRequest request ) throws IOException {
        CloseableHttpResponse response = null;
        Future<CloseableHttpResponse> pending = null;
        // Settles who owns the response when the deadline and completion race: whichever side sets
        // it first wins, so exactly one side closes a late response.
        final AtomicBoolean claimed = new AtomicBoolean();
        // Set only after a success status, so every exception path, status errors included, closes
        // the response in finally.
        boolean keep = false;

        ScheduledFuture<?> mTimerFuture = null;
        try {
            addAuthorizationHeader( request );
            String uri = request.getRequestUri();

            // Started before the submit, so a hang anywhere in the call, including waiting for a
            // pooled connection, triggers the dead notifier.
            mTimerFuture = startHttpClientDeadTimer( uri );
            // Log the cookies
            if( LoggerHolder.getLogger().isDebug() ) {
                for( Header header : request.getHeaders() ) {
                    Header h = header;
                    if( "Cookie".equals( h.getName() ) && h.getValue() != null ) {
                        LoggerHolder.getLogger().verbose( LOG_TAG,
                                h.getName() + " : " + reduceStr( h.getValue() ) );
                    }
                }
            }

            // A separate thread lets execute bound the wait with pending.get; on timeout the
            // running call is left to finish on its own.
            pending = com.neurospeech.wsclient.SharedExecutor.get().submit( () -> {

                try {
                    CloseableHttpResponse result = httpclient.execute( request );
                    // Failing here means execute already timed out and stopped waiting, so no one
                    // else will close this response.
                    if( !claimed.compareAndSet( false, true ) ) {
                        result.close();
                    }
                    return result;
                } catch( SSLException e ) {
                    // Either rethrows a non-certificate error or notifies; in both cases the
                    // SSLException leaves the task and reaches execute inside an
                    // ExecutionException.
                    handleSSLException( e );
                    throw e;
                }

            } );
            response = pending.get( CONNECT_TIMEOUT, TimeUnit.MILLISECONDS );

            // Cancel the dead client timer
            stopHttpClientDeadTimer( mTimerFuture );
            int code = response.getCode();
            LoggerHolder.getLogger().debug( LOG_TAG, "http status code for: " + uri + " : " + code );
            switch( code ) {
            case 200:
                break;
            case 204:
                break;
            case 201:
                break;
            case 400: {
                // The body must be read here, before the finally block closes the response.
                String errorMessage = HttpRequests.readBody( response.getEntity().getContent() );
                throw new HttpResponseException( code, errorMessage );
            }
            case 504:
                throw new GatewayTimeoutException();
            case 502:
                throw new BadGatewayException();
            // A challenge header makes handleHttpUnauthorizedException throw, so the fall-through
            // is reached only when the header is missing.
            case 401: {
                Header wwwAuthenticatedHeader = response.getFirstHeader( "WWW-Authenticate" );
                if( wwwAuthenticatedHeader != null ) {
                    HttpAuthorizationHeader authorizationHeader = new HttpAuthorizationHeader(
                            wwwAuthenticatedHeader.getValue() );
                    handleHttpUnauthorizedException( authorizationHeader );
                }
            }
            // without an authenticate header the 401 is reported as an error
            default: {
                String reasonPhrase = response.getReasonPhrase();
                LoggerHolder.getLogger().error( LOG_TAG,
                        "Error while getting connection : " + code + " reason : " + reasonPhrase );
                throw new HttpResponseException( code, reasonPhrase );
            }
            }
            keep = true;
        } catch( ExecutionException ee ) {
            {
                // SSLException keeps its type; any other cause becomes a plain IOException that
                // carries only the cause's message.
                Throwable cause = ee.getCause();
                if( cause instanceof SSLException ) {
                    throw (SSLException) cause;
                }
                throw new IOException( cause.getMessage() );
            }
        } catch( TimeoutException | SocketException tmeException ) {
            // If the claim fails, the task finished just after the deadline and already holds the
            // response, so the result is fetched and closed here instead of left open.
            if( tmeException instanceof TimeoutException && !claimed.compareAndSet( false, true ) ) {
                try {
                    closeQuietly( pending.get() );
                } catch( InterruptedException | ExecutionException e ) {
                    LoggerHolder.getLogger().warn( LOG_TAG, "Late response not closed: " + e.getMessage() );
                }
            }
            // A message containing no route to host in any letter case becomes
            // NoRouteToHostException; any other timeout or socket error becomes a SocketException
            // with no message.
            if( tmeException.getMessage() != null
                    && tmeException.getMessage().toLowerCase().contains( NO_ROUTE_TO_HOST ) ) {
                throw new NoRouteToHostException();
            }
            throw new SocketException();
        } catch( IOException e ) {
            // HttpResponseException and the gateway exceptions are IOExceptions, so they pass
            // through unchanged instead of being wrapped by the branch below.
            throw e;
        } catch( Throwable t ) {
            // Anything else, such as an InterruptedException from the wait or a runtime error, is
            // logged and rethrown as an IOException with only its message.
            LoggerHolder.getLogger().error( LOG_TAG, "HttpResponse Throwable:", t );
            throw new IOException( t.getMessage() );
        } finally {
            // Cancel the dead client timer
            stopHttpClientDeadTimer( mTimerFuture );
            if( !keep ) {
                closeQuietly( response );
            }
        }

        return response;

    }

    /**
     * Always builds a new pool with the stored event-server setting and the given validation flag;
     * the field switches before the old pool closes, so requests started afterwards use the new
     * one.
     */
    public void recreateIfNeeded( boolean validateAfterInactivity ) {
        CloseableHttpClient previous = httpclient;
        createHttpClient( isNotEventServer, this, validateAfterInactivity );
        if( previous != null ) {
            try {
                previous.close();
            } catch( IOException e ) {
                LoggerHolder.getLogger().warn( LOG_TAG, "Previous client not closed: " + e.getMessage() );
            }
        }
    }

    /**
     * Accepts null, and close failures are only logged so they can't replace the exception already
     * being thrown.
     */
    private static void closeQuietly( CloseableHttpResponse response ) {
        if( response != null ) {
            try {
                response.close();
            } catch( IOException e ) {
                LoggerHolder.getLogger().warn( LOG_TAG, "Response not closed: " + e.getMessage() );
            }
        }
    }

}
