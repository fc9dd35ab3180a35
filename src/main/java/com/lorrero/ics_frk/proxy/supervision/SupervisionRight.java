/*
 * Enumerates member rights. parse maps the exact constant name and throws IllegalArgumentException
 * for any other name.
 */
package com.lorrero.ics_frk.proxy.supervision;

public enum SupervisionRight {
	SUPERVISOR, SUPERVISED, MANAGER, ASSISTANT_MAIN, ASSISTANT_BACKUP, AGENT;
	
	public static SupervisionRight parse(String pName)
	{
		return SupervisionRight.valueOf(pName);
	}
	
	public String toName()
	{
		return name();
	}
}
