package com.lorrero.ics_frk.http;

import com.lorrero.myic.util.StringUtils;
import com.lorrero.ssl.util.SSLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Write on an outputstream the representation of a multipart/form-data
 * form
 * 
 */
public class MultipartFormWriter {

    // The maximum number of bytes that will be read/written in one I/O call
    private static final int BUFFER_SIZE = 4 * 1024;
    /**
     * Part content is written without escaping, so this boundary must never occur inside a field
     * value or file.
     */
    private static final String BOUNDARY = "0xKhTmLbOuNdArY_OTVAT";
    /**
     * Every part begins with "--", the boundary and CRLF.
     */
    private static final byte[] BOUNDARY_PREFIX_BYTES = ("--" + BOUNDARY + "\r\n").getBytes();

    private static final byte[] CRLF_BYTES = "\r\n".getBytes();
    private final OutputStream out;

    public MultipartFormWriter( OutputStream out ) {
        super();
        this.out = out;
    }

    private void writeFieldHeader( String fieldName ) throws IOException {
        writeContentDisposition( fieldName, null );
    }

    private void writeContentDisposition( final String fieldName, final String fileName ) throws IOException {
        out.write( ("Content-Disposition: form-data; name=\"" + fieldName + "\"").getBytes() );
        // The filename attribute is left out when the name is null or empty, which is how plain
        // fields are written.
        if( !StringUtils.isEmpty( fileName ) ) {
            out.write( ("; filename=\"" + fileName + "\"").getBytes() );
        }
        out.write( CRLF_BYTES );
    }

    /**
     * The input stream is read to its end but not closed; the caller owns it.
     */
    private void copyStream( InputStream in ) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while( -1 != (count = in.read( buffer )) ) {
            out.write( buffer, 0, count );
        }
    }

    public static String getContentType() {
        return "multipart/form-data; charset=UTF-8; boundary=" + BOUNDARY;
    }

    /**
     * This changes the default factory for every HttpsURLConnection opened afterwards in the
     * process.
     */
    public static void setDefaultSslForHttps() {
        // use a custom ssl socket factory
        HttpsURLConnection.setDefaultSSLSocketFactory( SSLUtil.getContext().getSslContext().getSocketFactory() );
    }

    /**
     * Write file bytes into a field called fieldName in the multipart request.
     * 
     * @param fieldName
     *            the name of the field that contains the file
     * @param fileBytes
     *            the content of the file to append
     * @param fileName
     *            the name of the file
     * @throws IOException
     */
    public void writeFileBytes( final String fieldName, final byte[] fileBytes, final String fileName )
            throws IOException {
        out.write( BOUNDARY_PREFIX_BYTES );
        writeContentDisposition( fieldName, fileName );
        // This empty line ends the part headers; no Content-Type header is written for the part.
        out.write( CRLF_BYTES );

        ByteArrayInputStream bais = new ByteArrayInputStream( fileBytes );
        copyStream( bais );
        // The trailing CRLF separates the content from the next boundary line.
        out.write( CRLF_BYTES );
    }

    /**
     * Write a file into a field called fieldName in the multipart request.
     * 
     * @param fieldName
     *            the name of the field that contains the file
     * @param sourceFilePath
     *            the file to append
     * @throws IOException
     */
    public void writeFile( String fieldName, File sourceFilePath )
            throws IOException {
        out.write( BOUNDARY_PREFIX_BYTES );
        writeContentDisposition( fieldName, sourceFilePath.getName() );
        out.write( CRLF_BYTES );
        FileInputStream fis = null;
        try {
            fis = new FileInputStream( sourceFilePath );

            copyStream( fis );
        } finally {
            if( fis != null ) {
                fis.close();
            }
        }

        out.write( CRLF_BYTES );
    }

    /**
     * Write a field and its value in the multipart form
     * 
     * @param key
     *            the key of the field to write
     * @param value
     *            the value of the field to write
     * @throws IOException
     */
    public void writeField( String key, String value )
            throws IOException {
        out.write( BOUNDARY_PREFIX_BYTES );
        writeFieldHeader( key );
        out.write( CRLF_BYTES );
        // A null value throws only after the part headers have been written.
        out.write( value.getBytes( "UTF-8" ) );
        out.write( CRLF_BYTES );
    }

    /**
     * Write the closing boundary that ends the multipart form, after its last field or file
     * 
     * @throws IOException
     */
    public void writeEnd()
            throws IOException {
        out.write( ("--" + BOUNDARY + "--\r\n").getBytes() );
    }

}
