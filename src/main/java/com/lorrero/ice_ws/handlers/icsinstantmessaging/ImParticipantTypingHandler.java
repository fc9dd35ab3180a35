/*
 * Holds one typing notification: the login, the IM session, the participant and whether that
 * participant is typing. parseXml reads three text children and one boolean child, and each parse
 * overwrites all four fields.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

public class ImParticipantTypingHandler extends XmlElementBase 
{
	//--------------------------------
	// Reference to service object
	//--------------------------------
	protected String loginName;
	protected String imSessionId;
	protected String participant;
	/**
	 * Being a primitive, this flag reads false before any parse, which looks the same as a parsed
	 * not-typing state.
	 */
	protected boolean typing;

	//--------------------------------
	// Getters and Setters
	//--------------------------------
	public String getLoginName() {
		return loginName;
	}


	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}


	public String getImSessionId() {
		return imSessionId;
	}


	public void setImSessionId(String imSessionId) {
		this.imSessionId = imSessionId;
	}


	public String getParticipant() {
		return participant;
	}


	public void setParticipant(String participant) {
		this.participant = participant;
	}


	/**
	 * Reports the last parsed or set value, or false if neither has happened.
	 */
	public boolean isTyping() {
		return typing;
	}


	public void setTyping(boolean typing) {
		this.typing = typing;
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
		e = root.getOwnerDocument().createElement("OnImParticipantTyping");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		setLoginName(DomHelper.readText(element, "loginName", false)); 
		setImSessionId(DomHelper.readText(element, "imSessionId", false)); 
		setParticipant(DomHelper.readText(element, "participant", false)); 
		// The boolean from DomHelper is stored into a primitive, so it can never be null here.
		setTyping(DomHelper.readBoolean(element, "typing", false)); 
	}

}
