/*
 * Direction of a logged call: incoming (IN) or outgoing (OUT).
 */
package com.lorrero.ics_frk.proxy.communicationlog;

public enum CallDirection {
  IN, OUT;
}
