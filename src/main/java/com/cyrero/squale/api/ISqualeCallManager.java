/*
 * Registers and removes the listeners that receive the engine's call events.
 */
package com.cyrero.squale.api;

public interface ISqualeCallManager
{
   void addCallListener(ISqualeCallListener listener);

   void removeCallListener(ISqualeCallListener listener);

   void removeAllCallListener();

   void displayCallListener();
}
