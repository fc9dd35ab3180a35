/*
 * Switches a network receiver on or off through one boolean flag.
 */
package com.cyrero.squale.api.impl;

public interface INetworkReceiverNotifier
{
   void activateNetworkReceiver(boolean activated);
}
