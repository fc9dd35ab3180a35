package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Holds the inherited media-session result plus an optional position, which may be null.
 */
public class PlayResponse extends com.lorrero.ice_ws.services.icsmessaging.MediaSessionResult {
   private java.lang.Integer position;

   public PlayResponse() {
   }
 	/** 
	 * Parses a PlayResponse object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return PlayResponse object.
	 */
	public static PlayResponse parse26(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null rather than an empty response.
		if (element == null)
			return null;
		PlayResponse ret  = new PlayResponse();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write PlayResponse fields
	 * @param element into which to write PlayResponse fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
		// Inherited fields are written first, so they come before position.
		super.serialize(element);
        // Written only when position is set; a null position is omitted.
        if (position != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "position", java.lang.String.valueOf(position), 
        	false);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("playResponse");
		serialize(ret);
		return ret;
	}


	/**
	 * parse PlayResponse fields
	 * @param element from which to parse PlayResponse object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		// Base fields are read before position, in the same order as serialize() writes them.
		super.parseFields(element);
		setPosition(com.neurospeech.wsclient.DomHelper.readInteger(element, "position", false));
	}

    /**
     * position : set position.
     * @param newPosition New value to set.
     */
    public void setPosition(java.lang.Integer newPosition) {
        position = newPosition;
    }
    /**
     * position : get position.
     * @return Stored position.
     */
	public java.lang.Integer getPosition() {
		return position;
	}
	
}
