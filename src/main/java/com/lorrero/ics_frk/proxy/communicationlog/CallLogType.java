/*
 * Kinds a log record can have; CallLogs drops IM records without collaboration.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

public enum CallLogType {
	AUDIO, IM, ACSCONF
}
