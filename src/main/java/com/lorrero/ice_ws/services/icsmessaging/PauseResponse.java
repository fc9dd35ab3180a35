/*
 * Reply to a pause request: the MediaSessionResult fields plus an optional integer position, read
 * and written as the "position" child element.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class PauseResponse extends MediaSessionResult
{
	/**
	 * Null when unset, and serialize then writes no position element.
	 */
	private Integer position;

	public static PauseResponse parse(Element root) throws Exception
	{
		if (root == null) return null;
		PauseResponse d = new PauseResponse();
		d.parseFields(root);
		return d;
	}

	@Override
	public void serialize (Element root)
	{
		super.serialize(root);
		// Written after the base fields and only when set, like the optional strings in
		// other replies.
		if (position != null)
			DomHelper.appendText(root, "position", String.valueOf(position), false);
	}

	@Override
	public Element toElement (Element parent)
	{
		Element e = parent.getOwnerDocument().createElement("pauseResponse");
		serialize(e);
		return e;
	}

	@Override
	protected void parseFields (Element root) throws Exception
	{
		// The base media-session fields are read first, then position, in the same order serialize
		// writes them.
		super.parseFields(root);
		setPosition(DomHelper.readInteger(root, "position", false));
	}

	public Integer getPosition()
	{
		return position;
	}

	public void setPosition (Integer position)
	{
		this.position = position;
	}
}
