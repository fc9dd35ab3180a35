/*
 * Reports echo cancellation as unavailable; createEchoCanceller always returns null for any
 * session.
 */
package com.cyrero.squale.api.impl.aec;

public class EchoCancellerService15 implements IEchoCancellerService
{
  @Override
  public boolean isAvailable()
  {
    return false;
  }

  @Override
  public IEchoCanceller createEchoCanceller(int audioSessionId)
  {
    return null;
  }
}
