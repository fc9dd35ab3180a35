package com.lorrero.ics_frk.http;

import com.lorrero.ics_frk.proxy.framework.SessionIdProvider;
import com.lorrero.myic.util.StringUtils;
import com.neurospeech.wsclient.IHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;

/**
 * Small HTTP helpers: reading a reply body, checking a URL and downloading bytes through one of
 * the application's HTTP clients, with or without the session cookie.
 */
public final class HttpRequests {

    private static final int BUFFER_SIZE = 8192;

    private HttpRequests() {
    }

    /**
     * Reads the whole stream as UTF-8 text; a null stream gives an empty string.
     */
    public static String readBody( InputStream inputStream ) throws IOException {
        if( inputStream == null ) {
            return "";
        }
        return new String( readBytes( inputStream ), StandardCharsets.UTF_8 );
    }

    /**
     * An http or https URL with a host.
     */
    public static boolean isValidUrl( String url ) {
        if( StringUtils.isEmpty( url ) ) {
            return false;
        }
        try {
            URI uri = new URI( url );
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme )) && uri.getHost() != null;
        } catch( URISyntaxException e ) {
            return false;
        }
    }

    /**
     * A GET carrying the session cookie when the session has an id.
     */
    public static HttpGet createGetRequest( String url, SessionIdProvider session ) {
        HttpGet request = new HttpGet( url );
        if( session != null && session.getSessionId() != null ) {
            request.setHeader( "Cookie", "AlcUserId=" + session.getSessionId() + ";" );
        }
        return request;
    }

    public static byte[] downloadBytes( IHttpClient client, String url ) throws IOException {
        return downloadBytesWithSession( client, url, null );
    }

    public static byte[] downloadBytesWithSession( IHttpClient client, String url, SessionIdProvider session )
            throws IOException {
        try( CloseableHttpResponse response = client.execute( createGetRequest( url, session ) ) ) {
            if( response.getEntity() == null ) {
                return new byte[0];
            }
            try( InputStream in = response.getEntity().getContent() ) {
                return readBytes( in );
            }
        }
    }

    private static byte[] readBytes( InputStream in ) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while( (read = in.read( buffer )) != -1 ) {
            out.write( buffer, 0, read );
        }
        return out.toByteArray();
    }
}
