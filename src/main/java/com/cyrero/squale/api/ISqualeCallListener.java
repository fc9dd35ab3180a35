package com.cyrero.squale.api;

/**
 * App-facing listener of the engine's call events and SIP phone information, both as raw XML.
 */
public interface ISqualeCallListener
{
   void onCallEvent(String xml);

   void onSipphoneInformation(String xml);

   void onNetworkConnectivityChange(String networkType, boolean upDown);
}
