package com.cyrero.squale.api.impl;

/**
 * Handed to the engine by Squale_GetInstance; the engine calls these methods by name and
 * signature, so they must not be renamed.
 */
public interface ICallback
{
   void onCallEvent(String xml);

   void onSipphoneInformation(String xml);
}
