/*
 * Writes a multipart/form-data body, part by part, into a stream supplied by the caller. Each add
 * method writes the boundary line, a Content-Disposition header, a blank line, the content and a
 * line end. addClosingBoundary must come last. The request's Content-Type must come from
 * getMultipartContentType so that its boundary matches the one written here. The helper never
 * flushes or closes the stream; that stays with the caller.
 */
package com.cyrero.squale.api.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpURLConnectionHelper {
    //----------------------------------------------------------------
    //-- Private constants
    //----------------------------------------------------------------
    private static final String boundary = "0xKhTmLbOuNdArY_OTVAT";
    private static final byte[] boundaryBytes = ("--" + boundary + "\r\n").getBytes();    // 'boundary' preceded by '--' : boundary line
    /**
     * Both the header line end and the blank line between headers and content use this CRLF pair.
     */
    private static final byte[] lineEndBytes = "\r\n".getBytes();

    //----------------------------------------------------------------
    //-- Members
    //----------------------------------------------------------------
    private final OutputStream out;

    //----------------------------------------------------------------
    //-- Constructor
    //----------------------------------------------------------------
    public HttpURLConnectionHelper(OutputStream output) {
        out = output;
    }

    //----------------------------------------------------------------
    //-- Private methods
    //----------------------------------------------------------------
    private void writeFieldHeader(String name) throws IOException {
        writeContentDisposition(name, null);
    }

    private void writeContentDisposition(String name, String fileName) throws IOException {
        String field = "Content-Disposition: form-data; name=\"" + name + "\"";
        out.write(field.getBytes());
        // A null or empty file name omits the filename attribute, giving a plain form field
        // header.
        if(!TextUtils.isEmpty(fileName)) {
            String filename = "; filename=\"" + fileName + "\"";
            out.write(filename.getBytes());
        }
        // Ends only the header line; each add method writes a second CRLF to form the blank line
        // before the content.
        out.write(lineEndBytes);
    }

    private void writeStream(InputStream input) throws IOException {
        byte[] buffer = new byte[ 4096 ];
        int n;
        // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
        while (-1 != (n = input.read(buffer))) {
            out.write(buffer, 0, n);
        }
    }

    //----------------------------------------------------------------
    //-- Public methods
    //----------------------------------------------------------------
    public static String getMultipartContentType() {
        return "multipart/form-data; charset=UTF-8; boundary=" + boundary;
    }

    /**
     * Example: name "photo" with fileName "a.jpg" writes the boundary line, then
     * Content-Disposition: form-data; name="photo"; filename="a.jpg", a blank line, the bytes and
     * a CRLF.
     */
    public void addByteArrayMutlipartEntity(String name, byte[] bytes, String fileName) throws IOException {
        out.write(boundaryBytes);
        writeContentDisposition(name, fileName);
        out.write(lineEndBytes);
        writeStream(new ByteArrayInputStream(bytes));
        out.write(lineEndBytes);

    }

    public void addFileMutlipartEntity(String name, File file) throws IOException {
        out.write(boundaryBytes);
        writeContentDisposition(name, file.getName());
        out.write(lineEndBytes);
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            writeStream(fin);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
        out.write(lineEndBytes);
    }

    public void addStringMutlipartEntity(String name, String value) throws IOException {
        out.write(boundaryBytes);
        writeFieldHeader(name);
        out.write(lineEndBytes);
        out.write(value.getBytes());
        out.write(lineEndBytes);
    }

    public void addClosingBoundary() throws IOException {
        // The closing delimiter is the boundary with "--" on both sides; parts added after it fall
        // outside the body.
        out.write(("--" + boundary + "--\r\n").getBytes());
    }
}
