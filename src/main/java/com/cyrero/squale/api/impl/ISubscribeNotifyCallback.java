package com.cyrero.squale.api.impl;

/**
 * Handed to the engine by Squale_SubscribePackage; called with each NOTIFY received.
 */
public interface ISubscribeNotifyCallback
{
   void onEventNotify(String event, String contentType, String contentSubType, String content);
}
