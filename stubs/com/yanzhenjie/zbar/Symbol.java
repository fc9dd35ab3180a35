/*
 * Stand-in for the zbar library's com.yanzhenjie.zbar.Symbol (not on a registry): one decoded
 * code. Only the members the camera code calls.
 */
package com.yanzhenjie.zbar;

public class Symbol {
   private final String data;

   Symbol(String data) {
      this.data = data;
   }

   /** The decoded text. */
   public String getData() {
      return data;
   }
}
