/*
 * Publisher that forwards each event to its EventQueue's enqueue, which drops the event when the
 * queue is full.
 */
package com.lorrero.ics_frk.internal.event;

import events.Event;
import events.Publisher;

class EventPublisher implements Publisher
{
	private EventQueue queue;
	
	public EventPublisher(EventQueue queue) {
		super();
		this.queue = queue;
	}

	public void publish(Event evt)
	{
		this.queue.enqueue(evt);
	}
}
