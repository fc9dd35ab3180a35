/*
 * Registers a listener for one SIP event package under a callback key; unsubscribing names package
 * and key.
 */
package com.cyrero.squale.api;

public interface ISqualeSubscribeNotifyManager
{
   void subscribePackage(String eventPackage, String id, String eventName, String accept, ISqualeSubscribeNotifyListener listener, String callbackKey);

   void unsubscribePackage(String eventPackage, String callbackKey);
}
