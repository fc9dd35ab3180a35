package com.cyrero.squale.api.impl;

/**
 * Called by the engine with each VoIP statistic event.
 */
public interface IVoipStatCallback
{
   void onStatEvent(String event);
}
