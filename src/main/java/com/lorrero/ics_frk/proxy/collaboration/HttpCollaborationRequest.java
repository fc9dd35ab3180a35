/*
 * Base for HTTP requests to the service URL registered under IcsServiceTag.ACS_TEAMWORK, typed by
 * the result T that each subclass reports. A subclass builds a GET or POST through sendGetRequest
 * or sendPostRequest. submitRequest hands the request to a shared executor, where executeRequest
 * sends it with the factory's client and passes any response entity to handleResponse, which opens
 * the content stream and calls the subclass's processStream. Failures at submission, a missing
 * entity, exceptions while executing and stream errors are all reported as
 * callback.onResult(null), the value CollaborationProxy checks for.
 */
package com.lorrero.ics_frk.proxy.collaboration;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import org.apache.hc.client5.http.HttpResponseException;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicClassicHttpRequest;

/**
 * 
 * base HTTP class to interact with ACS Teamwork service
 * 
 */
public abstract class HttpCollaborationRequest<T>
{

    private final static int BUFFER_SIZE = 1024;

    /**
     * Exclusive upper bound for the random cache-busting number, so the values run from 0 to
     * 999999.
     */
    protected final static int CACHE_BUSTER_BOUND = 1000000;

    private final IMyicHttpClientFactory httpClientFactory;

    private final ServiceRegistry serviceUrls;

    protected String logTag;

    public HttpCollaborationRequest(final IMyicHttpClientFactory httpClientFactory, final ServiceRegistry serviceUrls, final String logTag) {
        this.httpClientFactory = httpClientFactory;
        this.serviceUrls = serviceUrls;
        this.logTag = logTag;

    }

    /**
     * Joins the pairs into a form-encoded UTF-8 string; for example, a=1 and b="x y" give
     * a=1&b=x+y.
     */
    public static String encodeForm(List<NameValuePair> nvps) {

        return org.apache.hc.core5.net.WWWFormCodec.format(nvps, StandardCharsets.UTF_8);
    }

    private void executeRequest(final org.apache.hc.core5.http.ClassicHttpRequest httpCommand, final ResultCallback<T> callback)
    {
        // try-with-resources closes the response after handleResponse returns, so processStream
        // must finish reading within that call.
        try (final CloseableHttpResponse response = httpClientFactory.getMyICHttpClient().execute(httpCommand))
        {

            final int nResponseCode = response.getCode();
            LoggerHolder.getLogger().verbose(logTag, "response Code is : " + nResponseCode);
            // The status code is only logged. A response without an entity is reported as null
            // whatever the code, and one with an entity goes to the subclass even for an error
            // status.
            if (null != response.getEntity())
            {
                LoggerHolder.getLogger().verbose(logTag, "ENTITY OK");
                handleResponse(callback, response);

            }
            else
            {
                callback.onResult(null);
            }

        }
        catch (final HttpResponseException e)
        {
            LoggerHolder.getLogger().error(logTag, "HttpResponseException ; " + e.getMessage());
            callback.onResult(null);

        }
        catch (final Exception e)
        {
            callback.onResult(null);
        }

    }

    private void runRequest(final org.apache.hc.core5.http.ClassicHttpRequest httpCommand, final ResultCallback callback) {
        executeRequest(httpCommand, callback);

    }

    protected void consumeInputStream(final InputStream responseInputStream, final boolean real)
    {
        LoggerHolder.getLogger().verbose(logTag, ">consumeInputStream");

        int bytesRead = 0;
        final byte[] buffer = new byte[BUFFER_SIZE];

        try
        {
            // When real is false, the loop never reads and the stream is left as it is. Otherwise
            // it reads up to 1023 bytes per pass, stops when read returns 0 or -1, and logs each
            // chunk decoded with the platform default charset.
            while (real && (bytesRead = responseInputStream.read(buffer, 0, BUFFER_SIZE - 1)) > 0)
            {
                LoggerHolder.getLogger().verbose(logTag, String.format("read = %d", bytesRead));
                LoggerHolder.getLogger().verbose(logTag, "Stream Data = " + new String(buffer, 0, bytesRead));

            }
        }
        catch (final IOException ioe)
        {
            LoggerHolder.getLogger().warn(logTag, "Problem while reading inputStream ; " + ioe.getMessage());
        }
    }

