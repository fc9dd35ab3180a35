/*
 * Runs a reconnecting streaming HTTP loop: run() calls connect() again and again, which gets an
 * open response from the subclass's openConnection() and hands its body to dispatchEvents() until
 * the stream ends or fails. Generic failures pause for a growing delay taken from
 * RETRY_DELAYS_SECONDS. Certificate and authorization failures report to the single EvsListener
 * instead, so the owner can decide whether to keep running. The connected and shutdownRequested
 * flags are volatile because isRunning() and shutdown() run on other threads than the loop.
 * currentRequest is shared with subclasses so abortHttpRequest() can cancel a blocking request.
 */
package com.lorrero.ics_frk.evs;

import app.logging.LoggerHolder;

import com.lorrero.httpauth.util.HttpUnauthorizedException;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.SSLUnknownCertificateException;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.io.IOException;
import java.io.InputStream;

import org.apache.hc.core5.http.Header;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractChunkConnection implements EvsDispatcher {
    private static final String LOG_TAG = "AbstractChunkConnection";
    private static final String SESSION_ERROR_MARKER = "BAD_FRAMEWORK_SESSION_IDENTIFIER";

    protected org.apache.hc.client5.http.classic.methods.HttpUriRequestBase currentRequest;
    private EvsListener stateListener;
    private InputStream responseStream;
    private volatile boolean connected;
    private volatile boolean shutdownRequested;
    /**
     * Counts consecutive generic failures; connect() resets it to 0 once a response arrives, so
     * the next failure starts the delay table over.
     */
    private int failCount;
    // List of delays (in seconds) between retry
    private final int[] RETRY_DELAYS_SECONDS = { 5, 5, 5, 10, 30, 60, 2 * 60 };
    protected ServiceRegistry framework;
    protected EventSink lineHandler;
    protected IMyicHttpClientFactory httpClientFactory;

    public AbstractChunkConnection(ServiceRegistry framework, IMyicHttpClientFactory httpClientFactory) {
        this.framework = framework;
        this.httpClientFactory = httpClientFactory;
    }

    /**
     * Aborting breaks a request blocked on another thread; the reference is cleared only when
     * abort() does not throw.
     */
    private void abortHttpRequest() {
        if (currentRequest == null) {
            return;
        }

        LoggerHolder.getLogger().debug(LOG_TAG, "abortHttpRequest");
        try {
            currentRequest.abort();
            currentRequest = null;
        } catch (Exception ex) {
            LoggerHolder.getLogger().debug(LOG_TAG, "ERROR aborting request", ex);
        }
    }

    /**
     * Releases the request and its stream, then records the disconnected state; the stream is
     * closed only while a request is still recorded.
     */
    private void closeConnection() {
        if (currentRequest != null) {
            abortHttpRequest();

            if (responseStream != null) {
                try {
                    responseStream.close();
                    responseStream = null;
                } catch (Exception e) {
                    LoggerHolder.getLogger().error(LOG_TAG, "Exception while closing EVS connection: " + e.getMessage());
                }
            }
        }
        setConnectionState(false);
    }

    private void notifyAuthWait() {
        if (!connected && stateListener != null) {
            stateListener.onClosed();
        }
    }

    private void notifySslWait() {
        if (!connected && stateListener != null) {
            stateListener.onStarted();
        }
    }

    private void notifyDisconnected() {
        if (stateListener != null) {
            stateListener.onStopped();
        }
    }

    /**
     * The listener's onError is fired only on a real change, so repeated false states after
     * consecutive failures give one notification.
     */
    private void setConnectionState(boolean connected) {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">setConnectionState " + connected);
        if (this.connected != connected) {
            this.connected = connected;
            if (stateListener != null) {
                stateListener.onError();
            }
        }
    }

    private void sleepSeconds(long seconds) throws InterruptedException {
        Thread.sleep(seconds * 1000);
    }

    protected void connect() throws Exception {
        org.apache.hc.client5.http.impl.classic.CloseableHttpResponse openConnection = openConnection();
        // The state turns true only after openConnection() has returned a response, before any
        // event is read.
        setConnectionState(true);
        LoggerHolder.getLogger().info(LOG_TAG, "EVS connected");
        failCount = 0;
        try {
            responseStream = openConnection.getEntity().getContent();

            Header contentType = openConnection.getFirstHeader("Content-Type");

            // Blocks for the life of the stream; in ChunkConnection it always ends by throwing, so
            // control reaches the retry path in run().
            dispatchEvents(responseStream, contentType);
        } finally {
            // Aborted first, so closing discards a stream still open instead of reading it to its end.
            abortHttpRequest();
            try {
                openConnection.close();
            } catch (IOException e) {
                LoggerHolder.getLogger().debug(LOG_TAG, "ERROR closing response", e);
            }
        }
    }

    @Override
    public boolean isRunning() {
        LoggerHolder.getLogger().info(LOG_TAG, "isConnected : " + connected);
        return connected;
    }

    abstract protected org.apache.hc.client5.http.impl.classic.CloseableHttpResponse openConnection() throws Exception;

    abstract protected void dispatchEvents(InputStream response, Header contentType)
            throws IOException, XmlPullParserException;

    abstract protected void restartLogin();

    @Override
    public void addListener(EvsListener listener) {
        stateListener = listener;
    }

    @Override
    public void run() {
        LoggerHolder.getLogger().info(LOG_TAG, "Runnable >>> EVS thread begin ");

        // Reset on each start so a dispatcher that was shut down can run again on a new thread.
        shutdownRequested = false;
        connected = false;
        failCount = 0;
        int waitIndex = 0;
        try {
            while (!shutdownRequested) {
                try {
                    connect();
                } catch (SSLUnknownCertificateException e) {
                    LoggerHolder.getLogger().warn(LOG_TAG, "SSLUnknownCertificateException", e);
                    setConnectionState(false);
                    notifySslWait();
                } catch (HttpUnauthorizedException e) {
                    LoggerHolder.getLogger().warn(LOG_TAG, "HttpUnauthorizedException", e);
                    setConnectionState(false);
                    notifyAuthWait();
                } catch (Exception e) {

                    String msg = e.getMessage();
                    LoggerHolder.getLogger().warn(LOG_TAG, "ERROR during chunk connection :" + msg);
                    setConnectionState(false);
                    failCount++;
                    // The first failure after a success restarts the delay table.
                    if (failCount == 1) {
                        waitIndex = 0;
                    }
                    LoggerHolder.getLogger().warn(LOG_TAG, "Fail counter : " + failCount);
                    abortHttpRequest();
                    // A failure message carrying the session error marker triggers a relogin
                    // before the wait.
                    if (msg != null && msg.contains(SESSION_ERROR_MARKER)) {
                        restartLogin();
                    }
                    // Example: the third failure in a row sleeps 5 s and moves the index to 3;
                    // from the seventh failure on the index stays at 6, which is 120 s.
                    sleepSeconds(RETRY_DELAYS_SECONDS[waitIndex]);
                    waitIndex = Math.min(RETRY_DELAYS_SECONDS.length - 1, waitIndex + 1);
                }
            }
        }

        catch (InterruptedException e) {
            // Only the retry sleep lets an interrupt out of the loop; an InterruptedException
            // thrown by connect() is caught by the generic handler above and retried.
            LoggerHolder.getLogger().debug(LOG_TAG, "Interrupted while waiting for restart");
        }

        finally {
            closeConnection();
            LoggerHolder.getLogger().info(LOG_TAG, "<<< EVS thread end");
        }

    }

    @Override
    public void shutdown() {
        LoggerHolder.getLogger().info(LOG_TAG, "shutdown");
        // The flag is set before closing so that, once the abort makes connect() fail, the loop
        // exits instead of retrying.
        shutdownRequested = true;
        closeConnection();
    }

    @Override
    public void setEventSink(EventSink handler) {
        lineHandler = handler;
    }
}
