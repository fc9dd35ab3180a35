package com.cyrero.squale.api;

/**
 * A parsed call event: its type and the XML it was read from.
 */
public class EventCall
{
   public EventType eventType = EventType.CET_UNKNOWN;
   public String rawEvent = "";
}
