/*
 * Keeps four role-specific MyICHttpClient instances, plus a second normal client placed in the
 * static SoapService.httpClient. The constructor first defines the dead-client and authorization
 * notifiers and only then builds the clients, because each client receives those notifier values
 * at creation. When a client's timer fires, its notifier rebuilds that category; a data-network
 * change, an added certificate or resetHttpClients rebuilds all of them. Authorization and
 * certificate failures become system events through one EventSender, and shutDown closes every
 * client on a background thread.
 */
package com.lorrero.ics_frk.http;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.notifier.IMyICNotifier;
import com.lorrero.ssl.util.ConfigListener;
import com.lorrero.ssl.util.SSLUtil;
import com.neurospeech.wsclient.IHttpClient;
import com.neurospeech.wsclient.SoapService;

import app.logging.LoggerHolder;

import java.io.IOException;
import java.security.cert.X509Certificate;

/**
 * Factory that holds the http clients used by MyIC
 * 
 */
public class MyICHttpClientFactory implements IMyicHttpClientFactory {

    private static final String LOG_TAG = "MyICHttpClientFactory";

    /**
     * Every client receives this same object, assigned in initializeHttpClients before any client
     * is built.
     */
    private IAuthorizationFailedNotifier m_authorizationFailedNotifier;

    private IMyICNotifier m_deadEVSNotifier;

    private IMyICNotifier m_deadNormalNotifier;

    private IMyICNotifier m_deadServiceLocationNotifier;

    private IMyICNotifier m_deadACSEVSNotifier;

    private IHttpClient m_ACSEVSHttpClient;
    private final EventSender m_publisherSystemHelper;

    private IHttpClient m_EVSHttpClient;

    private IHttpClient m_normalHttpClient;

    private IHttpClient m_serviceLocationClient;

    private IHttpClient m_sharedHttpClient;

    /**
     * The network listener registered after construction calls resetHttpClients, so each
     * data-network change rebuilds every client.
     */
    public MyICHttpClientFactory( IQueue queue ) {

        this.m_publisherSystemHelper = new EventSender( queue, IEvent.Source.SYSTEM );
        initializeHttpClients();
        MyIcContext.getConfiguration().getDataNetworkMonitor().registerListener( this::resetHttpClients );

    }

    /**
     * The new client is published before the old one is closed, so a reference taken before the
     * swap afterwards points to a closed client.
     */
    private void createACSEventServerHttpClient() {
        IHttpClient oldClient = m_ACSEVSHttpClient;
        m_ACSEVSHttpClient = MyICHttpClient.createHttpClientOK( false, m_deadACSEVSNotifier,
                m_authorizationFailedNotifier, false );
        closeQuietly( oldClient );
    }

    private void createEventServerHttpClient() {
        IHttpClient oldClient = m_EVSHttpClient;
        m_EVSHttpClient = MyICHttpClient.createHttpClientOK( false, m_deadEVSNotifier, m_authorizationFailedNotifier,
                false );
        closeQuietly( oldClient );
    }

    /**
     * Accepts null, and close failures are only logged so a rebuild carries on.
     */
    private static void closeQuietly( IHttpClient client ) {
        if( client == null ) {
            return;
        }
        try {
            client.close();
        } catch( IOException e ) {
            LoggerHolder.getLogger().warn( LOG_TAG, "HTTP client close exception", e );
        }
    }

    private void createNormalHttpClient() {
        // The previous normal instance has its pool rebuilt in place rather than being closed, so
        // code still holding it keeps a working client.
        if( m_normalHttpClient instanceof MyICHttpClient ) {
            ((MyICHttpClient) m_normalHttpClient).recreateIfNeeded( false );
        }
        // The field and SoapService.httpClient get two separate instances; they share only the notifiers and the
        // static cookie store.
        m_normalHttpClient = MyICHttpClient.createHttpClientOK( true, m_deadNormalNotifier,
                m_authorizationFailedNotifier, false );
        // SoapService is used by multiple class that doesn't have the dynamic injector
        // service
        IHttpClient newClient = MyICHttpClient.createHttpClientOK( true, m_deadNormalNotifier, m_authorizationFailedNotifier,
                false );
        // SoapService.httpClient is static and read by classes without injection;
        // m_sharedHttpClient keeps the same instance so shutDown can close it.
        SoapService.httpClient = m_sharedHttpClient = newClient;
        if( newClient instanceof MyICHttpClient ) {
            ((MyICHttpClient) newClient).recreateIfNeeded( false );
        }
    }

    /**
     * The only client built with validateAfterInactivity true, so its idle pooled connections are
     * rechecked after one second.
     */
    private void createServiceLocationHttpClient() {
        if( m_serviceLocationClient instanceof MyICHttpClient ) {
            ((MyICHttpClient) m_serviceLocationClient).recreateIfNeeded( true );
        }
        m_serviceLocationClient = MyICHttpClient.createHttpClientOK( true, m_deadServiceLocationNotifier,
                m_authorizationFailedNotifier, true );
    }

