/*
 * Exposes a native wave decoder whose library is loaded when the class initializes.
 */
package com.lorrero.myic.opentouch;

import app.services.WaveDecoder;

public class G72xDecoder implements WaveDecoder {

  static {
    System.loadLibrary("decodeG72x");
  }

  @Override
  public native int decodeWave(String filename, String decodedFilename);

}
