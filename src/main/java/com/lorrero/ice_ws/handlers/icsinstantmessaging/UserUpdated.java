/*
 * Holds a user update event read from XML. parseXml fills the login name, nick name and presence
 * from child text, and toElement creates an OnUserUpdated element and passes it to serialize. The
 * changed flag is not read from XML, and only setChanged alters it.
 */
package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.lorrero.ice_ws.types.PresenceState;

import org.w3c.dom.Element;

public class UserUpdated extends xmlmodel.XmlElementBase {

	/**
	 * Starts false and stays false after parseXml, because parsing never touches it.
	 */
	private boolean changed;
	
	private com.lorrero.ice_ws.types.PresenceState presence;
	
	private java.lang.String loginName;
	
	private java.lang.String nickName;

	public void serialize(Element element) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public Element toElement(Element element) {
		// The element is created in paramElement's document but is not attached to it, so the
		// caller must append the result.
		Element e = element.getOwnerDocument().createElement("OnUserUpdated");
		this.serialize(e);
		return e;
	}

	@Override
	public void parseXml(Element element) throws Exception {
		setLoginName(com.neurospeech.wsclient.DomHelper.readText(element, "loginName", false));
		setNickName(com.neurospeech.wsclient.DomHelper.readText(element, "nickName", false));
		
		String str = com.neurospeech.wsclient.DomHelper.readText(element, "imPresence", false);
		// When the imPresence text is null, presence keeps its previous value rather than being
		// cleared, and that value is null on a new instance.
		if(str != null) setPresence(PresenceState.parse(str));
	}

	public boolean getChanged() {
		return changed;
	}

	public com.lorrero.ice_ws.types.PresenceState getPresence() {
		return presence;
	}
	
	public java.lang.String getLoginName() {
		return loginName;
	}
	
	public java.lang.String getNickName() {
		return nickName;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setPresence(com.lorrero.ice_ws.types.PresenceState presence) {
		this.presence = presence;
	}
	
	public void setLoginName(java.lang.String loginName) {
		this.loginName = loginName;
	}
	
	public void setNickName(java.lang.String nickName) {
		this.nickName = nickName;
	}
}
