package com.lorrero.ice_ws.handlers.icsbasicrouting;

import com.lorrero.ice_ws.services.icsbasicrouting.BasicRoutingState;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/**
 * Holds the loginName and basicRoutingState of a routing state event. Only parseXml fills them
 * from XML.
 */
public class BasicRoutingStateHandler extends XmlElementBase 
{
	// TODO: If the handler wil actually be used, the XML construction doesn't work yet.
	
	//--------------------------------
	// Reference to service object
	//--------------------------------
	protected BasicRoutingState basicRoutingState;

	//--------------------------------
	// Getters and Setters
	//--------------------------------
	public BasicRoutingState getBasicRoutingState() {
		return basicRoutingState;
	}


	public void setBasicRoutingState(BasicRoutingState basicRoutingState) {
		this.basicRoutingState = basicRoutingState;
	}

	protected String loginName;
	
	public String getLoginName() {
		return loginName;
	}


	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}


	public void fillXml( Element element )
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}
	

	public Element toXml(Element root) 
	{
		Element e;
		e = root.getOwnerDocument().createElement("OnBasicRoutingStateChanged");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		// Fields are read by child element name, so the names must match the incoming XML.
		// Exceptions propagate, leaving later fields unset.
		setLoginName(DomHelper.readText(element, "loginName", false)); 
		setBasicRoutingState(BasicRoutingState.fromElement(DomHelper.childElement(element,"basicRoutingState")));
	}

}
