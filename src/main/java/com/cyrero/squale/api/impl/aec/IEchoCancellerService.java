/*
 * Reports whether echo cancellation is available and creates a canceller for an audio session id.
 */
package com.cyrero.squale.api.impl.aec;

public interface IEchoCancellerService
{
   boolean isAvailable();

   IEchoCanceller createEchoCanceller(int audioSessionId);
}
