/*
 * Converts a buddy-presence response between XML and objects: the ServiceResult fields plus a
 * vector of BuddyPresence entries kept in child elements named presence. fromElement runs
 * parseFields on a fresh object, so the vector starts empty and gains one entry per presence
 * child, in document order. toElement puts the output of serialize inside a new
 * getBuddiesPresenceResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetBuddiesPresenceResponse extends ServiceResult {
	
	public static GetBuddiesPresenceResponse fromElement(Element xml) throws Exception{
			
		if (xml==null)
			return null;
		
		GetBuddiesPresenceResponse obj = new GetBuddiesPresenceResponse();
		
		obj.parseFields(xml);
			
		return obj;
		
	}
	
	@Override
	public void serialize(Element e) {
         super.serialize(e);
         // A null vector, which setPresences can leave, writes no presence children; otherwise the
         // whole vector goes to DomHelper.appendList.
         if(presences!=null)DomHelper.appendList(e, "presence", null, presences);
		}
		
		@Override
		public Element toElement(Element element) {
			Document doc = element.getOwnerDocument();
			Element ele = doc.createElement("getBuddiesPresenceResponse");
			serialize(ele);
			
			return ele;
		}
		
		@Override
		protected void parseFields(Element root) throws Exception {
			super.parseFields(root);

			NodeList list;
			list = DomHelper.childElements(root, "presence");
            if(list!=null){
      		NodeList nodeChilds = list;
      		for(int i = 0;i < nodeChilds.getLength(); ++i)
      		{
      			Element c = (Element)nodeChilds.item(i);
   				    
      			// This appends to the current vector and does not replace it, so parsing twice
      			// into the same object adds the second set after the first.
      			presences.addElement(BuddyPresence.fromElement(c));
      				
      		}
      	}
		}
		
	
		
		public Vector<BuddyPresence> getPresences() {
			return presences;
		}
		

		public void setPresences(Vector<BuddyPresence> presences) {
			this.presences = presences;
		}

	    private Vector<BuddyPresence> presences = new Vector<BuddyPresence>(); 
	
	
}