    /**
     * The notifiers must be assigned before the final reCreateHttpClients call, because
     * createHttpClientOK copies the current field values and a client built earlier would hold
     * null notifiers.
     */
    private void initializeHttpClients() {
        // Initialize the notifiers that are called when an httpClient
        // seems dead (deadlocked).
        m_deadACSEVSNotifier = () -> {
            // reinit the httpClient
            LoggerHolder.getLogger().error( LOG_TAG, "ACS Event Server http client is dead" );
            createACSEventServerHttpClient();
        };

        // The only dead notifier that also emits an event, FRWK_LOGON_ERROR, after the normal and
        // shared clients are rebuilt.
        m_deadNormalNotifier = () -> {
            // reinit the httpClient
            LoggerHolder.getLogger().error( LOG_TAG, "Normal http client is dead" );
            createNormalHttpClient();
            m_publisherSystemHelper.emit( IEvent.Tag.FRWK_LOGON_ERROR );
        };

        m_deadEVSNotifier = () -> {
            // reinit the httpClient
            LoggerHolder.getLogger().error( LOG_TAG, "Event Server http client is dead" );
            createEventServerHttpClient();
        };

        m_deadServiceLocationNotifier = () -> {
            // reinit the httpClient
            LoggerHolder.getLogger().error( LOG_TAG, "Location service http client is dead" );
            createServiceLocationHttpClient();
        };

        m_authorizationFailedNotifier = new IAuthorizationFailedNotifier() {

            @Override
            public void notifyAuthorizarionFailed( String realm ) {
                m_publisherSystemHelper.emitWithExtra( IEvent.Tag.SYSTEM_UNAUTHORIZED, "realm", realm );
            }

            @Override
            public void notifyAuthorizationNotSupported() {
                m_publisherSystemHelper.emit( IEvent.Tag.SYSTEM_UNAUTHORIZED_NOT_SUPPORTED );
            }

            @Override
            public void notifyUnknownCertificates( X509Certificate[] certificates ) {
                m_publisherSystemHelper.emitWithExtra( IEvent.Tag.SYSTEM_UNKNOWN_CERTIFICATES, "certificates", certificates );

            }

        };
        // Recreate all HttpClients when a certificate has been added
        SSLUtil.addListener( new ConfigListener() {

            @Override
            public void onConfigChanged() {
                // we are not interested to know if there is a configuration
                // change but only if a new certificate has been added
            }

            // Each client reads the SSL context when its pool is built, so an added certificate
            // takes effect only after every client is rebuilt.
            @Override
            public void onCertificateAdded() {
                reCreateHttpClients();
            }

        } );
        reCreateHttpClients();
    }

    /**
     * Called from the constructor, the certificate listener and resetHttpClients, which the
     * network listener also triggers.
     */
    private void reCreateHttpClients() {
        createACSEventServerHttpClient();
        createEventServerHttpClient();
        createNormalHttpClient();
        createServiceLocationHttpClient();
    }

    /**
     * Get the HTTP client for the ACS event server
     */
    @Override
    public IHttpClient getMyICACSEVSHttpClient() {
        // A later rebuild swaps this instance out and closes it, so fetch the client again instead
        // of keeping it.
        if( null == m_ACSEVSHttpClient ) {
            createACSEventServerHttpClient();
        }
        return m_ACSEVSHttpClient;
    }

    /**
     * Get the event server HTTP client
     */
    @Override
    public IHttpClient getMyICEVSHttpClient() {
        if( null == m_EVSHttpClient ) {
            createEventServerHttpClient();
        }
        return m_EVSHttpClient;
    }

    /**
     * Get the HTTP client
     */
    @Override
    public IHttpClient getMyICHttpClient() {
        if( null == m_normalHttpClient ) {
            createNormalHttpClient();
        }
        return m_normalHttpClient;
    }

    @Override
    public IHttpClient getServiceLocationHttpClient() {
        if( null == m_serviceLocationClient ) {
            createServiceLocationHttpClient();
        }
        return m_serviceLocationClient;
    }

    @Override
    public void resetHttpClients() {
        reCreateHttpClients();
    }

    @Override
    public void shutDown() {
        // Runs on a named background thread so shutDown returns at once; each close is guarded
        // separately so one failure doesn't skip the rest.
        Thread t = new Thread( () -> {
            try {
                m_ACSEVSHttpClient.close();
            } catch( IOException e ) {
                LoggerHolder.getLogger().warn( LOG_TAG, "ACS HTTP client close exception", e );
            }
            try {
                m_EVSHttpClient.close();
            } catch( IOException e ) {
                LoggerHolder.getLogger().warn( LOG_TAG, "EVS HTTP client close exception", e );
            }
            try {
                m_normalHttpClient.close();
            } catch( IOException e ) {
                LoggerHolder.getLogger().warn( LOG_TAG, "Normal client close exception", e );
            }
            closeQuietly( m_serviceLocationClient );
            closeQuietly( m_sharedHttpClient );

        } );
        t.setName( "shutdownConnectionToIcs" );
        t.start();

    }

}
