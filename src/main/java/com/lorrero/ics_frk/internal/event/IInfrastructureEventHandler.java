/*
 * Callback through which EventQueue delivers dispatched TaggedEvent objects.
 */
package com.lorrero.ics_frk.internal.event;

public interface IInfrastructureEventHandler
{
	void handleEvent(IEvent evt);
}
