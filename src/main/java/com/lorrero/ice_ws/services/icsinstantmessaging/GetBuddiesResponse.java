/*
 * Converts a buddy-list response between XML and objects: the ServiceResult fields plus a vector
 * of Buddy entries kept in child elements named buddy. fromElement parses into a fresh object
 * whose vector starts empty, and toElement wraps the output of serialize in a getBuddiesResponse
 * element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetBuddiesResponse extends ServiceResult {

	public static GetBuddiesResponse fromElement(Element xml) throws Exception{
			
		if (xml==null)
			return null;
		
	    GetBuddiesResponse obj = new GetBuddiesResponse();
		
		obj.parseFields(xml);
			
		return obj;
		
	}
	
	@Override
	public void serialize(Element e) {
          super.serialize(e);
          // A vector set to null through setBuddies writes no buddy children and is skipped, not
          // dereferenced.
          if(buddies!=null)DomHelper.appendList(e, "buddy", null, buddies);
		}
		
		@Override
		public Element toElement(Element element) {
			Document doc = element.getOwnerDocument();
			Element ele = doc.createElement("getBuddiesResponse");
			serialize(ele);
			
			return ele;
		}
		
		@Override
		protected void parseFields(Element root) throws Exception {
			super.parseFields(root);

			NodeList list;
			list = DomHelper.childElements(root, "buddy");
            if(list!=null){
      		NodeList nodeChilds = list;
      		for(int i = 0;i < nodeChilds.getLength(); ++i)
      		{
      			Element c = (Element)nodeChilds.item(i);
   				    
      			// Entries are added after any already in the vector, so three buddy children
      			// parsed into a new object give a vector of size three.
      			buddies.addElement(Buddy.fromElement(c));
      				
      		}
      	}
		}
		
		public Vector<Buddy> getBuddies() {
			// Returns the live vector, so caller changes alter what serialize emits.
			return buddies;
		}

		public void setBuddies(Vector<Buddy> buddies) {
			this.buddies = buddies;
		}

	    private Vector<Buddy> buddies = new Vector<Buddy>(); 
}
