/*
 * Audio, video or IM media; parse throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum MediaType {
  AUDIO,
  VIDEO,
  IM;

  public static MediaType parse(String mediaType){
    return valueOf(mediaType);
  }

  public String getName() {
    return name();
  }
}
