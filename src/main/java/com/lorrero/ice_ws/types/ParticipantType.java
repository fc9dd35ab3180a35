/*
 * Participant kinds; even with the UNKNOWN member, parse throws on unrecognised or null names.
 */
package com.lorrero.ice_ws.types;

public enum ParticipantType {
  USER,
  EXTERNAL_PBX,
  EXTERNAL_PUBLIC,
  DEVICE,
  SERVICE,
  UNKNOWN;

  public static ParticipantType parse(String type){
    return valueOf(type);
  }

  public String getName() {
    return name();
  }
}
