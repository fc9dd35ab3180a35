/*
 * Copies four text children of the event element, loginName, imSessionId, participant and
 * participantNickName, into fields of the same names. The layout and parsing match the
 * participant-added handler; only the element name that toXml creates differs. Each parse
 * overwrites all four fields, so values from an earlier event do not carry over.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/**
 * Holds the session id, participant and nickname of an IM participant-dropped event. Fields stay
 * null until parseXml sets them.
 */
public class ImParticipantDroppedHandler extends XmlElementBase 
{
	//--------------------------------
	// Reference to service object
	//--------------------------------
	protected String loginName;
	/**
	 * Holds the session the participant left, as read from the imSessionId child.
	 */
	protected String imSessionId;
	protected String participant;
	/**
	 * Read separately from participant, so the display name and the identifier can differ.
	 */
	protected String participantNickName;
	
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


	public String getParticipantNickName() {
		return participantNickName;
	}


	public void setParticipantNickName(String participantNickName) {
		this.participantNickName = participantNickName;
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
		e = root.getOwnerDocument().createElement("OnImParticipantDropped");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		// Fields are set through the public setters, so a subclass that overrides a setter also
		// sees the parsed values.
		setLoginName(DomHelper.readText(element, "loginName", false)); 
		setImSessionId(DomHelper.readText(element, "imSessionId", false)); 
		setParticipant(DomHelper.readText(element, "participant", false)); 
		setParticipantNickName(DomHelper.readText(element, "participantNickName", false)); 
	}

}
