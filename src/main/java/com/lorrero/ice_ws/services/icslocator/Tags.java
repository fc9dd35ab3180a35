/*
 * Holds an operator string and a list of tag strings for the locator request, both written in the
 * locator namespace. serialize writes the list through appendList with the item name string.
 * readFrom reads operator, then reads each tags child's own text with readText and a null name.
 */
package com.lorrero.ice_ws.services.icslocator;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Tags extends XmlSerializable {


	public static Tags parse(Element el) throws Exception{
		if(el==null) return null;
		Tags obj = new Tags();
		obj.readFrom(el);
		return obj;
	}

    private String operator;
    public String getOperator() { return operator; }
    public void setOperator(String value) { operator = value; }

    private Vector<String> tags = new Vector<String>();
    public Vector<String> getTags() { return tags; }
    public void setTags(Vector<String> value) { tags = value; }


	public void serialize(Element parent) {
        if(operator != null) DomHelper.appendText(parent, "operator", String.valueOf(operator), false, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/locator");
        if(tags != null) DomHelper.appendList(parent, "tags", "string", tags, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/locator");

	}

	public Element toElement(Element parent) {
		Element el = parent.getOwnerDocument().createElement("Tags");
		serialize(el);
		return el;
	}


	protected void readFrom(Element el) throws Exception{
    String s = DomHelper.readText(el,"operator", false);
    operator = s;

    NodeList nodes = DomHelper.childElements(el, "tags");
	if(nodes!=null){
	 for(int i=0;i<nodes.getLength();i++){
		Element el1 = (Element) nodes.item(i);
		s = DomHelper.readText(el1,null,false);
		// This appends rather than replaces, so readFrom on an object that already holds tags adds
		// to them; parse starts from a new Tags whose vector is empty.
		tags.addElement(s);
	}
	}

	}
}
