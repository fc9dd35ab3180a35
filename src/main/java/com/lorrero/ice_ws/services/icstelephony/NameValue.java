package com.lorrero.ice_ws.services.icstelephony;

import java.util.Vector;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class in charge of representing individual Tag entries
 */
public class NameValue extends XmlSerializable {

	/**
	 * Only name, value and visibilities are carried, and serialize writes each of them only when it is
	 * non-null.
	 */
	private String name = null;
	private String value = null;
	/**
	 * Starts empty rather than null, so serialize skips visibilities only after setVisibilities(null).
	 */
	private Vector<String> visibilities = new Vector<String>();
	
    public static NameValue parse( Element n ) throws Exception{
        if( n == null )
            return null;
        NameValue o = new NameValue();
        o.readFields( n );
        return o;
    }

    @Override
    public void serialize(Element e) {
    	if (name!=null)
    		DomHelper.appendText(e,"name", name, false);    	
    	if (value!=null)
    		DomHelper.appendText(e, "value", value, false);    
    	if (visibilities!=null)
    		DomHelper.appendList(e,"visibility", "string", visibilities);    	
  
    }    
    @Override
    public Element toElement(Element parent) {
        Document doc = parent.getOwnerDocument();
        // The element is always named "Tag", not after the class, and toElement returns it without
        // appending it to parent.
        Element ee = doc.createElement("Tag");
        serialize(ee);
        return ee;
    }

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
	
	public Vector<String> getVisibilities() {
		// Returns the live vector, so edits made by callers show up in the next call to serialize.
		return visibilities;
	}

	/**
	 * Appends to visibilities without clearing it first, so reading into the same instance twice
	 * doubles the entries.
	 */
	protected void readFields(Element e) throws Exception {
		setName(DomHelper.readText(e, "name", false));
		setValue(DomHelper.readText(e, "value", false));
        NodeList nl = DomHelper.childElements(e, "visibility");
        if(nl != null){
            for(int nlIndex = 0; nlIndex < nl.getLength(); nlIndex++){
            	Element r = (Element)nl.item(nlIndex);
                visibilities.addElement(DomHelper.readText(r, null, false));
            }
        } 
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setVisibilities(Vector<String> visibilities) {
		this.visibilities = visibilities;
	}
	
}
