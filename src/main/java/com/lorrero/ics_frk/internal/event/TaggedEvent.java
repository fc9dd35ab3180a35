/*
 * An event with a source and a tag, plus the extras it inherits from AttributedEvent; EventSender
 * builds these events.
 */
package com.lorrero.ics_frk.internal.event;

public class TaggedEvent extends AttributedEvent implements IEvent {

	private Source source;
	private Tag tag;
	
	public TaggedEvent(Source source, Tag tag) {
		super();
		this.source = source;
		this.tag = tag;
	}
	
	public Source getSource() {
		return this.source;
	}

	public Tag getTag() {
		return this.tag;
	}

}
