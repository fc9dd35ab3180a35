/*
 * Voice, fax or email message type; parse throws on unknown or null names.
 */
package com.lorrero.ice_ws.types;

public enum MsgType {
  VOICE,
  FAX,
  EMAIL;

  public static MsgType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
