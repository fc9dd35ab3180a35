/*
 * Enumerates member roles. parse uses valueOf, so an unknown or lowercase name throws.
 */
package com.lorrero.ics_frk.proxy.supervision;

public enum SupervisionRole { 
	SUPERVISOR, SUPERVISED, FILTERED, ACTIVE, BACKUPED,AGENT,FULL;

	public static SupervisionRole parse(String pName)
	{
		return SupervisionRole.valueOf(pName);
	}
	
	public String toName()
	{
		return name();
	}
}
