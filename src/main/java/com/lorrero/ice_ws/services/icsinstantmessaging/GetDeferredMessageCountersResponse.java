/*
 * Converts a deferred-message counters response between XML and objects: the ServiceResult fields
 * plus a waiting flag and two counts, kept in children named waiting, read and unread. parseFields
 * fills the fields from DomHelper readers after the base fields, and serialize writes them back in
 * the same order. toElement wraps that output in a getDeferredMessageCountersResponse element.
 * waiting must be set before serializing, because serialize unboxes it.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetDeferredMessageCountersResponse extends ServiceResult {

	public static GetDeferredMessageCountersResponse fromElement(Element xml) throws Exception{
			
		if (xml==null)
			return null;
		
		GetDeferredMessageCountersResponse obj = new GetDeferredMessageCountersResponse();
		
		obj.parseFields(xml);
			
		return obj;
		
	}
	
	@Override
	public void serialize(Element e) {
		super.serialize(e);
		// The conditional unboxes waiting, so it must be non-null here; TRUE becomes the text
		// true.
		DomHelper.appendText(e, "waiting", waiting?"true":"false", false);
		// String.valueOf turns a count of 3 into the text 3, and 0 into 0.
		DomHelper.appendText(e, "read", String.valueOf(readCount), false);
		DomHelper.appendText(e, "unread", String.valueOf(unreadCount), false);
		}
		
		@Override
		public Element toElement(Element element) {
			Document doc = element.getOwnerDocument();
			Element ele = doc.createElement("getDeferredMessageCountersResponse");
			serialize(ele);
			
			return ele;
		}
		
		@Override
		protected void parseFields(Element root) throws Exception {
			super.parseFields(root);

		    setWaiting(DomHelper.readBoolean(root, "waiting", false));
			// The names read and unread map to readCount and unreadCount; serialize uses the
			// same names.
			setReadCount(DomHelper.readInteger(root, "read", false));
			setUnreadCount(DomHelper.readInteger(root, "unread", false));
		}
		public Integer getReadCount() {
			return readCount;
		}
		public Integer getUnreadCount() {
			return unreadCount;
		}
		public Boolean getWaiting() {
			return waiting;
		}
		

		public void setReadCount(Integer readCount) {
			this.readCount = readCount;
		}

		public void setUnreadCount(Integer unreadCount) {
			this.unreadCount = unreadCount;
		}

		public void setWaiting(Boolean waiting) {
			this.waiting = waiting;
		}
	    private Boolean waiting; 
		
	    /**
	     * Integer rather than int, so the field keeps null until parseFields or the setter gives
	     * it a value.
	     */
	    private Integer readCount;
	
	    private Integer unreadCount;
		
}
