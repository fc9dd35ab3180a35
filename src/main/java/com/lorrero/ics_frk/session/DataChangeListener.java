package com.lorrero.ics_frk.session;

/**
 * Interface for the application to callback for data changes
 */
public interface DataChangeListener
{
	/**
	 * Data changed
	 */
	void dataChanged();
}
