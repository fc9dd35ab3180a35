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
    private static final byte[] lineEndBytes = "\r\n".getBytes();

    //----------------------------------------------------------------
    //-- Members
    //----------------------------------------------------------------
    private final OutputStream out;

    //----------------------------------------------------------------
    //-- Constructor
    //----------------------------------------------------------------
    public HttpURLConnectionHelper(OutputStream paramOutput) {
        out = paramOutput;
    }

    //----------------------------------------------------------------
    //-- Private methods
    //----------------------------------------------------------------
    private void writeFieldHeader(String paramName) throws IOException {
        writeContentDisposition(paramName, null);
    }

    private void writeContentDisposition(String paramName, String paramFilename) throws IOException {
        String field = "Content-Disposition: form-data; name=\"" + paramName + "\"";
        out.write(field.getBytes());
        if(!TextUtils.isEmpty(paramFilename)) {
            String filename = "; filename=\"" + paramFilename + "\"";
            out.write(filename.getBytes());
        }
        out.write(lineEndBytes);
    }

    private void writeStream(InputStream paramInputStream) throws IOException {
        byte[] buffer = new byte[ 4096 ];
        int n;
        while (-1 != (n = paramInputStream.read(buffer))) {
            out.write(buffer, 0, n);
        }
    }

    //----------------------------------------------------------------
    //-- Public methods
    //----------------------------------------------------------------
    public static String getMultipartContentType() {
        return "multipart/form-data; charset=UTF-8; boundary=" + boundary;
    }

    public void addByteArrayMutlipartEntity(String paramName, byte[] paramValue, String paramFilename) throws IOException {
        out.write(boundaryBytes);
        writeContentDisposition(paramName, paramFilename);
        out.write(lineEndBytes);
        writeStream(new ByteArrayInputStream(paramValue));
        out.write(lineEndBytes);

    }

    public void addFileMutlipartEntity(String paramName, File paramValue) throws IOException {
        out.write(boundaryBytes);
        writeContentDisposition(paramName, paramValue.getName());
        out.write(lineEndBytes);
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(paramValue);
            writeStream(fin);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
        out.write(lineEndBytes);
    }

    public void addStringMutlipartEntity(String paramName, String paramValue) throws IOException {
        out.write(boundaryBytes);
        writeFieldHeader(paramName);
        out.write(lineEndBytes);
        out.write(paramValue.getBytes());
        out.write(lineEndBytes);
    }
}
