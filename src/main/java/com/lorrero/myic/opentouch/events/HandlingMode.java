package com.lorrero.myic.opentouch.events;

/**
 * Specifies event propagation behavior
 */
public enum HandlingMode {
	/**
	 * PROPAGATED lets the event continue after its handler runs; HANDLED stops it there.
	 */
	PROPAGATED, HANDLED
}
