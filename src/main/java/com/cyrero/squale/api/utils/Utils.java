/*
 * Static helpers that copy bundled assets to files, read the platform API level and produce secure
 * random bytes. Both copy routines use try-with-resources, so their streams close on every
 * outcome. They report failure by logging rather than throwing. copyFile also creates missing
 * parent directories first and returns whether the copy finished.
 */
package com.cyrero.squale.api.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class Utils {

    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[5 * 1024];
        int len = input.read(buffer);
        // read on a non-empty buffer returns -1 at end of stream, which stops the loop through the
        // len > 0 test.
        while(len > 0){
            output.write(buffer, 0, len);
            len = input.read(buffer);
        }
    }

    static public void copyFromAssetsToStorage(Context cont, String src, String dstFile) {

        try (InputStream input = cont.getAssets().open(src);
             FileOutputStream  output = new FileOutputStream(dstFile)) {
            copyStream(input, output);
            Log.d("Squale Interface","copyFromAssetsToStorage src="+src+",DestinationFile="+dstFile);
            // Flushes before try-with-resources closes both streams.
            output.flush();
        } catch(Exception e) {
            Log.e("Squale Interface","copyFromAssetsToStorage failed", e);
        }
    }

    static public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    static public byte[] getRandomBytes(int length) {
        SecureRandom random = new SecureRandom();
        // A length of zero gives an empty array; a negative length throws
        // NegativeArraySizeException.
        byte[] value = new byte[length];
        random.nextBytes(value);
        return value;
    }

    static public boolean isApiCompatible(int minLevel) {
        // Example: on a device at API 26, isApiCompatible(24) is true and isApiCompatible(28) is
        // false.
        return Build.VERSION.SDK_INT >= minLevel;
    }

    /**
     * Unlike the other helpers this is an instance method, so calling it needs a Utils object.
     */
    public boolean copyFile(Context mActivity, String from, String to) {
        AssetManager assets = mActivity.getAssets();
        File outFile = new File(to);
        // The result of mkdirs is ignored; if the directories cannot be made, opening the output
        // fails and is reported as false.
        outFile.getParentFile().mkdirs();
        try (InputStream in = assets.open(from);
             OutputStream out = new FileOutputStream(outFile)) {
            int read;
            byte[] buffer = new byte[1024];
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e("Squale Interface", "copyFile failed", e);
            return false;
        }
    }
}
