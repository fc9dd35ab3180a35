/*
 * Contract for a stoppable queue that hands out publishers and maps event classes to handlers.
 */
package com.lorrero.ics_frk.internal.api;

import events.Event;
import events.EventHandler;
import events.Publisher;
import events.Stoppable;

public interface IQueue extends Stoppable
{
	public Publisher createPublisher();

	public <T extends Event> void registerDispatcher(EventHandler<T> dispatcher, Class<T> evt);
}
