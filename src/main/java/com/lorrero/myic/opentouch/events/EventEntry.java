/*
 * Pairs an event source and tag so they can serve as a handler map key, matching sources with
 * equals and tags by reference.
 */
package com.lorrero.myic.opentouch.events;

import com.lorrero.ics_frk.internal.event.IEvent;

/**
 * Class used to index all event handlers
 */
public class EventEntry {
	private IEvent.Source source;
	private IEvent.Tag tag;

	public EventEntry(IEvent event) {
		this.source = event.getSource();
		this.tag = event.getTag();
	}

	public EventEntry(IEvent.Source source, IEvent.Tag tag) {
		this.source = source;
		this.tag = tag;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof EventEntry)) {
			return false;
		}
		EventEntry other = (EventEntry) obj;
		if (source == null) {
			if (other.source != null) {
				return false;
			}
		}
		else if (!source.equals(other.source)) {
			return false;
		}
		// Tags compare by identity, while a null source matches only another null source.
		return tag == other.tag;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		// A null tag throws NullPointerException here, so entries used as map keys need a non-null
		// tag.
		result = prime * result + tag.hashCode();
		return result;
	}
}
