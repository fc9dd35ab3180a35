package com.cyrero.squale.api;

/**
 * Receives the engine's VoIP statistic events.
 */
public interface ISqualeVoipStatListener
{
   void onStatEvent(String event);
}