    /**
     * Unlike consumeInputStream, this lets an IOException reach the caller. Each read asks for
     * bufferSize - 1 bytes, so a bufferSize of 1 requests zero bytes and the loop ends at once.
     */
    protected void readStream(final InputStream is, final int bufferSize, final String str) throws IOException
    {
        int bytesRead = 0;
        final byte[] buffer = new byte[bufferSize];

        while ((bytesRead = is.read(buffer, 0, bufferSize - 1)) > 0)
        {
            LoggerHolder.getLogger().verbose(logTag, String.format("read = %d", bytesRead));
            LoggerHolder.getLogger().verbose(logTag, "InputStream received = " + new String(buffer, 0, bytesRead));
        }
    }

    /**
     * Method must be overriden in subclass to manage ServiceResponse
     * 
     * @param responseInputStream
     * @param callback
     */
    protected abstract void processStream(final InputStream responseInputStream, final ResultCallback<T> callback);

    /**
     * Process Response from HTTP request
     * 
     * @param callback
     * @param response
     */
    public void handleResponse(final ResultCallback<T> callback, final CloseableHttpResponse response)
    {
        InputStream im = null;

        try
        {
            // The stream is closed in finally whether processStream returns or throws, so
            // subclasses need not close it.
            im = response.getEntity().getContent();

            processStream(im, callback);

        }
        catch (final Exception e)
        {
            LoggerHolder.getLogger().warn(logTag, "Exception while getting stream");
            callback.onResult(null);

        }
        finally
        {
            if (im != null)
                try
                {
                    im.close();
                }
                catch (final IOException e)
                {
                    LoggerHolder.getLogger().error(logTag, "Error while closing inputStream ", e);

                }
        }

    }

    protected void sendGetRequest(final String serviceEndPoint, final ResultCallback<T> callback)
    {
        // The endpoint is appended to the registered base URL exactly as given, with no separator
        // added.
        final String echoServiceUrl = serviceUrls.getServiceUrl(IcsServiceTag.ACS_TEAMWORK);
        final HttpGet httpTarget = new HttpGet(echoServiceUrl + serviceEndPoint);
        submitRequest(httpTarget, callback);
    }

    protected void sendPostRequest(final String serviceEndPoint, final String nocache, final String entity, final ResultCallback<T> callback)
            throws UnsupportedEncodingException
    {
        final Random r = new Random();

        final StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append(serviceUrls.getServiceUrl(IcsServiceTag.ACS_TEAMWORK));
        urlBuffer.append(serviceEndPoint);
        // The parameter is appended directly after the endpoint, so the '?' or '&' before it must
        // already end serviceEndPoint.
        urlBuffer.append("_nocachex=");
        urlBuffer.append(r.nextInt(CACHE_BUSTER_BOUND));
        LoggerHolder.getLogger().verbose(logTag, "sendPostRequest with url ;" + urlBuffer);

        // For example, nocache "a=1" and entity "b=2" give the body "a=1&b=2".
        final String data = nocache + "&" + entity;

        final BasicClassicHttpRequest httpPost = new HttpPost(urlBuffer.toString());

        final StringEntity stringEntity = new StringEntity(data);
        httpPost.setEntity(stringEntity);

        submitRequest(httpPost, callback);

    }

    protected void submitRequest(final org.apache.hc.core5.http.ClassicHttpRequest httpCommand, final ResultCallback<T> callback)
    {

        try
        {
            // The request and its callback run on the executor's thread, not the caller's. Only a
            // failure to submit calls back at once, on the caller's thread, with null.
            com.neurospeech.wsclient.SharedExecutor.get().execute(() -> HttpCollaborationRequest.this.runRequest(httpCommand, callback));
        }
        catch (final Exception e)
        {
            LoggerHolder.getLogger().error(logTag, "Error while initializing REST request : ", e);
            callback.onResult(null);
        }

    }

}
