/*
 * Stand-in for the zbar library's com.yanzhenjie.zbar.Image (not on a registry): a camera frame
 * handed to ImageScanner. Only the members the camera code calls; the decoding is done by ZXing.
 */
package com.yanzhenjie.zbar;

public class Image {
   private final int width;
   private final int height;
   private final String format;
   private byte[] data;

   /**
    * @param format pixel format fourcc; "Y800" (8-bit luminance) and "NV21" (the camera preview's
    *               default, whose first plane is the same luminance) are read
    */
   public Image(int width, int height, String format) {
      this.width = width;
      this.height = height;
      this.format = format;
   }

   public void setData(byte[] data) {
      this.data = data;
   }

   byte[] getData() {
      return data;
   }

   int getWidth() {
      return width;
   }

   int getHeight() {
      return height;
   }

   String getFormat() {
      return format;
   }
}
