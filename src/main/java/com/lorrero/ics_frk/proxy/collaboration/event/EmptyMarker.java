/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorrero.ics_frk.proxy.collaboration.event;

public final class EmptyMarker {

}
