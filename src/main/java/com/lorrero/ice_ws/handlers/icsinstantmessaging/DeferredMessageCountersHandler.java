package com.lorrero.ice_ws.handlers.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

// TODO: If the handler will actually be used, the XML construction doesn't work yet.

public class DeferredMessageCountersHandler extends XmlElementBase
{
	//--------------------------------
	// Reference to service object
	//--------------------------------
	private String loginName;
	/**
	 * Wrapper types are used, so each counter and the waiting flag stay null until parseXml
	 * sets them.
	 */
	private Integer unread;
	private Integer read;
	private Boolean waiting;
	
	//------------------------------------
	// Getter and Setter Methods
	//------------------------------------
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public Integer getUnread() {
		return this.unread;
	}
	public Integer getRead() {
		return this.read;
	}
	public Boolean getWaiting() {
		return this.waiting;
	}
	public void setUnread(Integer unread) {
		this.unread = unread;
	}
	public void setRead(Integer read) {
		this.read = read;
	}
	public void setWaiting(Boolean waiting) {
		this.waiting = waiting;
	}
	
	public void fillXml(Element root) 
	{
		throw new UnsupportedOperationException("Not yet implemented");

	}
	public Element toXml(Element root) 
	{
		Element e = root.getOwnerDocument().createElement("OnDeferredMessageCountersChanged");
		this.fillXml( e );
		return e;
	}
	@Override
	public void parseXml(Element root) throws Exception 
	{
		// Reads loginName, waiting, read and unread in that order by child element name. An
		// exception stops loading, so later fields keep their previous values.
		setLoginName(DomHelper.readText(root, "loginName",false));
		setWaiting(DomHelper.readBoolean(root, "waiting", false));
		setRead(DomHelper.readInteger(root, "read", false));
		setUnread(DomHelper.readInteger(root, "unread", false));
	}

}
