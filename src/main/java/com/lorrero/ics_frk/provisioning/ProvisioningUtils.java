/*
 * Static helpers for provisioning: turning a PBX type string into a PBXtype value, and writing an
 * exception's stack trace to the shared logger.
 */
package com.lorrero.ics_frk.provisioning;

import app.logging.LoggerHolder;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ProvisioningUtils {

	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private ProvisioningUtils() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Null gives null and an empty string gives OXE_NODE. Other text must match a constant name
	 * exactly, as Enum.valueOf requires; otherwise the error is logged and null is returned.
	 */
	public static PBXtype parsePbxType(String str) {

		if (str == null) {
			return null;
		}

		if (str.length() == 0) {
			// no pbx type specified defaults to OXE
			return PBXtype.OXE_NODE;
		}

		try {
			return PBXtype.valueOf(str);
		} catch (Exception e) {
			LoggerHolder.getLogger().error("ClientManagementConfigParser", "bad pbx type string " + str);
			return null;
		}
	}
	
	public static void logStackTrace(String className, Exception e){
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		LoggerHolder.getLogger().info(className, "Stack trace: " +errors.toString());
	}
}
