/*
 * Holds the unread total and a list of updated IMs taken from an update event. parseXml sets the
 * count and appends one ImUpdated per ims child; getIm and getImCount give indexed access to that
 * list.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.lorrero.ice_ws.services.oxoinstantmessaging.ImUpdated;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

public class ImUpdatedHandler extends XmlElementBase 
{
	protected int totalImUnread;
	/**
	 * Only appended to, so entries from earlier parses stay in the list.
	 */
	protected Vector<ImUpdated> ims = new Vector<ImUpdated>();
	
	/**
	 * Default Constructor
	 */
	public ImUpdatedHandler()
	{		
	}
	
	public int getTotalImUnread() {
		return totalImUnread;
	}

	public void setTotalImUnread(int totalImUnread) {
		this.totalImUnread = totalImUnread;
	}



	//--------------------------------
	// Functions for XML Conversion
	//--------------------------------
	public void fillXml( Element element )
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	public Element toXml(Element root) 
	{
		Element e;
		e = root.getOwnerDocument().createElement("OnImUpdated");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		setTotalImUnread(DomHelper.readInteger(element, "totalImUnread", false));
		NodeList list = DomHelper.childElements(element,"ims");
		if (list != null)
		{
			for (int i =0; i<list.getLength(); i++)
			{
				Element e = (Element)list.item(i);
				this.ims.addElement(ImUpdated.fromElement(e));
			}
		}
	}

	public ImUpdated getIm( int index ) 
	{
		// Only the upper bound is checked: with two entries getIm(2) returns null, but a negative
		// index reaches Vector.get and throws ArrayIndexOutOfBoundsException.
		if (index < ims.size())
		{
			return ims.get(index);
		} 
		else
		{
			return null;
		}
	}
	
	public int getImCount()
	{
		// Counts every entry appended so far, including those from earlier parses.
		return ims.size();
	}
}
