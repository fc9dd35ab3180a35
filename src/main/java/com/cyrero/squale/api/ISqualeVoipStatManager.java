/*
 * Manages the listeners that receive VoIP statistic events, one at a time or all together.
 */
package com.cyrero.squale.api;

public interface ISqualeVoipStatManager
{
   void addVoipStatListener(ISqualeVoipStatListener listener);

   void removeVoipStatListener(ISqualeVoipStatListener listener);

   void removeAllVoipStatListener();

   void displayVoipStatListener();
}
