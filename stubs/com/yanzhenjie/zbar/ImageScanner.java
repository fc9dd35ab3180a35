/*
 * Replacement for the zbar library's com.yanzhenjie.zbar.ImageScanner (a native library on no
 * registry): finds the codes in a camera frame with ZXing (com.google.zxing:core). Only the
 * members the camera code calls.
 */
package com.yanzhenjie.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageScanner {
   private final MultiFormatReader reader = new MultiFormatReader();
   private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

   /**
    * A scanner setting (symbology, setting, value): the camera code sets only the scan density,
    * and ZXing reads every line of the frame, so there is nothing to set.
    */
   public void setConfig(int symbology, int setting, int value) {
   }

   /**
    * Decodes the frame's luminance plane.
    *
    * @return the number of codes found (0 or 1)
    */
   public int scanImage(Image image) {
      List<Symbol> found = new ArrayList<>();
      byte[] data = image.getData();
      if (data != null && data.length >= image.getWidth() * image.getHeight()) {
         LuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(),
               0, 0, image.getWidth(), image.getHeight(), false);
         try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            found.add(new Symbol(result.getText()));
         } catch (NotFoundException e) {
            // no code in this frame
         } finally {
            reader.reset();
         }
      }
      results = new SymbolSet(found);
      return found.size();
   }

   /** The codes found by the last scanImage. */
   public SymbolSet getResults() {
      return results;
   }
}
