/*
 * Carries an exit-IM-session response, which holds only what ServiceResult parses and serializes.
 * fromElement builds the object from XML through parseFields, and toElement writes it back under
 * an exitImSessionResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;

/**
 * Adds no fields to ServiceResult; only the element name used in toElement differs.
 */
public class ExitImSessionResponse extends ServiceResult {

	public static ExitImSessionResponse fromElement(Element xml) throws Exception{
			
		if (xml==null)
			return null;
		
		ExitImSessionResponse obj = new ExitImSessionResponse();
		
		obj.parseFields(xml);
			
		return obj;
		
	}
	
	@Override
	public void serialize(Element e) {
			super.serialize(e);
		}
		
		@Override
		public Element toElement(Element element) {
			Document doc = element.getOwnerDocument();
			// The new element is returned without being attached to element, so the caller must
			// insert it into the tree.
			Element ele = doc.createElement("exitImSessionResponse");
			serialize(ele);
			
			return ele;
		}
		
		@Override
		protected void parseFields(Element root) throws Exception {
			super.parseFields(root);
		}
		
	
}
