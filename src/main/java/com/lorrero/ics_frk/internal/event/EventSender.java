/*
 * Builds TaggedEvent objects stamped with a fixed source and publishes them through the publisher
 * of its PublisherHolder, which is built from the given queue.
 */
package com.lorrero.ics_frk.internal.event;

import com.lorrero.ics_frk.internal.api.IQueue;
import events.PublisherHolder;

public class EventSender extends PublisherHolder
{
	private IEvent.Source source;
	
	public EventSender(IQueue queue, IEvent.Source source) {
		super(queue);
		this.source = source;
	}
	
	public void emit(IEvent.Tag tag) {
		getPublisher().publish(new TaggedEvent(this.source, tag));
	}
	
	public void emitWithExtra(IEvent.Tag tag, String paramName, Object paramValue){
		AttributedEvent evt = new TaggedEvent(this.source, tag);
		evt.putExtra(paramName, paramValue);
		getPublisher().publish(evt);
	}
	
	public void emitWithExtras(IEvent.Tag tag, String[] paramNames, Object[] paramValues){
		// Mismatched lengths throw before any event is built or published; for example, names
		// {"a","b"} with values {1,2} give extras a=1 and b=2.
		if(paramNames.length != paramValues.length){
			throw new IllegalArgumentException("param names array is different from param value array");
		}
		AttributedEvent evt = new TaggedEvent(this.source, tag);
		for(int nParamIndex = 0; nParamIndex < paramNames.length; ++nParamIndex){
			final String paramName = paramNames[nParamIndex];
			// A repeated name keeps only its last value, because each put overwrites the earlier
			// entry.
			evt.putExtra(paramName, paramValues[nParamIndex]);
		}
		getPublisher().publish(evt);
	}
}
