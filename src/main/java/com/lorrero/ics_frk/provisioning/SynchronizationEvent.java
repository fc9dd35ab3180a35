/*
 * Plain constants naming synchronization progress events, with no data or behaviour.
 */
package com.lorrero.ics_frk.provisioning;

public enum SynchronizationEvent {
	LOGIN_START,
	IMEI_PUBLIC_FILE_DOWNLOADED,
	INVENTORY_FILE_SENT,
	UPDATE_FILE_DOWNLOADED,
	SESSION_START 
}
