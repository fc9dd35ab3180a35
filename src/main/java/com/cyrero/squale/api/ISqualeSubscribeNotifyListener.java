package com.cyrero.squale.api;

/**
 * Receives the NOTIFY content of a SIP event package subscription.
 */
public interface ISqualeSubscribeNotifyListener
{
   void onEventNotify(String event, String contentType, String contentSubType, String content);
}
