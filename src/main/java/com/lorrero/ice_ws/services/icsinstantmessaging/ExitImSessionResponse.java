package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;

/**
 * Adds no fields to ServiceResult; only the element name used in toXml differs.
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
	public void writeFields(Element e) {
			super.writeFields(e);
		}
		
		@Override
		public Element toXml(Element element) {
			// Created in the caller's document but not appended; the caller must attach it.
			Document doc = element.getOwnerDocument();
			Element ele = doc.createElement("exitImSessionResponse");
			writeFields(ele);
			
			return ele;
		}
		
		@Override
		protected void parseFields(Element root) throws Exception {
			super.parseFields(root);
		}
		
	
}
