/*
 * Converts a default-group response between XML and objects: the ServiceResult fields plus one
 * string kept in a child element named group. fromElement parses into a fresh object, and
 * toElement wraps the output of serialize in a getDefaultGroupResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetDefaultGroupResponse extends ServiceResult {
		
		public static GetDefaultGroupResponse fromElement(Element xml) throws Exception{
				
			if (xml==null)
				return null;
			
			GetDefaultGroupResponse obj = new GetDefaultGroupResponse();
			
			obj.parseFields(xml);
				
			return obj;
			
		}
		
		@Override
		public void serialize(Element e) {
	        super.serialize(e);
	        
	        // A null name writes no group child at all; for a non-null string, String.valueOf
	        // returns the same text, so the name Friends is written as Friends.
	        if(defaultGroup!=null)DomHelper.appendText(e, "group", String.valueOf(defaultGroup), false);
	        
			}
			
			@Override
			public Element toElement(Element element) {
				Document doc = element.getOwnerDocument();
				Element ele = doc.createElement("getDefaultGroupResponse");
				serialize(ele);
				
				return ele;
			}
			
			@Override
			protected void parseFields(Element root) throws Exception {
				super.parseFields(root);

				// The child named group fills defaultGroup; the names differ, but serialize writes
				// the same element name, so the value round-trips.
				setDefaultGroup(DomHelper.readText(root, "group", false));
			}
			public String getDefaultGroup() {
				return defaultGroup;
			}
			public void setDefaultGroup(String defaultGroup) {
			this.defaultGroup = defaultGroup;
			}
		     private String defaultGroup;
		
	
}
