/*
 * Handle to one echo canceller that can be toggled and released.
 */
package com.cyrero.squale.api.impl.aec;

public interface IEchoCanceller
{
   boolean getEnabled();

   void setEnabled(boolean enabled);

   void release();
}
