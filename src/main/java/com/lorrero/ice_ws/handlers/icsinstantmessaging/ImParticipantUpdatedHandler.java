/*
 * Holds the state of one IM participant after an update: identity, session, nickname, audio, video
 * and IM state strings, and a list of media entries. parseXml reads the seven text fields by child
 * name, each replacing its previous value. It then turns every medias child into a Media object
 * through Media.fromElement. The media vector has no setter and is only appended to, so its
 * contents build up across parses, unlike the text fields.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.lorrero.ice_ws.services.icsinstantmessaging.Media;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

//TODO: If the handler wil actually be used, the XML construction doesn't work yet.


public class ImParticipantUpdatedHandler extends XmlElementBase 
{
	//--------------------------------
	// Reference to service object
	//--------------------------------
	protected String loginName;
	protected String imSessionId;
	protected String participant;
	protected String participantNickName;
	/**
	 * The three state fields are kept as the raw text from the XML and are not checked against any
	 * fixed set of values.
	 */
	protected String audioState;
	protected String videoState;
	protected String imState;
	/**
	 * Created empty, so getMedias never returns null, even before parsing.
	 */
	protected Vector<Media> medias = new Vector<Media>();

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


	public String getAudioState() {
		return audioState;
	}


	public void setAudioState(String audioState) {
		this.audioState = audioState;
	}


	public String getVideoState() {
		return videoState;
	}


	public void setVideoState(String videoState) {
		this.videoState = videoState;
	}


	public String getImState() {
		return imState;
	}


	public void setImState(String imState) {
		this.imState = imState;
	}


	/**
	 * Returns the live vector, so changes by callers show up in this handler.
	 */
	public Vector<Media> getMedias() {
		return medias;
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
		e = root.getOwnerDocument().createElement("OnImParticipantUpdated");								
		this.fillXml( e );
		return e;
	}
	

	@Override
	public void parseXml( Element element ) throws Exception
	{
		setLoginName(DomHelper.readText(element, "loginName", false)); 
		setImSessionId(DomHelper.readText(element, "imSessionId", false)); 
		setParticipant(DomHelper.readText(element, "participant", false)); 
		setParticipantNickName(DomHelper.readText(element, "participantNickName", false)); 
		setAudioState(DomHelper.readText(element, "audioState", false)); 
		setVideoState(DomHelper.readText(element, "videoState", false)); 
		setImState(DomHelper.readText(element, "imState", false)); 

		// The text fields are read before the media list, so if one Media conversion throws, the
		// text fields are already updated and the list may hold only some of the entries.
		NodeList list = DomHelper.childElements(element,"medias");
		if (list != null)
		{
			for (int i =0; i<list.getLength(); i++)
			{
				Element e = (Element)list.item(i);
				// Entries are appended in document order; parsing a second event into the same
				// handler keeps the first event's media entries too.
				this.medias.addElement(Media.fromElement(e));
			}
		}

	}

}
