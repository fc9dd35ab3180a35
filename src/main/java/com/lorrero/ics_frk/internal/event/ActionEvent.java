/*
 * An event that carries an Actions value and may carry extras; the two-argument constructor adopts
 * the given map itself as the extras store.
 */
package com.lorrero.ics_frk.internal.event;

import com.lorrero.ics_frk.internal.action.Actions;

import java.util.Map;

public class ActionEvent extends AttributedEvent {

	private Actions actions;

	public ActionEvent(Actions actions) {
		super();
		this.actions = actions;
	}

	public ActionEvent(Actions actions, Map<String, Object> extras) {
		super();
		this.actions = actions;
		this.setExtras(extras);
	}
	
	public Actions getActions() {
		return this.actions;
	}
}
