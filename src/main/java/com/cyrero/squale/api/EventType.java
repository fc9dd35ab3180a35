/*
 * Kind of a call event; CET_UNKNOWN is EventCall's default type.
 */
package com.cyrero.squale.api;

public enum EventType
{
   CET_UNKNOWN,
   CET_CREATED,
   CET_MODIFIED,
   CET_REMOVED
}
