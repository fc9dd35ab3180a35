package com.lorrero.ice_ws.handlers.icseventsummary;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/**
 * Holds the loginName and eventSummary of an event summary update. Only parseXml fills them
 * from XML.
 */
public class EventSummaryHandler extends XmlElementBase 
{
	// TODO: If the handler wil actually be used, the XML construction doesn't work yet.
	
	//--------------------------------
	// Reference to service object
	//--------------------------------
	protected EventSummary eventSummary;

	//--------------------------------
	// Getters and Setters
	//--------------------------------
	public EventSummary getEventSummary() {
		return eventSummary;
	}


	public void setEventSummary(EventSummary eventSummmary) {
		this.eventSummary = eventSummmary;
	}

	protected String loginName;
	
	public String getLoginName() {
		return loginName;
	}


	public void setLoginName(String loginname) {
		this.loginName = loginname;
	}


	public void fillXml( Element element )
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	public Element toXml(Element root) 
	{
		Element e;
		e = root.getOwnerDocument().createElement("OnEventSummaryUpdated");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		// Fields are read by child element name, so the names must match the incoming XML.
		// Exceptions propagate, leaving later fields unset.
		setLoginName(DomHelper.readText(element, "loginName", false)); 
		setEventSummary(EventSummary.fromElement(DomHelper.childElement(element,"eventSummary")));
	}

}
