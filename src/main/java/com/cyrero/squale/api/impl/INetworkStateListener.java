package com.cyrero.squale.api.impl;

public interface INetworkStateListener 
{
	public enum States
	{
		UNKNOWN,
		WIFI,
		IDEN,
		GPRS,
		EDGE,
		CDMA,
		xRTT,
		EVDO_0,		//pour cdma EV-DO Rev. 0
		EVDO_A,		//pour cdma EV-DO Rev. A
		HSDPA,
		HSPA,
		HSUPA,
		UMTS,
		EHRPD,
		EVDO_B,		//pour cdma evdo rev b
		HSPAP,
		LTE,
	};
	
	/**
	 * Receives one States value per notification; the previous state is not passed.
	 */
	public void onNetworkStateChanged(States networkState);
}
