/*
 * Plain constants naming synchronization failure kinds, with no data or behaviour.
 */
package com.lorrero.ics_frk.provisioning;

public enum SynchronizationError {
	INVALID_IMEI_PUBLIC,
	UNREACHABLE_UPDATE,
	INVALID_UPDATE,
	NEW_USER_DETECTED
}
