/*
 * Enumerates group kinds. parse throws IllegalArgumentException for any type string not matching a
 * constant.
 */
package com.lorrero.ics_frk.proxy.supervision;

public enum SupervisionType {
	SUPERVISION, MANAGER_ASSISTANT, HUNTING_GROUP;
	
	public static SupervisionType parse(String pName)
	{
		return SupervisionType.valueOf(pName);
	}
	
	public String toName()
	{
		return name();
	}
}
