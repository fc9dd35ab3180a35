/*
 * Declares four instant-message kinds; no behavior is attached.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

public enum ImMessageType {
	JOINED, TEXT, LEFT, OFFLINE
}
