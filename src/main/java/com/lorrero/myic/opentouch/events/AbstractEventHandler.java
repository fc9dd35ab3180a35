/*
 * Runs a subclass's handling for an event, then reports whether the event should propagate.
 */
package com.lorrero.myic.opentouch.events;

import com.lorrero.ics_frk.internal.event.IEvent;

public abstract class AbstractEventHandler {

	private HandlingMode m_propagateMode;

	abstract public void handle(IEvent event);

	public boolean execute(IEvent event) {
		handle(event);
		// A mode never set stays null, so this returns false.
		return getPropagateMode() == HandlingMode.PROPAGATED;
	}

	public HandlingMode getPropagateMode() {
		return m_propagateMode;
	}

	public void setPropagateMode(HandlingMode propagateMode) {
		m_propagateMode = propagateMode;
	}
}
