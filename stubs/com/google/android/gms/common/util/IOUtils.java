/*
 * Replacement for Google Play services' com.google.android.gms.common.util.IOUtils (not served
 * as a plain library): only the member the app calls.
 */
package com.google.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
   private IOUtils() {
   }

   /** Closes the stream, if any, ignoring a failure to close. */
   public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
            // nothing to do: the stream is given up either way
         }
      }
   }
}
