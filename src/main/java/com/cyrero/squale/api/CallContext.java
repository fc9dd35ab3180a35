/*
 * Plain holder of one call's id, state and participant number.
 */
package com.cyrero.squale.api;

public class CallContext
{
   public String callId;
   public String callState;
   public String participantNumber;
}
