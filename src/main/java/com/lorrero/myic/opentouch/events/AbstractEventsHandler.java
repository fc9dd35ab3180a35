package com.lorrero.myic.opentouch.events;

import android.content.Context;

import com.lorrero.ics_frk.internal.event.IEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class to handle an {@link IEvent} registered by source and tag.
 */
public abstract class AbstractEventsHandler {

	protected Context context;

	private Map<EventEntry, AbstractEventHandler> handlers;

	public AbstractEventsHandler(Context cxt) {
		this.handlers = new HashMap<>();
		this.context = cxt;
		// Called from the constructor, so the map must already exist, and subclass field
		// initializers have not run yet when registerHandlers executes.
		registerHandlers();
	}

	protected abstract void registerHandlers();

	/**
	 * Register an handler on an associated couple source/tag
	 */
	protected void addHandler(IEvent.Source source, IEvent.Tag tag, HandlingMode mode, AbstractEventHandler handler) {

		handler.setPropagateMode(mode);

		EventEntry entry = new EventEntry(source, tag);
		// A second handler for the same source and tag replaces the first.
		handlers.put(entry, handler);
	}

	/**
	 * Remove an handler from the collection
	 */
	protected void removeHandler(IEvent.Source source, IEvent.Tag tag) {

		EventEntry entry = new EventEntry(source, tag);
		handlers.remove(entry);
	}

	/**
	 * Handle an event by using the suitable handler
	 * 
	 * @param event
	 * @return true if event must be propagated, false otherwise
	 */
	public synchronized boolean handleEvent(IEvent event) {

		EventEntry entry = new EventEntry(event);
		AbstractEventHandler handler = handlers.get(entry);
		// Events without a registered handler are always propagated.
		return (null == handler) ? true : handler.execute(event);
	}
}
