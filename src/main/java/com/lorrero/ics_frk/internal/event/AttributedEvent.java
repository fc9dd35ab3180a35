/*
 * Base for events that hold a mutable map of named extras, starting as an empty HashMap.
 */
package com.lorrero.ics_frk.internal.event;

import events.Event;

import java.util.HashMap;
import java.util.Map;

public abstract class AttributedEvent implements Event {

	private Map<String, Object> extras;
	
	protected AttributedEvent() {
		this.extras = new HashMap<String, Object>();
	}
	
	public Map<String, Object> getExtras() {
		return this.extras;
	}		

	public void putExtra(String name, Object value) {
		this.extras.put(name, value);
	}
	
	/**
	 * Stores the given map itself, so later putExtra calls write into the caller's map; passing
	 * null makes putExtra and getExtra throw NullPointerException.
	 */
	public void setExtras(Map<String, Object> attributes) {
		this.extras = attributes;
	}
	
	public Object getExtra(String name) {
		return this.extras.get(name);
	}

}
